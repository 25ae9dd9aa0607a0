/*
 * Walks the user through a pager of permission pages, one PermissionCheck per integer code that
 * open() puts in the launch intent. The ViewPager and the PermissionStripAdapter icon strip share
 * the same permissionList. Selecting a page updates the grant button, skip button and step label,
 * and asks for the grant at once when the page is a PermissionCheck.BasicPermissionActivity. Each
 * resume refreshes grant state and jumps to the next ungranted page, finishing once every
 * non-optional permission is granted. Every finish, and any pause with all required permissions
 * granted, calls SdkInit.restart.
 */
package com.zalrobex.weplansdk.view.permissions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.init.SdkInit
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.view.ColumnsTileDecorator

class PermissionGranterActivity : AppCompatActivity() {

    companion object {
        /**
         * The permission choice is reduced to PermissionEnum integer values so it can travel as an
         * integer array list extra, which readPermissionsFromIntent turns back into
         * PermissionCheck objects.
         */
        fun open(context: Context, weplanPermissionList: List<WeplanPermission>) {
            Intent(context, PermissionGranterActivity::class.java).apply {
                putIntegerArrayListExtra(permissionEnumList, buildPermissionEnumList(weplanPermissionList))
            }.also {
                context.startActivity(it)
            }
        }

        /**
         * Page order follows insertion order: LocationPhone always comes first, then Notification,
         * then UsageStats. Because LocationPhone is always present, the list is never empty, and
         * setupGrid relies on index 0 existing.
         */
        private fun buildPermissionEnumList(list: List<WeplanPermission>): ArrayList<Int> {
            val permissionCheckList = ArrayList<Int>()

            // Location and phone is always requested
            permissionCheckList.add(PermissionCheck.PermissionEnum.LocationPhone.value)

            // Example: on a version inside the isOreo range with an empty input list, all three
            // pages are added. Outside that range with only APPS_USAGE in the list, the result is
            // LocationPhone and UsageStats.
            if (isOreo() || list.contains(WeplanPermission.NOTIFICATION)) {
                permissionCheckList.add(PermissionCheck.PermissionEnum.Notification.value)
            }

            if (isOreo() || list.contains(WeplanPermission.USAGE_STATS) || list.contains(WeplanPermission.APPS_USAGE)) {
                permissionCheckList.add(PermissionCheck.PermissionEnum.UsageStats.value)
            }

            return permissionCheckList
        }

        /**
         * True only when OSVersionUtils reports at least Oreo but not at least Pie.
         */
        private fun isOreo(): Boolean {
            return OSVersionUtils.isGreaterOrEqualThanOreo() && !OSVersionUtils.isGreaterOrEqualThanPie()
        }

        private const val permissionEnumList = "permission_enum_list"
    }

    /**
     * Lazy, so the intent is read on first use, which happens inside onCreate through setupGrid.
     */
    private val permissionList by lazy {
        readPermissionsFromIntent()
    }

    private val permissionGrantButton by lazy {
        findViewById<Button>(R.id.permissionGranterButton)
    }

    private val permissionSkipButton by lazy {
        findViewById<Button>(R.id.permissionSkipButton)
    }

    private val permissionGranterCurrentStepLabel by lazy {
        findViewById<TextView>(R.id.permissionGranterCurrentStep)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Fires on user swipes, strip taps and the programmatic setCurrentItem calls in skip and
        // advance, so all of these trigger an automatic grant request.
        override fun onPageSelected(position: Int) {
            permissionGrantButton.isEnabled = permissionList[position].isGranted().not()

            permissionSkipButton.visibility = if (permissionList[position].isOptional()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            updateStepLabel()

            requestGrantAt(position)
        }
    }

    /**
     * First access wires the adapter and listener and requests the grant for the initial page.
     * onPageSelected does not fire for the page shown at startup, so this covers it. It must not
     * be touched before setContentView.
     */
    private val viewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.permissionViewPager).apply {
            adapter = DescriptionPagerAdapter(this@PermissionGranterActivity, permissionList)
            addOnPageChangeListener(pageChangeListener)
            requestGrantAt(currentItem)
        }
    }

    private fun requestGrantAt(position: Int) {
        // Guards against a position past the end of the list.
        if (permissionList.size > position) {
            permissionList[position].apply {
                if (this is PermissionCheck.BasicPermissionActivity) {
                    requestGrant()
                }
            }
        }
    }

    /**
     * Creating the strip adapter forces viewPager to initialise, so the first page's grant request
     * happens during setupGrid.
     */
    private val permissionAdapter by lazy {
        PermissionStripAdapter(permissionList, viewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.permission_granter_activity)
        findViewById<TextView>(R.id.permissionGranterTitle).text = packageManager.getApplicationLabel(applicationInfo)
        // Order matters: setupGrid creates the pager through permissionAdapter, and
        // setupGrantButton's listener reads viewPager.currentItem.
        setupGrid()
        setupGrantButton()
        permissionSkipButton.setOnClickListener { skipToNextPermission() }
    }

    private fun setupGrid(): RecyclerView =
            findViewById<RecyclerView>(R.id.permissionGranterGrid).apply {
                layoutManager = LinearLayoutManager(this@PermissionGranterActivity, LinearLayoutManager.HORIZONTAL, false)
                adapter = permissionAdapter
                addItemDecoration(ColumnsTileDecorator(2, 24))
                permissionGrantButton.isEnabled = permissionList[0].isGranted().not()
                updateStepLabel()
            }


    /**
     * Each code is mapped back through PermissionEnum.get and then PermissionCheck.get with this
     * activity as context, keeping the order chosen by buildPermissionEnumList.
     */
    private fun readPermissionsFromIntent(): List<PermissionCheck> =
        intent.getIntegerArrayListExtra(permissionEnumList)
            .map {
                PermissionCheck.PermissionEnum.get(it)
            }.map {
                PermissionCheck.get(this, it)
            }

    private fun setupGrantButton() =
        permissionGrantButton.setOnClickListener {
            permissionList[viewPager.currentItem].apply {
                if (isGranted().not()) {
                    this.requestGrant()
                }
            }
        }

    override fun onResume() {
        super.onResume()

        // Grants may have changed while another screen was in front, so the strip's checkmarks and
        // the button state are re-read here.
        permissionAdapter.notifyDataSetChanged()
        permissionGrantButton.isEnabled = permissionList[viewPager.currentItem].isGranted().not()
        advanceToNextUngranted()
    }

    override fun onPause() {
        super.onPause()

        // Restarts the SDK even if the activity stays open, as long as no non-optional permission
        // is still missing.
        if (allRequiredGranted()) {
            Logger.Log.info("StartingSDK in background")
            SdkInit.restart(applicationContext)
        }
    }

    /**
     * The search starts after the current page. When no later page is still ungranted, skipping
     * finishes the activity.
     */
    private fun skipToNextPermission() {
        val current = viewPager.currentItem

        // Example: on page 0 of three pages, with page 1 granted and page 2 not, the pager moves
        // to page 2. If page 2 were granted too, the activity finishes, even with required
        // permissions still missing.
        for (i in current + 1 until permissionList.size) {
            if (permissionList[i].isGranted().not()) {
                viewPager.setCurrentItem(i, true)
                return
            }
        }

        finishActivity()
    }

    /**
     * Moves the pager to the next permission not yet granted, finishing when all mandatory ones are granted.
     */
    private fun advanceToNextUngranted() {
        var noneLeftToGrant = true
        // Unlike skipping, the search includes the current page, so an ungranted current page
        // keeps the user where they are.
        for (i in viewPager.currentItem until permissionList.size) {
            if (permissionList[i].isGranted().not()) {
                viewPager.setCurrentItem(i, true)
                noneLeftToGrant = false
                break
            }
        }

        // If only earlier pages are ungranted, noneLeftToGrant stays true. The activity then
        // finishes only when those earlier pages are all optional, and otherwise it stays on the
        // current page.
        if (noneLeftToGrant && allRequiredGranted()) {
            // All mandatory have been granted
            finishActivity()
        }
    }

    private fun allRequiredGranted(): Boolean =
        permissionList.none {
            it.isGranted().not() && it.isOptional().not()
        }

    private fun updateStepLabel() {
        // The step is shown 1-based: current item 0 of 3 pages passes 1 and 3 to the format
        // string.
        permissionGranterCurrentStepLabel.text = getString(R.string.permission_current_step, viewPager.currentItem + 1, permissionList.size)
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * Every finish path restarts the SDK, whatever the grant state.
     */
    override fun finish() {
        Logger.Log.info("Restarting sdk")
        SdkInit.restart(applicationContext)
        super.finish()
    }

    /**
     * Builds each page on demand from the PermissionCheck title and description string resources.
     * The inflated layout itself is the page key, which is why isViewFromObject compares by
     * equality and destroyItem casts the key back to a View.
     */
    private class DescriptionPagerAdapter(private val context: Context,
                                          private val permissionList: List<PermissionCheck>) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.permission_description_item, container, false) as ViewGroup
            layout.findViewById<TextView>(R.id.itemPermissionTitle).text = context.getString(permissionList[position].getPermissionTitleId())
            layout.findViewById<TextView>(R.id.itemPermissionDesciption).text = context.getString(permissionList[position].getPermissionDesciptionId())
            container.addView(layout)
            // The optional marker is GONE rather than hidden for required permissions, so it takes
            // no space in the page layout.
            layout.findViewById<View>(R.id.itemPermissionOptional).visibility = if (permissionList[position].isOptional()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int {
            return permissionList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }
}
