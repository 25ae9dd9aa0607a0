/*
 * Chooses how to follow Wi-Fi state from the Config collaborators. When the API is at least M, the
 * network-state permission is granted and highAccuracyLocationParams is locked, it uses the
 * connectivityWrapper gate and cancels the tagged worker. Otherwise it reopens the gate on M or
 * higher. In that case it enqueues a periodic WifiConnectedWorker with v75.UNMETERED if the params
 * are visible, and cancels the worker if they are not. cancelWorker clears both the worker and the
 * gate state.
 */
package io.neun

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import java.util.concurrent.TimeUnit

import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.worker.WifiConnectedWorker

internal class WifiConnectionHelper(val config: Config) {

    companion object {
        private const val TAG = "WifiConnectionHelper"
        private const val WORKER_NAME = "WifiConnectedWorker"
    }

    data class Config(
        val context: Context,
        val workerHelper: WorkerHelper,
        val permissionChecker: PermissionChecker,
        val buildVersionChecker: BuildNumberCheck,
        val highAccuracyLocationParams: FieldCodec,
        val connectivityWrapper: StateGate
    )

    @RequiresApi(Build.VERSION_CODES.M)
    fun registerWifiReceiver() {
        /**
         * Comparing with == false means only an explicit false closes the gate. A connected result
         * leaves the gate unchanged.
         */
        if (config.connectivityWrapper.isOpen() == false) {
            Logger.debug(TAG, "WIFI is not connected. registering receiver")
            config.connectivityWrapper.close()
        } else {
            Logger.debug(TAG, "WIFI is connected. not registering receiver")
        }
    }

    @SuppressLint("NewApi")
    fun scheduleWorker() {
        if (canMonitorWifi()) {
            registerWifiReceiver()
            config.workerHelper.cancelByTag(WORKER_NAME)
        } else {
            // The gate is only touched on M or higher, which matches registerWifiReceiver's
            // RequiresApi. NewApi is suppressed on this method because of this runtime check.
            if (isApiAtLeastM()) {
                config.connectivityWrapper.open()
            }
            if (config.highAccuracyLocationParams.isVisible()) {
                // The period passed is 900,000 ms converted to minutes, which is 15.
                config.workerHelper.enqueuePeriodic(
                    WifiConnectedWorker::class.java,
                    TimeUnit.MILLISECONDS.toMinutes(900_000L),
                    WORKER_NAME,
                    false,
                    v75.UNMETERED
                )
            } else {
                config.workerHelper.cancelByTag(WORKER_NAME)
            }
        }
    }

    @SuppressLint("NewApi")
    fun cancelWorker() {
        // The tagged worker is always cancelled, and the gate is reopened on M or higher, as in
        // the fallback branch of scheduleWorker.
        config.workerHelper.cancelByTag(WORKER_NAME)
        if (isApiAtLeastM()) config.connectivityWrapper.open()
    }

    fun canMonitorWifi(): Boolean {
        // Short-circuit order means the permission and the lock state are only queried on API M or
        // higher.
        return isApiAtLeastM() && hasNetworkStatePermission() && isHighAccuracyEnabled()
    }

    fun hasNetworkStatePermission(): Boolean =
        config.permissionChecker.hasPermission(permission.ACCESS_NETWORK_STATE)

    fun isApiAtLeastM() = config.buildVersionChecker.isBuildSupported(Build.VERSION_CODES.M)

    fun isHighAccuracyEnabled() = config.highAccuracyLocationParams.isLocked()
}
