/*
 * Runs the callback on the snapshot and returns at once if the list is empty. Only when at least
 * one signal comes back does it open a coroutine scope that hands the store, the signals and
 * delayMillis to a CollectSignalsTask.
 */
package io.neun

import kotlinx.coroutines.coroutineScope

internal class CollectSignalsJob(
    private val store: StateOwner,
    private val callback: (StateSnapshot) -> List<*>,
    private val delayMillis: Long,
) {

    suspend fun collect(snapshot: StateSnapshot) {
        val signals = callback(snapshot)
        if (signals.isNotEmpty()) {
            val reporter = ErrorReporter2
            val sink = SignalSink()
            coroutineScope(SignalScopeBlock(79822L, null, sink, CollectSignalsTask(store, signals, delayMillis, null)))
        }
    }
}
