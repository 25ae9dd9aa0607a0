package io.vallelin.networkmodule.network.networking.ipv4

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * Sends ipv4 records to the back end; true when it took them.
 */
class Ipv4Repository(private val api: NetworkApi) {
    fun send(records: List<Any>): Boolean = api.send("ipv4", records).execute().isSuccessful
}
