/*
 * Declares the contracts that tie the event service together: the service itself, sending events
 * to a back end, queries of the device's current state, and listener registration and fan-out for
 * location, battery, power, movement and named events. Only interfaces live here. EventNetworking
 * implements the networking contract, and ActiveLocationEventTracker passes each location it gets
 * to ListenerManager.notifyAllLocationResult.
 */
package io.vallelin.tracking.events.contracts

import android.content.Context
import android.location.Location
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import io.vallelin.tracking.events.trackers.TrackerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase

interface EventServiceContract {
    val appContext: Context
    val trackingDatabase: TrackingDatabase
    var eventServiceSettings: EventServiceSettingsContract
    val eventNetworkingContract: EventNetworkingContract
    var trackerManager: TrackerManager

    /**
     * Both init and reinitialize return an EventServiceContract, so a caller can keep or chain the
     * returned value.
     */
    fun init(eventServiceSettingsContract: EventServiceSettingsContract): EventServiceContract
    /**
     * vararg accepts zero or more entities in one call; the context is passed in addition to
     * appContext.
     */
    fun insertEventEntities(context: Context, vararg eventEntity: SimpleEventEntity)
    fun reinitialize(eventServiceSettingsContract: EventServiceSettingsContract): EventServiceContract
    fun sendSimpleEventEntities(simpleEventEntities: List<SimpleEventEntity>, deleteAfterSuccessfulSend: Boolean)
}

/** Sends stored events; onSuccess gets the ids of the events the back end took. */
interface EventNetworkingContract {
    /**
     * Reports by callback rather than by return value; in EventNetworking exactly one of onSuccess
     * and onError runs per call.
     */
    fun sendEventsOverNetwork(simpleEventEntities: List<SimpleEventEntity>,
                              onSuccess: (List<Long>) -> Unit,
                              onError: (Throwable) -> Unit)
}

/** The back end that takes the events; true when it took them. */
fun interface EventApiContract {
    /**
     * Returning false is how a back end rejects a batch; EventNetworking turns it into an
     * IllegalStateException passed to onError.
     */
    fun sendEvents(simpleEventEntities: List<SimpleEventEntity>): Boolean
}

/** The device's current movement, power and battery state. */
interface CurrentEventProvider {
    /**
     * Each query defaults currentTime to the moment of the call; passing a value asks about a
     * fixed instant instead.
     */
    fun queryBatteryEventType(currentTime: Long = System.currentTimeMillis()): BatteryEventType
    fun queryMovementType(currentTime: Long = System.currentTimeMillis()): MovementType
    fun queryPowerEventType(currentTime: Long = System.currentTimeMillis()): PowerEventType
}

/**
 * A fun interface, so a lambda can be registered.
 */
fun interface LocationUpdateListener {
    fun onLocationsReceived(locations: List<Location>)
}

/**
 * Covers the same kinds as the notifyAll methods of ListenerManagerContract except location
 * results, which go to LocationUpdateListener instead.
 */
interface EventListener {
    fun onBatteryEventType(batteryEventType: BatteryEventType)
    fun onEventName(eventName: EventName)
    fun onMovementEvent(movementType: MovementType, transitionType: TransitionType)
    fun onPowerEventType(powerEventType: PowerEventType)
}

/**
 * Keeps two separate listener kinds: EventListener through registerEventListener and
 * LocationUpdateListener through registerListener, each with its own unregister method.
 */
interface ListenerManagerContract {
    var currentEventProvider: CurrentEventProvider
    fun notifyAllBatteryEventType(batteryEventType: BatteryEventType)
    fun notifyAllEventName(eventName: EventName)
    /**
     * ActiveLocationEventTracker calls this with a one-element list for each location it receives.
     */
    fun notifyAllLocationResult(locations: List<Location>)
    fun notifyAllMovementType(movementType: MovementType, transitionType: TransitionType)
    fun notifyAllPowerEventType(powerEventType: PowerEventType)
    fun registerEventListener(eventListener: EventListener)
    fun registerListener(locationUpdateListener: LocationUpdateListener)
    fun setProvider(currentEventProvider: CurrentEventProvider)
    fun unregisterEventListener(eventListener: EventListener)
    fun unregisterListener(locationUpdateListener: LocationUpdateListener)
}
