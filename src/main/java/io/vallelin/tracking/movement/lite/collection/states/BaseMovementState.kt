package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.core.fsm.FsmState
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A movement state; ioScopeBrief runs its short background work.
 */
abstract class BaseMovementState : FsmState {
    protected val ioScopeBrief = CoroutineScope(Dispatchers.IO)
}

/**
 * An in-vehicle state: it starts or stops the active location updates.
 */
abstract class BaseInVehicleState : BaseMovementState() {

    protected fun startTrackingActiveLocationUpdates(owner: FsmOwnerContract) {
        ioScopeBrief.launch { startTrackingActiveLocationJob(owner as MovementCollector) }
    }

    protected fun stopTrackingActiveLocationUpdates(owner: FsmOwnerContract) {
        ioScopeBrief.launch { stopTrackingActiveLocationJob(owner as MovementCollector) }
    }
}

/**
 * Not moving in a vehicle: waits for an IN_VEHICLE movement.
 */
class NotInVehicleState : BaseMovementState() {
    override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
    }

    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        if (event == MovementType.IN_VEHICLE) owner.fsm.transition(InVehicleState())
    }

    override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")
    }
}
