package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.MovementType.IN_VEHICLE
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

/**
 * State for determining if the device position
 * is in-transit, specifically a vehicle.
 */
class CheckMovementState : BaseMovementState() {

    private fun onEvent(owner: FsmOwnerContract,
                        event: MovementType) = with(event) {
        // Every type other than IN_VEHICLE leads to NotInVehicleState, so this state never stays
        // put.
        when (this) {
            /** In vehicle */
            IN_VEHICLE -> {
                owner.fsm.transition(InVehicleState())
            }
            /** Not in vehicle */
            else -> {
                owner.fsm.transition(NotInVehicleState())
            }
        }
    }


    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")

        // The movement query runs in a coroutine, so its transition happens later, under the
        // state machine's lock, and only if this state is still the current one.
        ioScopeBrief.launch {
            val type = ListenerManager.currentEventProvider.queryMovementType()
            synchronized(owner.fsm) {
                if (owner.fsm.currentState === this@CheckMovementState)
                    onEvent(owner, type)
            }
        }

    }


    @Synchronized
    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")

        // Events of other types are logged and dropped.
        if (event is MovementType)
            onEvent(owner, event)

    }


    @Synchronized
    override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")
    }

}
