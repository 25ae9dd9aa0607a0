/*
 * Logs intent, then, if the collector has an active location tracker, switches it to a passive
 * location request and restarts it; with no tracker nothing happens.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.stopTrackingActiveLocationJob(
    movementCollector: MovementCollector) {
    XLog.d("will stop tracking active and switch to completely passive")
    movementCollector.activeLocationEventTracker
        ?.updateWithPassiveLocationRequestAndRestart(StopTrackingResultLogger)
}
