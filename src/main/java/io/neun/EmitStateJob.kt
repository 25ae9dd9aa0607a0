/*
 * Reads the store's current state flow value, casts it to StateSnapshot and applies it back to the
 * store. The cast throws if the value is any other type.
 */
package io.neun

internal class EmitStateJob(
    private val store: StateOwner
) {
    suspend fun emit() {
        val snapshot = store.stateFlow.value as StateSnapshot
        store.applySnapshot(snapshot)
    }
}
