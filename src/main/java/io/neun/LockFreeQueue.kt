/*
 * Chains LockFreeQueueCore segments, starting with one of capacity 8, behind an atomically swapped
 * current reference. Each operation works on the current core, and when that core reports frozen
 * it tries to advance the reference to cur.next() and loops; a failed compare-and-set just means
 * another thread already advanced it.
 */
package io.neun

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal open class LockFreeQueue<E>(singleConsumer: Boolean) {
    @Volatile
    private var _cur: Any = LockFreeQueueCore<E>(8, singleConsumer)

    fun size(): Int = (updater.get(this) as LockFreeQueueCore<E>).size

    fun close() {
        while (true) {
            val cur = updater.get(this) as LockFreeQueueCore<E>
            // Loops until some core accepts the closed mark, moving past frozen ones.
            if (cur.markClosed()) return
            updater.compareAndSet(this, cur, cur.next())
        }
    }

    fun addLast(element: E): Boolean {
        while (true) {
            val cur = updater.get(this) as LockFreeQueueCore<E>
            // 0: added, 2: closed, 1: core frozen, move on to the next core
            when (cur.tryAddLast(element)) {
                0 -> return true
                2 -> return false
                1 -> updater.compareAndSet(this, cur, cur.next())
            }
        }
    }

    fun removeFirstOrNull(): E? {
        while (true) {
            val cur = updater.get(this) as LockFreeQueueCore<E>
            val result = cur.removeFirstOrNull()
            // Any result other than REMOVE_FROZEN, null included, is final.
            if (result !== LockFreeQueueCore.REMOVE_FROZEN) return result as E?
            updater.compareAndSet(this, cur, cur.next())
        }
    }

    private companion object {
        private val updater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur")
    }
}
