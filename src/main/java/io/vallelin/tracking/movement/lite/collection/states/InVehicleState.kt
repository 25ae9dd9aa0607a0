package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.BatteryEventType.CHARGING
import io.vallelin.tracking.core.events.models.types.BatteryEventType.DISCHARGING
import io.vallelin.tracking.core.events.models.types.MovementType.IN_VEHICLE
import io.vallelin.tracking.core.events.models.types.PowerEventType.CONNECTED
import io.vallelin.tracking.core.events.models.types.PowerEventType.DISCONNECTED
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

/**
 * State for choosing between active and passive in-vehicle
 * tracking based on the current power state.
 */
class InVehicleState : BaseMovementState() {

    private var isCurrent = false

    private fun onEvent(owner: FsmOwnerContract,
                        event: BatteryEventType) = with(event) {
        // Charging selects active tracking and discharging selects passive. Other battery events
        // leave the choice to the power query or a later event.
        when (this) {
            CHARGING -> {
                owner.fsm.transition(InVehicleActiveState())
            }
            DISCHARGING -> {
                owner.fsm.transition(InVehiclePassiveState())
            }
            /** Ignore other battery events */
            else -> {}
        }
    }


    private fun onEvent(owner: FsmOwnerContract,
                        event: MovementType) = with(event) {
        when (this) {
            // IN_VEHICLE does not decide between active and passive, so the state waits for a
            // power or battery event.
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
            // Connected power maps to active and disconnected to passive, the same split as the
            // battery events.
            CONNECTED -> {
                owner.fsm.transition(InVehicleActiveState())
            }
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
        isCurrent = true

        // Picks the first tracking mode from the current power state. The result is applied
        // only if this state is still current when the query returns, and a power or battery
        // event may transition before then.
        ioScopeBrief.launch {
            val type = ListenerManager.currentEventProvider.queryPowerEventType()
            synchronized(owner.fsm) {
                if (isCurrent) onEvent(owner, type)
            }
        }.start()
    }


    @Synchronized
    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")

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
        isCurrent = false
    }

}
