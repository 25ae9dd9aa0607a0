/*
 * Node whose prev and next links are read and changed atomically through field updaters over _prev
 * and _next. The next slot holds null, a successor, or the NodeMarkers.closed() marker. unlink
 * splices a node out by linking the nearest non-removed nodes on either side, retrying while a
 * neighbour was removed concurrently. Subclasses define isRemoved.
 */
package io.neun

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Node of a lock-free doubly linked list.
 */
abstract class LockFreeNode<N : LockFreeNode<N>>(prev: N?) {
    @Volatile
    private var _prev: Any? = prev

    val prevNode: N? get() = prevUpdater.get(this) as N?
    abstract val isRemoved: Boolean
    val hasNoNext: Boolean get() = nextNode == null

    val nextNode: N?
        get() {
            val ref = nextRef
            // The closed marker reads as null, so a marked node reports hasNoNext.
            return if (ref === NodeMarkers.closed()) null else (ref as N?)
        }
    val nextRef: Any? get() = nextUpdater.get(this)
    /**
     * Both compare-and-set methods succeed only while next is still null.
     */
    fun tryMarkNext(): Boolean = nextUpdater.compareAndSet(this, null, NodeMarkers.closed())
    fun setNextIfNull(next: N): Boolean = nextUpdater.compareAndSet(this, null, next)
    /**
     * Walks the prev chain, returning null when it ends.
     */
    fun findNextAlive(): N? {
        var cur: N? = prevNode
        // Removed nodes are skipped
        while (cur != null && cur.isRemoved) cur = prevUpdater.get(cur) as N?
        return cur
    }

    /**
     * Requires a non-null nextNode. If the chain ends on a removed node, that node is returned.
     */
    fun findPrevAlive(): N {
        var next = nextNode!!
        while (next.isRemoved) next = next.nextNode ?: return next
        return next
    }

    fun unlink() {
        // Nodes with a null or closed next are left in place, which also keeps the !! in
        // findPrevAlive from failing.
        if (hasNoNext) return // the last node is never unlinked
        do {
            val next = findNextAlive()
            val prev = findPrevAlive()
            // Re-link the alive neighbours around this node
            while (true) {
                // A null pointer stays null. The loop retries only if another thread changed the
                // pointer between the read and the compare-and-set.
                val prevPtr = prevUpdater[prev]
                if (prevUpdater.compareAndSet(
                        prev, prevPtr, if (prevPtr === null) null else next
                    )
                ) break
            }
            if (next != null) nextUpdater.set(next, prev)
            // Repeat while a neighbour was removed concurrently
        } while (prev.isRemoved && !prev.hasNoNext || next != null && next.isRemoved)
    }

    fun clearPrev() {
        // lazySet gives an ordered write without a full volatile barrier.
        prevUpdater.lazySet(this, null)
    }

    companion object {
        /**
         * The updaters find the fields by the names "_next" and "_prev", so renaming those fields
         * breaks class initialisation.
         */
        val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeNode::class.java, Any::class.java, "_next"
        )
        val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeNode::class.java, Any::class.java, "_prev"
        )
    }

    @Volatile
    private var _next: Any? = null
}
