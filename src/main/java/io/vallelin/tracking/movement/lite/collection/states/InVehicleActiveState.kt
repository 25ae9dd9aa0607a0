/*
 * Runs in-vehicle tracking with active location updates: entering starts them and leaving stops
 * them. Untyped events go through onEvent(Any), which sends them by type to private overloads. A
 * discharging battery or disconnected power moves to InVehiclePassiveState, a movement type other
 * than IN_VEHICLE moves to NotInVehicleState, and any other value keeps this state.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.BatteryEventType.DISCHARGING
import io.vallelin.tracking.core.events.models.types.MovementType.IN_VEHICLE
import io.vallelin.tracking.core.events.models.types.PowerEventType.DISCONNECTED
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog

/**
 * State for in-vehicle tracking with active location updates,
 * left on power disconnected or battery discharging events.
 */
class InVehicleActiveState : BaseInVehicleState() {

    @Synchronized
    private fun onEvent(owner: FsmOwnerContract,
                        event: BatteryEventType) = with(event) {
        // Only DISCHARGING leaves; CHARGING and other battery values keep active tracking running.
        when (this) {
            DISCHARGING -> {
                owner.fsm.transition(InVehiclePassiveState())
            }
            /** Ignore other battery events */
            else -> {}
        }
    }


    @Synchronized
    private fun onEvent(owner: FsmOwnerContract,
                        event: MovementType) = with(event) {
        // IN_VEHICLE confirms this state and does nothing; any other movement type ends vehicle
        // tracking.
        when (this) {
            IN_VEHICLE -> {}
            /** Not in vehicle */
            else -> {
                owner.fsm.transition(NotInVehicleState())
            }
        }
    }


    @Synchronized
    private fun onEvent(owner: FsmOwnerContract,
                        event: PowerEventType) = with(event) {
        // Only DISCONNECTED leaves; other power values keep active tracking running.
        when (this) {
            DISCONNECTED -> {
                owner.fsm.transition(InVehiclePassiveState())
            }
            /** Ignore other power events */
            else -> {}
        }
    }


    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
        startTrackingActiveLocationUpdates(owner)
    }


    @Synchronized
    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")

        // Each branch is an is-check on the event's type, so an event of none of the three types
        // is logged and dropped.
        if (event is PowerEventType)
            onEvent(owner, event)
        else if (event is MovementType)
            onEvent(owner, event)
        else if (event is BatteryEventType)
            onEvent(owner, event)

    }


    @Synchronized
    override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")
        // Every exit stops the active updates started in onEnter, whichever state comes next.
        stopTrackingActiveLocationUpdates(owner)
    }

}
