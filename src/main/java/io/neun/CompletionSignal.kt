package io.neun

import kotlinx.coroutines.CompletableDeferred

/**
 * A one-shot signal: await suspends until complete has been called once.
 */
class CompletionSignal {
    private val done = CompletableDeferred<Unit>()

    fun complete() {
        done.complete(Unit)
    }

    suspend fun await() {
        done.await()
    }
}
