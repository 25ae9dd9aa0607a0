/*
 * Runs in-vehicle tracking without active location updates: entering stops them and leaving does
 * nothing more. Events are sent by type to private overloads. A charging battery or connected
 * power returns to InVehicleActiveState, a movement type other than IN_VEHICLE moves to
 * NotInVehicleState, and all other values are ignored.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.BatteryEventType.CHARGING
import io.vallelin.tracking.core.events.models.types.MovementType.IN_VEHICLE
import io.vallelin.tracking.core.events.models.types.PowerEventType.CONNECTED
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog

/**
 * State for in-vehicle tracking with passive location updates,
 * left on power connected or battery charging events.
 */
class InVehiclePassiveState : BaseInVehicleState() {

    @Synchronized
    private fun onEvent(owner: FsmOwnerContract,
                        event: BatteryEventType) = with(event) {
        // CHARGING is the only battery value that changes state; DISCHARGING and others keep
        // passive tracking.
        when (this) {
            CHARGING -> {
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {
            }
        }
    }

    @Synchronized
    private fun onEvent(owner: FsmOwnerContract,
                        event: MovementType) = with(event) {
        when (this) {
            // IN_VEHICLE keeps this state; any other movement type ends vehicle tracking.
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
        when (this) {
            CONNECTED -> {
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {}
        }
    }


    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
        // Entry stops active updates whatever state transitioned here, so passive mode does not
        // rely on the previous state having stopped them.
        stopTrackingActiveLocationUpdates(owner)
    }


    @Synchronized
    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")

        // An event of none of the three types is logged and dropped.
        if (event is PowerEventType)
            onEvent(owner, event)
        else if (event is MovementType)
            onEvent(owner, event)
        else if (event is BatteryEventType)
            onEvent(owner, event)
    }


    @Synchronized
    override fun onExit(owner: FsmOwnerContract) {
        // Nothing is stopped on exit; InVehicleActiveState starts active updates itself on entry.
        XLog.i("onExit: ${javaClass.simpleName}")
    }

}
