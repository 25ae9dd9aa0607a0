/*
 * Result callback for the aggressive switch: success writes a fixed debug line, and failure logs
 * its exception instead.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.utils.logging.XLog

internal object StartTrackingResultLogger : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (result.isSuccess) XLog.d("activeLocationEventTracker.startTrackingActiveLocationUpdates success")
        result.exceptionOrNull()?.let { XLog.d(it) }
    }
}
