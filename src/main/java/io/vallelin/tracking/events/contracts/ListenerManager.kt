/*
 * Keeps process-wide sets of event and location listeners and fans each notification out to them
 * on a coroutine on the IO dispatcher, so callers never run listener code on their own thread.
 * Registration, removal and dispatch are each synchronized on this object, while the copy-on-write
 * sets let a dispatch iterate a snapshot even if listeners change meanwhile. It also holds the
 * current event provider, which keeps its default answers until setProvider replaces it.
 */
package io.vallelin.tracking.events.contracts

import android.location.Location
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ListenerManager: ListenerManagerContract {

    // Default provider used until one is set through setProvider.
    @Volatile
    override var currentEventProvider: CurrentEventProvider = object: CurrentEventProvider {
        // Until setProvider is called, queries ignore currentTime and report DISCHARGING here and
        // UNKNOWN for movement and power.
        override fun queryBatteryEventType(currentTime: Long): BatteryEventType {
            return BatteryEventType.DISCHARGING
        }

        override fun queryMovementType(currentTime: Long): MovementType {
            return MovementType.UNKNOWN
        }

        override fun queryPowerEventType(currentTime: Long): PowerEventType {
            return PowerEventType.UNKNOWN
        }
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener removed during a dispatch may
     * still get that one call; adding an equal listener twice stores it once.
     */
    internal val locationResultListeners: MutableSet<LocationUpdateListener> = CopyOnWriteArraySet<LocationUpdateListener>()
    internal val eventListeners: MutableSet<EventListener>          = CopyOnWriteArraySet<EventListener>()

    /**
     * Each notify launches its own coroutine on a multi-threaded dispatcher, so two quick
     * notifications may reach a listener in either order.
     */
    internal val notifyScope = CoroutineScope(Dispatchers.IO)


    @Synchronized
    fun clearListeners() {
        eventListeners.clear()
        locationResultListeners.clear()
    }

    /**
     * Counts only event listeners, not location listeners.
     */
    @get:Synchronized
    val eventListenersListSize: Int
        get() = eventListeners.size

    @Synchronized
    override fun notifyAllBatteryEventType(batteryEventType: BatteryEventType) {
        // The lock covers only launching; listener callbacks run later, outside it.
        notifyScope.launch {
            eventListeners.forEach { it.onBatteryEventType(batteryEventType) }
        }.start()
    }

    @Synchronized
    override fun notifyAllEventName(eventName: EventName) {
        notifyScope.launch {
            eventListeners.forEach { it.onEventName(eventName) }
        }.start()
    }

    @Synchronized
    override fun notifyAllLocationResult(locations: List<Location>) {
        notifyScope.launch {
            locationResultListeners.forEach {
                it.onLocationsReceived(locations) }
        }.start()
    }

    @Synchronized
    override fun notifyAllMovementType(movementType: MovementType, transitionType: TransitionType) {
        notifyScope.launch {
            eventListeners.forEach { it.onMovementEvent(movementType, transitionType) }
        }.start()
    }

    @Synchronized
    override fun notifyAllPowerEventType(powerEventType: PowerEventType) {
        notifyScope.launch {
            eventListeners.forEach { it.onPowerEventType(powerEventType) }
        }.start()
    }

    @Synchronized
    override fun registerEventListener(eventListener: EventListener) {
        eventListeners.add(eventListener)
    }

    @Synchronized
    override fun registerListener(locationUpdateListener: LocationUpdateListener) {
        locationResultListeners.add(locationUpdateListener)
    }

    @Synchronized
    override fun setProvider(currentEventProvider: CurrentEventProvider) {
        // The property is volatile, so readers that skip the lock still see the new provider.
        this.currentEventProvider = currentEventProvider
    }

    @Synchronized
    override fun unregisterEventListener(eventListener: EventListener) {
        eventListeners.remove(eventListener)
    }

    @Synchronized
    override fun unregisterListener(locationUpdateListener: LocationUpdateListener) {
        locationResultListeners.remove(locationUpdateListener)
    }
}
