/*
 * Defines the status values, the result shape and the callback through which the SDK reports its
 * initialization outcome or a missing location permission, plus a helper that sends the permission
 * status.
 */
package io.vallelin.locs.initialize

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import io.vallelin.locs.annotations.Sources

@Sources
enum class AndroidValleLinStatus {
    INITIALIZATION_SUCCESSFUL,
    INITIALIZATION_FAILED,
    LOCATION_PERMISSION_MISSING
}

interface AndroidValleLinResult {
    val status: AndroidValleLinStatus
    val message: String
    val throwable: Throwable?
}

/**
 * throwable defaults to null for statuses that carry no failure.
 */
data class AndroidValleLinResultImpl(
    override val status: AndroidValleLinStatus,
    override val message: String,
    override val throwable: Throwable? = null
) : AndroidValleLinResult

@Sources
fun interface AndroidValleLinStatusCallback {
    fun onResult(result: AndroidValleLinResult)
}

@Sources
data class GetInitializationStatus(val status: Status, val message: String, val throwable: Throwable?) {
    enum class Status { INITIALIZED, NOT_INITIALIZED, UNKNOWN }
}

internal object AndroidValleLinStatusHelper {
    /**
     * Tells the status callbacks when neither fine nor coarse location is granted.
     */
    fun notifyLocationPermissionMissingIfNeeded(context: Context) {
        // Either permission is enough, so the status is sent only when fine and coarse location
        // are both denied; coarse alone counts as granted.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) {
            AndroidValleLinImpl.sendAndroidValleLinStatus(
                AndroidValleLinResultImpl(AndroidValleLinStatus.LOCATION_PERMISSION_MISSING, "Location permission is missing.")
            )
        }
    }
}
