/*
 * Sends a batch of stored events through the settings' event API and reports the outcome by
 * callback. No API set, the API returning false, or any exception it throws all go to onError;
 * otherwise onSuccess gets the ids of every event in the batch, in list order.
 */
package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.persistence.db.TrackingDatabase

/**
 * Sends events through the settings' EventApiContract.
 */
class EventNetworking(
    val appContext: Context,
    val eventServiceSettings: EventServiceSettingsContract,
    val trackingDatabase: TrackingDatabase
) : EventNetworkingContract {

    override fun sendEventsOverNetwork(simpleEventEntities: List<SimpleEventEntity>,
                                       onSuccess: (List<Long>) -> Unit,
                                       onError: (Throwable) -> Unit) {
        // runCatching puts both thrown states and any exception from sendEvents on one failure
        // path, so only one of onSuccess and onError runs per call.
        runCatching {
            val api = eventServiceSettings.eventApiContract ?: throw IllegalStateException("No event API is set.")
            if (!api.sendEvents(simpleEventEntities)) throw IllegalStateException("The events were not taken.")
        }.onSuccess { onSuccess(simpleEventEntities.map { it.id }) }
            .onFailure(onError)
    }
}
