/*
 * Lists stacks in a RecyclerView, one list_item_stack row showing each stack's label and state
 * text. The adapter passes its listener, color and font to each holder when the holder is created,
 * and each row's more-info icon reports its StackInfo back through OnStacksAdapterListener.
 * updateStacksItems swaps the whole list and redraws every row.
 */
package com.inmobi.cmp.presentation.components

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.R
import com.inmobi.cmp.data.model.StackInfo

internal class StacksAdapter(
    private var items: List<StackInfo>,
    private var listener: OnStacksAdapterListener,
    private var textColor: Int? = null,
    private var regularFont: Typeface? = null
) : RecyclerView.Adapter<StacksAdapter.StackInfoViewHolder>() {

    /**
     * Receives the StackInfo of the row whose more-info icon was tapped.
     */
    interface OnStacksAdapterListener {
        fun onMoreInfoClick(stackInfo: StackInfo)
    }

    internal class StackInfoViewHolder(
        rootView: View,
        private val listener: OnStacksAdapterListener,
        private var textColor: Int? = null,
        private var regularFont: Typeface? = null
    ) : RecyclerView.ViewHolder(rootView) {

        private val ivStackMoreInfo: ImageView = rootView.findViewById(R.id.iv_stack_more_info)
        private var tvStackSelectedState: TextView = rootView.findViewById(R.id.tv_stack_selected_state)
        private val tvStackName: TextView = rootView.findViewById(R.id.tv_stack_name)

        /**
         * Color and font apply to both text views only when set; the icon listener is replaced on
         * each bind, so a recycled row reports the stack it currently shows.
         */
        fun bind(stackInfo: StackInfo) {
            tvStackName.text = stackInfo.label
            tvStackSelectedState.text = stackInfo.state
            textColor?.let {
                tvStackName.setTextColor(it)
                tvStackSelectedState.setTextColor(it)
            }

            regularFont?.let {
                tvStackName.typeface = it
                tvStackSelectedState.typeface = it
            }

            ivStackMoreInfo.setOnClickListener {
                listener.onMoreInfoClick(stackInfo)
            }
        }
    }

    /**
     * Replacing the list and calling notifyDataSetChanged rebinds every visible row; the lint
     * warning about this broad refresh is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateStacksItems(items: List<StackInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: StacksAdapter.StackInfoViewHolder,
        position: Int
    ) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StacksAdapter.StackInfoViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_stack,
            parent,
            false
        )
        return StackInfoViewHolder(view, listener, textColor, regularFont)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
