/*
 * Settles one shared value among racing callers: the first proposal that swaps out the UNDECIDED
 * sentinel wins, and every later decide or decideOnce returns that winner.
 */
package io.neun

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal abstract class Consensus<T> : DecisionBase() {
    @Volatile
    private var _consensus: Any? = ConsensusSentinels.UNDECIDED

    /**
     * onDecided runs on every call, whether or not this caller's proposal won.
     */
    final override fun decide(decision: Any?): Any? {
        val cur = updater.get(this)
        val result = if (cur === ConsensusSentinels.UNDECIDED) {
            decideOnce(prepare(decision as T))
        } else {
            cur
        }
        onDecided(decision as T, result)
        return result
    }

    protected abstract fun prepare(value: T): Any?

    protected abstract fun onDecided(value: T, decision: Any?)

    fun decideOnce(proposal: Any?): Any? {
        val cur = updater.get(this)
        if (cur !== ConsensusSentinels.UNDECIDED) return cur
        // A failed compare-and-set means another thread won in between, so its stored value is
        // read back and returned instead.
        val result = if (updater.compareAndSet(this, ConsensusSentinels.UNDECIDED, proposal)) proposal else updater.get(this)
        return result
    }

    private companion object {
        val updater = AtomicReferenceFieldUpdater.newUpdater(Consensus::class.java, Any::class.java, "_consensus")
    }
}
