/*
 * Decides from the SDK state and the foreground flag whether to collect. Collecting needs fine or
 * coarse permission and makes no new location request: it takes the newest last-known fix across
 * enabled providers. That fix is stored as a LocationEntity built by locationEntityOf with the
 * current session. Nothing is stored when no provider holds a cached fix.
 */
package io.neun

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import java.util.TimeZone
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.LocationEntity

/**
 * Collects locations while the SDK state allows it: in the background with background permission,
 * else only while the app is in the foreground. Each collected location is stored.
 */
class LocationWorkManager(private val dependencies: Dependencies) {

    companion object {
        private const val TAG = "LocationWorkManager"
    }

    fun update(state: SdkStateChecker.SdkState, isInForeground: Boolean) {
        // && binds tighter than ||, so the background state collects whatever isInForeground is,
        // while the foreground state needs isInForeground true; e.g. FOREGROUND with false gives
        // false, and every other state gives false.
        val collect = state == SdkStateChecker.SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_BACKGROUND ||
            state == SdkStateChecker.SdkState.SDK_ENABLED_WITH_LOCATION_COLLECTION_ON_FOREGROUND && isInForeground
        if (collect) collectLocation() else Logger.debug(TAG, "not collecting locations in state $state")
    }

    /**
     * The permission check at the top of collectLocation is what guards getLastKnownLocation here.
     */
    @SuppressLint("MissingPermission")
    private fun collectLocation() {
        val context = dependencies.context
        if (!dependencies.permissionChecker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !dependencies.permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers; those without a cached fix are dropped,
        // and the fix with the largest time wins. An empty result returns without storing.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        val ids = DatabaseProvider(context).database().locationDao().insertLocations(locationEntityOf(context, location, dependencies.sessionManager.sessionState()))
        Logger.debug(TAG, "stored location with id $ids")
    }

    /**
     * collectLocation reads context, permissionChecker and sessionManager from this holder.
     */
    class Dependencies(
        val context: Context,
        val workScheduler: WorkScheduler,
        val permissionChecker: PermissionChecker3,
        val buildVersionChecker: BuildNumberCheck,
        val sessionManager: SessionManager,
        val constraintsProvider: WorkConstraintsProvider,
    )
}

class WorkConstraintsProvider(private val context: Context)

/**
 * A collected location as a row of location_items.
 */
fun locationEntityOf(context: Context, location: Location, session: SessionData): LocationEntity {
    /**
     * The bearing, vertical and speed accuracy getters exist only from API 26, and each also needs
     * its has-check; otherwise null is stored.
     */
    val api26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    /**
     * Arguments are positional, so their order must match LocationEntity's constructor. A null
     * provider becomes an empty string both on its own and in the one-element list.
     */
    return LocationEntity(
        location.time, TimeZone.getDefault().id, System.currentTimeMillis(),
        location.latitude, location.longitude, location.altitude, location.bearing,
        if (api26 && location.hasBearingAccuracy()) location.bearingAccuracyDegrees else null,
        location.elapsedRealtimeNanos, null, location.provider ?: "", null, location.accuracy,
        if (api26 && location.hasVerticalAccuracy()) location.verticalAccuracyMeters else null,
        location.speed, if (api26 && location.hasSpeedAccuracy()) location.speedAccuracyMetersPerSecond else null,
        session.sessionId(), Build.VERSION.SDK_INT.toString(), session.runningVersion(), session.appVersion(),
        BatteryChargingChecker(context).isCharging(), 0, listOf(location.provider ?: ""),
        SessionSettings(ServiceLocator.storageAccessor()).userId
    )
}
