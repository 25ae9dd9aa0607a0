package com.zalrobex.weplansdk.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces tiles laid out in the given number of columns: spacing (in pixels) between tiles and
 * around the outer edge.
 */
class ColumnsTileDecorator(private val columns: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % columns
        outRect.left = spacing - column * spacing / columns
        outRect.right = (column + 1) * spacing / columns
        outRect.top = if (position < columns) spacing else 0
        outRect.bottom = spacing
    }
}
