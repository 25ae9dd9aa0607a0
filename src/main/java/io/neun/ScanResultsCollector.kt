package io.neun

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.abs

/**
 * Handles a Wi-Fi or Bluetooth scan broadcast [android.content.Intent].
 *
 * This class processes both [android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION]
 * and [android.bluetooth.BluetoothDevice.ACTION_FOUND] events based on the action name,
 * and passes the resulting events to [scanner].
 *
 * It supports:
 * - Validation of the start time against the provided timestamp.
 * - Permission checks for Bluetooth scanning.
 * - Caching of the most recent Wi-Fi scan snapshot.
 *
 * @param [scanner] Internal state holder and sink for scan events.
 * @param [startTime] Timestamp used for skew threshold validation.
 * @param [eventAction] Action string identifying the scan type (e.g., Wi-Fi or Bluetooth).
 * @param [appContext] Application context for runtime permission checks.
 * @param [intentData] The [android.content.Intent] containing the scan result data.
 */
internal class ScanResultsCollector (
    private val scanner: ScanCacheHolder,
    private val startTime: Long,
    private val eventAction: String,
    private val appContext: Context,
    private val intentData: Intent?
) {

    suspend fun invoke() {
        // Any failure, including from the providers and emit, goes to ErrorReporter2 and is not
        // rethrown; coroutine cancellation is passed on to the caller.
        try {
            val scanTs = startTime
            // Without a reference time the event cannot be checked, so it is dropped.
            val lastCheckTime = scanner.timestampProvider() ?: return
            // The gap counts in either direction: with maxSkewMs 5000, start 10000 and last check
            // 16000 differ by 6000, so the event is skipped.
            if (abs(scanTs - lastCheckTime) > scanner.maxSkewMs) {
                return
            }

            when {
                eventAction == android.bluetooth.BluetoothDevice.ACTION_FOUND -> {
                    // Bluetooth events need the runtime BLUETOOTH grant plus either the admin or
                    // the scan permission in scanner.permissions.
                    val usesBluetooth = PermissionChecks.isGranted(
                        context = appContext,
                        permission = Manifest.permission.BLUETOOTH
                    ) && (
                        scanner.permissions.contains(BluetoothAdminPermission) ||
                            scanner.permissions.contains(BluetoothScanPermission)
                    )

                    if (usesBluetooth) {
                        val btEvent = ScanEventFactory.createSummary(
                            scanIntent = intentData,
                            scanStartTime = scanTs,
                            lastCheckTime = lastCheckTime,
                            skewBypass = false,
                            captureSkew = null,
                            nowMs = System.currentTimeMillis()
                        )
                        // A null summary emits nothing.
                        if (btEvent != null) {
                            scanner.emit(btEvent)
                        }
                    }
                }
                eventAction == android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION -> {
                    val usesWifi = scanner.permissions.contains(WifiStatePermission)

                    if (usesWifi) {
                        val scanResults = scanner.resultsProvider()

                        // If the broadcast reports fresh results, the snapshot time is now;
                        // otherwise it is the first timestamp found among the results.
                        val resultsUpdated: Long? = if (
                            intentData?.getBooleanExtra(android.net.wifi.WifiManager.EXTRA_RESULTS_UPDATED, false) == true
                        ) {
                            System.currentTimeMillis()
                        } else {
                            scanResults
                                ?.mapNotNull { ScanResultMapper.toTimestamp(it) }
                                ?.let { ListUtils.first(it) }
                        }

                        // The cache is replaced only when a time and at least one result exist, so
                        // an empty scan keeps the previous snapshot.
                        if (resultsUpdated != null && (scanResults?.isNotEmpty() == true)) {
                            // cachedSnapshot lives on the companion and is shared by all
                            // instances.
                            ScanCacheHolder.cachedSnapshot = ScanSnapshot(resultsUpdated, scanResults)
                        }

                        if (scanResults != null) {
                            // One event per result, each stamped with its own current time.
                            scanResults.forEach { capture: ScanResult ->
                                scanner.emit(
                                    ScanEventFactory.createEvent(
                                        wifi = capture,
                                        scanStartTime = scanTs,
                                        lastCheckTime = lastCheckTime,
                                        skewBypass = null,
                                        useRemoteClock = false,
                                        nowMs = System.currentTimeMillis(),
                                        deviceId = scanner.extra
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ErrorReporter2.report(e)
        }
    }
}
