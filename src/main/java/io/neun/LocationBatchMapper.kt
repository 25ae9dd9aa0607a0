/*
 * Drops excluded locations, converts the rest to records, skips any that convert to null, and
 * sends the result as one batch.
 */
package io.neun

import android.location.Location

internal class LocationBatchMapper(
    private val callback: EventRelay,
    private val locations: List<Location>
) {
    suspend fun dispatch() {
        callback.dispatchBatch(
            locations
                .mapNotNull {
                    it.takeUnless(LocationUtils::isExcluded)
                }
                .mapNotNull(LocationUtils::toRecord)
        )
    }
}
