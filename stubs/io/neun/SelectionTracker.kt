// Stand-in for androidx.recyclerview:recyclerview-selection (not served by Maven Central), under
// the package the app imports it from: only the members the app calls. A long press selects the
// row under it; while anything is selected, a tap toggles a row instead of clicking it. Rows that
// leave the adapter leave the selection.
package io.neun

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Maps selection keys to adapter positions and back. */
abstract class ItemKeyProvider<K> {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K): Int
}

/** Finds the row under a touch. */
abstract class ItemDetailsLookup<K> {
    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int
        abstract fun getSelectionKey(): K?
    }

    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?
}

object SelectionPredicates {
    fun <K> createSelectAnything(): SelectionTracker.SelectionPredicate<K> = object : SelectionTracker.SelectionPredicate<K>() {
        override fun canSetStateForKey(key: K, nextState: Boolean) = true
        override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
        override fun canSelectMultiple() = true
    }
}

class SelectionTracker<K> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionPredicate<K>
) {
    /**
     * Here the observer only has onSelectionChanged; the library's observer also gets
     * onItemStateChanged for each key that changes, which this stub never calls.
     */
    abstract class SelectionObserver<K> {
        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean
        abstract fun canSelectMultiple(): Boolean
    }

    /** The selected keys, in the order they were selected. */
    class Selection<K> internal constructor(internal val keys: LinkedHashSet<K>) : Iterable<K> {
        fun size(): Int = keys.size
        fun contains(key: K?): Boolean = keys.contains(key)
        override fun iterator(): Iterator<K> = keys.toList().iterator()
    }

    /**
     * Here the Builder takes the selection predicate where the library's Builder takes a
     * StorageStrategy, and it ignores selectionId; the library sets the predicate with
     * withSelectionPredicate and uses the id to save the selection.
     */
    class Builder<K>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val predicate: SelectionPredicate<K>
    ) {
        fun build(): SelectionTracker<K> = SelectionTracker(recyclerView, keyProvider, detailsLookup, predicate).also { it.attach() }
    }

    val selection = Selection(LinkedHashSet<K>())
    private val observers = ArrayList<SelectionObserver<K>>()

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    fun isSelected(key: K?): Boolean = selection.contains(key)

    fun clearSelection(): Boolean {
        if (selection.keys.isEmpty()) return false
        val cleared = selection.keys.toList()
        selection.keys.clear()
        cleared.forEach { refresh(it) }
        notifyChanged()
        return true
    }

    private fun setSelected(key: K, selected: Boolean) {
        if (!predicate.canSetStateForKey(key, selected)) return
        if (selected && !predicate.canSelectMultiple()) clearSelection()
        val changed = if (selected) selection.keys.add(key) else selection.keys.remove(key)
        if (changed) {
            refresh(key)
            notifyChanged()
        }
    }

    private fun refresh(key: K) {
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position)
    }

    private fun notifyChanged() {
        observers.forEach { it.onSelectionChanged() }
    }

    private fun attach() {
        // Only long press and tap are handled; unlike the library, dragging after a long press
        // does not extend the selection.
        val gestures = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                val details = detailsLookup.getItemDetails(e) ?: return
                val key = details.getSelectionKey() ?: return
                if (predicate.canSetStateAtPosition(details.getPosition(), true)) setSelected(key, true)
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (selection.keys.isEmpty()) return false
                val details = detailsLookup.getItemDetails(e) ?: return false
                val key = details.getSelectionKey() ?: return false
                val next = !isSelected(key)
                if (predicate.canSetStateAtPosition(details.getPosition(), next)) setSelected(key, next)
                return true
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // While anything is selected the list takes the touches, so rows toggle rather than open.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestures.onTouchEvent(e)
                return selection.keys.isNotEmpty()
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                gestures.onTouchEvent(e)
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (selection.keys.removeAll { keyProvider.getPosition(it) == RecyclerView.NO_POSITION }) notifyChanged()
            }
        })
    }
}
