package io.vallelin.networkmodule.network.networking.signalframe

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * The back end's signal-frames records; the SDK's code sends none through it yet.
 */
class SignalFrameRepository(private val api: NetworkApi)
