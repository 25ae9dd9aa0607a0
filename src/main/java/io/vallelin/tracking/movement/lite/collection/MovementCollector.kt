/*
 * A single shared object that holds the active location tracker and drives a state machine. init
 * stores the tracker and then moves the machine into CheckMovementState; handleEvent forwards each
 * event to the current state.
 */
package io.vallelin.tracking.movement.lite.collection

import io.vallelin.tracking.events.trackers.location.ActiveLocationEventTracker
import io.vallelin.tracking.movement.lite.collection.states.CheckMovementState
import io.vallelin.utils.core.fsm.Fsm
import io.vallelin.utils.core.fsm.FsmOwnerContract

/**
 * Owns the movement state machine; it starts by checking the current movement.
 */
object MovementCollector : FsmOwnerContract {

    override val fsm: Fsm = Fsm(this)

    @Volatile
    var activeLocationEventTracker: ActiveLocationEventTracker? = null
        private set

    @Synchronized
    fun init(activeLocationEventTracker: ActiveLocationEventTracker?) {
        this.activeLocationEventTracker = activeLocationEventTracker
        fsm.transition(CheckMovementState())
    }

    fun handleEvent(event: Any) = fsm.handle(event)
}
