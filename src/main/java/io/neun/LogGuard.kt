package io.neun

/**
 * Called around setup; marks the progress like TelemetryGuard.
 */
class LogGuard private constructor() {
    fun guard() = TelemetryGuard.checkpoint()

    companion object {
        val instance = LogGuard()
    }
}
