package io.vallelin.networkmodule.network.networking.location

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * Sends locations records to the back end; true when it took them.
 */
class LocationRepository(private val api: NetworkApi) {
    fun send(records: List<Any>): Boolean = api.send("locations", records).execute().isSuccessful
}
