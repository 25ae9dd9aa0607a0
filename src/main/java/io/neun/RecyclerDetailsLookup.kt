package io.neun

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The row under a touch, with its stable id as the selection key.
 */
class RecyclerDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {
    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
        val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        val holder = recyclerView.getChildViewHolder(view)
        return object : ItemDetails<Long>() {
            override fun getPosition() = holder.bindingAdapterPosition
            override fun getSelectionKey(): Long? = holder.itemId
        }
    }
}
