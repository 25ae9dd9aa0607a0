package io.vallelin.networkmodule.network.networking.ipv4

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * The back end's ipv4 records; the SDK's code sends none through it yet.
 */
class Ipv4Repository(private val api: NetworkApi)
