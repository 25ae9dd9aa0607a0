package io.vallelin.utils.core.fsm

/** A state of a state machine. */
interface FsmState {
    fun onEnter(owner: FsmOwnerContract)
    fun onEvent(owner: FsmOwnerContract, event: Any)
    fun onExit(owner: FsmOwnerContract)
}

/**
 * A state machine: events go to the current state, which may move it to another.
 */
class Fsm(private val owner: FsmOwnerContract) {

    @Volatile
    var currentState: FsmState? = null
        private set

    @Synchronized
    fun transition(state: FsmState) {
        currentState?.onExit(owner)
        currentState = state
        state.onEnter(owner)
    }

    @Synchronized
    fun handle(event: Any) {
        currentState?.onEvent(owner, event)
    }
}

interface FsmOwnerContract {
    val fsm: Fsm
}
