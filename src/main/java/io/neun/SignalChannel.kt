/*
 * Wakes a coroutine waiting in awaitSignal. With the default rendezvous channel, a signal sent
 * while nothing waits is dropped.
 */
package io.neun

import kotlinx.coroutines.channels.Channel

internal class SignalChannel(
    private val channel: Channel<Unit> = Channel()
) {
    fun sendSignal() {
        channel.trySend(Unit)
    }

    suspend fun awaitSignal() {
        channel.receive()
    }
}
