package io.vallelin.networkmodule.network.networking.signalframe

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * Sends signal-frames records to the back end; true when it took them.
 */
class SignalFrameRepository(private val api: NetworkApi) {
    fun send(records: List<Any>): Boolean = api.send("signal-frames", records).execute().isSuccessful
}
