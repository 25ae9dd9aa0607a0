package io.neun

/**
 * Marks that SDK setup code is still making progress: the time of the last checkpoint.
 */
object TelemetryGuard {
    @Volatile
    var lastCheckpoint = 0L
        private set

    fun checkpoint() {
        lastCheckpoint = System.currentTimeMillis()
    }
}
