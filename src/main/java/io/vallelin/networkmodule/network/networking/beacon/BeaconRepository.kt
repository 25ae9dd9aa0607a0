package io.vallelin.networkmodule.network.networking.beacon

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * The back end's beacons records; the SDK's code sends none through it yet.
 */
class BeaconRepository(private val api: NetworkApi)
