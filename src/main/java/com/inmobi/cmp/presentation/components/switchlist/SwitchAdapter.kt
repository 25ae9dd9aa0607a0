/*
 * Lists consent items as rows, each with a title and a switch. The adapter binds each
 * SwitchItemData from data. A toggle writes isChecked back into that same object, retints the
 * thumb and notifies the listener; a tap on the row only reports the item. Callers read data
 * afterwards to get the chosen states.
 */
package com.inmobi.cmp.presentation.components.switchlist

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R

/** A consent row: the id it stands for, its title and whether it is switched on. */
data class SwitchItemData(val id: Int, val title: String, var isChecked: Boolean)

/**
 * Rows of titles with switches; a switch changes its row's item in data, which holds the states
 * to save. Null colours and font keep the layout's own.
 */
class SwitchAdapter(
    list: List<SwitchItemData>,
    private val titleTextColor: Int?,
    private val activeColor: Int?,
    private val inActiveColor: Int?,
    private val dividerColor: Int?,
    private val fontFamily: Typeface?,
    private val listener: OnSwitchAdapterListener
) : RecyclerView.Adapter<SwitchAdapter.SwitchViewHolder>() {

    /**
     * The list passed in is kept as the same reference, so the switch changes made here are seen
     * by the caller holding it.
     */
    val data: List<SwitchItemData> = list

    interface OnSwitchAdapterListener {
        /**
         * Called when the row itself is tapped; the switch state is not changed by this path.
         */
        fun onItemClick(data: SwitchItemData)

        /**
         * Called after the item's isChecked has already been updated to the new state.
         */
        fun onChangeStateNotify(data: SwitchItemData)
    }

    inner class SwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.tv_switch_title)
        private val switch: Switch = view.findViewById(R.id.sw_switch_item)
        private val divider: View = view.findViewById(R.id.switch_item_divider)

        fun bind(item: SwitchItemData) {
            title.text = item.title
            titleTextColor?.let { title.setTextColor(it) }
            fontFamily?.let { title.typeface = it }
            dividerColor?.let { divider.setBackgroundColor(it) }
            // The old listener is removed before isChecked is set, because a recycled holder still
            // carries the previous row's listener. Setting the state would otherwise write into
            // that other item and fire onChangeStateNotify for it.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = item.isChecked
            tint(item.isChecked)
            switch.setOnCheckedChangeListener { _, checked ->
                item.isChecked = checked
                tint(checked)
                listener.onChangeStateNotify(item)
            }
            // Replaced on each bind so a recycled row reports its current item, not the one it
            // showed before.
            itemView.setOnClickListener { listener.onItemClick(item) }
        }

        /**
         * Uses activeColor when on and inActiveColor when off; when the chosen colour is null, the
         * thumb tint is left as it is.
         */
        private fun tint(checked: Boolean) {
            (if (checked) activeColor else inActiveColor)?.let { switch.thumbTintList = ColorStateList.valueOf(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_switch, parent, false))

    override fun onBindViewHolder(holder: SwitchViewHolder, position: Int) = holder.bind(data[position])

    override fun getItemCount() = data.size
}
