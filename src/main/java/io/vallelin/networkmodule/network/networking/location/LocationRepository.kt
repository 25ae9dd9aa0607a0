package io.vallelin.networkmodule.network.networking.location

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * The back end's locations records; the SDK's code sends none through it yet.
 */
class LocationRepository(private val api: NetworkApi)
