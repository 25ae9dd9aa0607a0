package io.vallelin.networkmodule.network.networking.beacon

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * Sends beacons records to the back end; true when it took them.
 */
class BeaconRepository(private val api: NetworkApi) {
    fun send(records: List<Any>): Boolean = api.send("beacons", records).execute().isSuccessful
}
