/*
 * Screen that sells ad removal and also grants it after repeated taps on an image. onCreate wires
 * the three clickable views and connects BillingManager. connectionListener then queries the
 * "remove_test_ads" in-app details, and skuDetailsListener stores the first entry and shows its
 * price. Only after that does the buy button start a purchase. A successful or already-owned
 * purchase, or maxClicks image taps, switches ads off, records the change in UserPropertyTracker
 * and the "UserProperties" preferences, and closes the screen. Missing details or a lost
 * connection also close it.
 */
package org.solvolor.sclibrary.billing

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.neun.DrawableRes
import io.neun.EligibilityChecker
import io.neun.LayoutIds
import io.neun.ResourceIds
import io.neun.StringIds
import io.neun.UserPropertyTracker

class RemoveAdsIAPActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Counts image taps. It lives only in this instance, so a recreated activity starts again from
     * zero.
     */
    private var clickCount = 0
    private val adsManager = EligibilityChecker()
    private val billingHelper: BillingManager = BillingManager.instance
    /**
     * Stays null until skuDetailsListener receives a usable entry, and the buy click does nothing
     * before that.
     */
    private var skuDetails: SkuDetails? = null
    private var buyButton: Button? = null

    /**
     * Missing data of any kind closes the screen, since there is then no price to show or product
     * to buy. View updates and finish both go through runOnUiThread.
     */
    private val skuDetailsListener =
        BillingManager.SkuDetailsCallback { billingResult: BillingResult?, skuDetailsList: List<SkuDetails?>? ->
            if (skuDetailsList == null) {
                runOnUiThread { this.finish() }
                return@SkuDetailsCallback
            }

            if (skuDetailsList.isEmpty()) {
                runOnUiThread { this.finish() }
                return@SkuDetailsCallback
            }

            val skuDetail = skuDetailsList[0]
            if (skuDetail != null) {
                skuDetails = skuDetail
                runOnUiThread { showPrice(skuDetail) }
            } else {
                runOnUiThread { this.finish() }
            }
        }

    /**
     * Puts the same store price string in two places. The price TextView gets it through
     * removeAdsPriceFormat. The buy button gets the removeAdsButtonTitle line, a newline, then
     * buyPriceFormat applied to the price.
     */
    private fun showPrice(skuDetail: SkuDetails) {
        val price = findViewById<View?>(ResourceIds.priceText) as TextView
        val string = String.format(
            resources.getString(StringIds.removeAdsPriceFormat),
            skuDetail.price
        )
        price.text = string
        val priceText = String.format(
            resources.getString(StringIds.buyPriceFormat),
            skuDetail.price
        )
        val SectionContents = TextUtils.concat(
            resources.getString(
                StringIds.removeAdsButtonTitle
            ), "\n", priceText
        )
        buyButton!!.text = SectionContents
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.activityRemoveAds)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val actionBar = supportActionBar
        actionBar?.hide()

        findViewById<View>(ResourceIds.closeButton)
            .setOnClickListener(this)
        // buyButton must be assigned before connect, because both connection callbacks dereference
        // it with !!.
        buyButton = findViewById<View?>(ResourceIds.buyButton) as Button?
        buyButton!!.setOnClickListener(this)
        findViewById<View>(ResourceIds.removeAdsImage)
            .setOnClickListener(this)
        // connectionListener is declared below onCreate, but property initializers run during
        // construction, before onCreate, so it is already set when passed here.
        billingHelper.connect(application, connectionListener)
    }

    private val connectionListener: BillingManager.ConnectionCallback =
        object : BillingManager.ConnectionCallback {
            // A lost connection disables the button and closes the screen.
            override fun onDisconnected() {
                buyButton!!.isEnabled = false
                runOnUiThread { this@RemoveAdsIAPActivity.finish() }
            }

            // The button is enabled on connect, but taps still do nothing until skuDetails has
            // been stored.
            override fun onConnected() {
                buyButton!!.isEnabled = true
                billingHelper.querySkuDetails(
                    "remove_test_ads",
                    "inapp",
                    skuDetailsListener
                )
            }
        }

    private val purchaseListener: BillingManager.PurchaseCallback =
        object : BillingManager.PurchaseCallback {
            override fun onPurchasesReceived(
                billingResult: BillingResult,
                purchaseList: List<Purchase>?
            ) {
                // Any other response code leaves the screen open, so the user can try again or
                // close it.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    adsManager.setAdsEnabled(this@RemoveAdsIAPActivity, false, false)
                    UserPropertyTracker().setProperty(this@RemoveAdsIAPActivity, "advertisement", "ads_removed_purchase")
                    val preferences2 =
                        getSharedPreferences("UserProperties", MODE_PRIVATE)
                    preferences2.edit().putBoolean("AdsSet", true).apply()
                    getSharedPreferences("UserProperties", MODE_PRIVATE).edit()
                        .putString("advertisement", "ads_removed_purchase").apply()
                    // Only the first purchase in the list is acknowledged.
                    if (purchaseList != null) {
                        billingHelper.acknowledgePurchase2(purchaseList.get(0))
                    }
                    billingHelper.clearPurchaseListener()
                    finish()
                }
            }
        }

    override fun onClick(view: View?) {
        // A null view throws NullPointerException here.
        val id = view!!.id
        if (id == ResourceIds.buyButton) {
            if (skuDetails != null) {
                billingHelper.launchPurchaseFlow(
                    this,
                    skuDetails!!, this.purchaseListener
                )
            }
        } else if (id == ResourceIds.closeButton) {
            finish()
        } else if (id == ResourceIds.removeAdsImage) {
            // Tapping the image maxClicks times removes ads for free; from the third tap on a countdown is shown
            clickCount += 1
            // With maxClicks at 7, taps 1 and 2 show nothing, taps 3 to 6 show 4, 3, 2 and 1, and
            // tap 7 removes ads and shows the ads-removed message through showToast(0).
            if (clickCount >= maxClicks) {
                adsManager.setAdsEnabled(this, false, false)
                UserPropertyTracker().setProperty(this, "advertisement", "ads_removed_free_image")
                getSharedPreferences("UserProperties", MODE_PRIVATE).edit()
                    .putBoolean("AdsSet", true).apply()
                getSharedPreferences("UserProperties", MODE_PRIVATE).edit()
                    .putString("advertisement", "ads_removed_free_image").apply()
                showToast(0)
                finish()
            } else if (clickCount >= 3) {
                showToast(maxClicks - clickCount)
            }
        }
    }

    /**
     * A value of 0 shows the icon with the ads-removed text; any other value hides the icon and
     * shows just the number. Exceptions are printed and swallowed, so a failed toast does not stop
     * onClick from finishing.
     */
    fun showToast(number: Int) {
        try {
            val inflater =
                getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout =
                inflater.inflate(
                    LayoutIds.customToast,
                    findViewById<View?>(ResourceIds.toastRoot) as ViewGroup?
                )

            val image =
                layout.findViewById<View?>(ResourceIds.toastImage) as ImageView
            image.setImageResource(DrawableRes.toastIcon)

            if (number == 0) {
                image.visibility = View.VISIBLE
                val text =
                    layout.findViewById<View?>(ResourceIds.toastText) as TextView
                text.text = "" + resources.getString(StringIds.adsRemovedText)
            } else {
                image.visibility = View.GONE
                val text =
                    layout.findViewById<View?>(ResourceIds.toastText) as TextView
                text.text = "" + number
            }

            val toast = Toast(applicationContext)
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.duration = Toast.LENGTH_LONG
            toast.view = layout
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Number of image taps that grants ad removal. It also sets where the countdown starts,
         * since the toast shows maxClicks minus clickCount.
         */
        const val maxClicks: Int = 7
    }
}
