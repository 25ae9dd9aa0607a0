/*
 * Shows one icon tile per PermissionCheck in a RecyclerView strip and keeps the tiles in step with
 * a shared ViewPager. Each holder registers its own page-change listener on the pager when
 * created. Selecting a page shows its matching tile at full alpha and dims the rest to half.
 * Tapping a tile moves the pager to that tile's position, animated when smoothTransition is true.
 * Binding reads icon, background tint and granted state from the PermissionCheck, so
 * notifyDataSetChanged after grants change refreshes the checkmarks.
 */
package com.zalrobex.weplansdk.view.permissions

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.R

/**
 * permissionList must be in the same order as the pager's pages, because tile position and page
 * index are treated as the same number.
 */
class PermissionStripAdapter(private val permissionList: List<PermissionCheck>,
                             private val viewPager: ViewPager,
                             private val smoothTransition: Boolean = true) :
        RecyclerView.Adapter<PermissionStripAdapter.PermissionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.permission_item, parent, false)
        return PermissionHolder(view, viewPager, smoothTransition)
    }

    override fun getItemCount(): Int = permissionList.size

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        holder.bind(permissionList[position])
    }

    class PermissionHolder(view: View,
                           private val viewPager: ViewPager,
                           private val smoothTransition: Boolean) : RecyclerView.ViewHolder(view) {
        private val iconView = view.findViewById<ImageView>(R.id.itemPermissionIcon)
        private val backgroundView = view.findViewById<View>(R.id.itemPermissionBackground)
        private val checkView = view.findViewById<View>(R.id.itemPermissionCheck)

        init {
            viewPager.apply {
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        Logger.Log.info("OnPageSelected: $position")
                        // adapterPosition is read at event time, so a recycled holder compares
                        // against its current position rather than the one it had when the
                        // listener was added.
                        if (adapterPosition == position) {
                            highlight()
                        } else {
                            dim()
                        }
                    }
                })
            }

            itemView.apply {
                setOnClickListener {
                    viewPager.setCurrentItem(adapterPosition, smoothTransition)
                }
            }
        }

        fun bind(permissionCheck: PermissionCheck) {

            // Page-change events only cover later changes, so binding sets the initial highlight
            // from the pager's current item.
            if (viewPager.currentItem == adapterPosition) {
                highlight()
            } else {
                dim()
            }

            iconView.setImageResource(permissionCheck.getIconResourceId())

            // The tint is applied only when OSVersionUtils reports Lollipop or later. Otherwise
            // the background keeps its layout default.
            if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
                backgroundView.backgroundTintList = ContextCompat.getColorStateList(itemView.context, permissionCheck.getBackgroundColorId())
            }

            // GONE rather than INVISIBLE, so ungranted tiles reserve no space for the checkmark.
            if (permissionCheck.isGranted()) {
                checkView.visibility = View.VISIBLE
            } else {
                checkView.visibility = View.GONE
            }
        }

        private fun highlight() {
            itemView.alpha = 1F
        }

        private fun dim() {
            itemView.alpha = 0.5F
        }
    }
}
