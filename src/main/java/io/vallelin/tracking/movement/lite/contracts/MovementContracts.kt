/*
 * Declares movement detection: a helper says whether a movement type is in progress at a given
 * time, and the service adds a context and settings to CurrentEventProvider's state queries.
 */
package io.vallelin.tracking.movement.lite.contracts

import android.content.Context
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.events.contracts.CurrentEventProvider
import io.vallelin.tracking.movement.lite.MovementServiceSettings

/** Tells whether a movement is under way. */
interface MovementHelperContract {
    fun isInProgress(movementType: MovementType, currentTime: Long): Boolean
}

interface MovementServiceContract : CurrentEventProvider {
    val appContext: Context
    var movementServiceSettings: MovementServiceSettings
}
