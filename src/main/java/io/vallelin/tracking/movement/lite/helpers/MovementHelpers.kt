package io.vallelin.tracking.movement.lite.helpers

import io.vallelin.locs.common.config.MovementConfig
import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import java.util.concurrent.TimeUnit

/**
 * In progress when an event named after the movement was stored in the last few minutes.
 */
class EventMovementHelper(private val trackingDatabase: TrackingDatabase) : MovementHelperContract {
    override fun isInProgress(movementType: MovementType, currentTime: Long): Boolean =
        trackingDatabase.simpleEventDao().loadMostRecentEvent(movementType.name)
            ?.let { currentTime - it.createdAt <= WINDOW_MILLIS } ?: false

    companion object {
        val WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }
}

/**
 * In a vehicle when the average speed of the last few minutes' locations reaches the configured
 * minimum.
 */
class LocationEventMovementHelper(
    private val locationEventDao: LocationEventDao,
    private val config: MovementConfig
) : MovementHelperContract {
    override fun isInProgress(movementType: MovementType, currentTime: Long): Boolean {
        if (movementType != MovementType.IN_VEHICLE) return false
        val metersPerSecond = locationEventDao.getAverageSpeedLocTimeBetween(
            currentTime - EventMovementHelper.WINDOW_MILLIS, currentTime) ?: return false
        return metersPerSecond * METERS_PER_SECOND_TO_MPH >= config.minAvgSpeedMph
    }

    companion object {
        const val METERS_PER_SECOND_TO_MPH = 2.23694f
    }
}
