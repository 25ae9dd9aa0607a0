package io.neun

import androidx.recyclerview.widget.RecyclerView

/**
 * Selection keys are the adapter's stable item ids (the tests' ids).
 */
class RecyclerItemKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Long>() {
    override fun getKey(position: Int): Long? = recyclerView.adapter?.getItemId(position)

    override fun getPosition(key: Long): Int {
        val adapter = recyclerView.adapter ?: return RecyclerView.NO_POSITION
        return (0 until adapter.itemCount).firstOrNull { adapter.getItemId(it) == key } ?: RecyclerView.NO_POSITION
    }
}
