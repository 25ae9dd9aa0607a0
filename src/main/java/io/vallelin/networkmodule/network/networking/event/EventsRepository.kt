package io.vallelin.networkmodule.network.networking.event

import io.vallelin.networkmodule.network.api.NetworkApi

/**
 * Sends events records to the back end; true when it took them.
 */
class EventsRepository(private val api: NetworkApi) {
    fun send(records: List<Any>): Boolean = api.send("events", records).execute().isSuccessful
}
