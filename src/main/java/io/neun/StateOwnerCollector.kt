/*
 * Hands the owner's current state value once to its handleState.
 */
package io.neun

import kotlinx.coroutines.coroutineScope

suspend fun applyCurrentState(owner: StateOwner): Unit = coroutineScope {
    with(owner) {
        handleState(state.value)
    }
}
