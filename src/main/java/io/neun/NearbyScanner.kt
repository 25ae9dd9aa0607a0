/*
 * Produces nearby Bluetooth and Wi-Fi scan results from the config in two ways: a one-shot
 * snapshot that reuses the cached one when it is recent enough, and a single flow merged from
 * per-source flows. A source is switched on only when its type is in config.enabledTypes and the
 * permissions it needs are held. Otherwise it gives an empty flow, so a missing source only drops
 * its own results.
 */
package io.neun

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow

internal class NearbyScanner(
    private val context: Context,
    private val config: ScanConfig,
) {
    private val dispatchers = CoroutineDispatchers.IO
    private val dataStore = ResultSink(ScanClock())
    private val deviceFoundListener = DeviceFoundListener(this)
    private val wifiScanListener = WifiScanListener(this)

    private val scanWorker = ScanWorker(this)

    suspend fun fetchLatestSnapshot(): ScanSnapshot? {
        val configuredMaxAgeMillis = config.maxAgeMillis
        val referenceTimestamp = config.referenceTime
        val cached = ScanCacheHolder.cachedSnapshot

        // Freshness is an absolute distance in either direction: with maxAgeMillis 60000 and
        // reference 1,000,000, a cached timestamp of 950,000 (distance 50,000) is returned without
        // scanning.
        if (cached != null && abs(cached.timestamp - referenceTimestamp) <= configuredMaxAgeMillis) {
            return cached
        }

        // Otherwise runs the worker; a null result, a batch where no event yields a timestamp, or
        // a new snapshot outside the same age window all give null.
        return scanWorker()
            ?.let { events ->
                val newestTimestamp =
                    events.mapNotNull(ScanResultMapper::timestampOf)
                        .firstOrNull()

                // The timestamp comes from the first event, in list order, for which
                // ScanResultMapper gives one.
                ScanSnapshot(
                    timestamp = newestTimestamp ?: return@let null,
                    events = events,
                )
            }
            ?.takeIf { snapshot ->
                abs(snapshot.timestamp - config.referenceTime) <= configuredMaxAgeMillis
            }
    }

    fun scanNearbyDevices(
        scope: ResultSink,
        window: Long,
    ): Flow<Any?> {
        val activeTypes = config.enabledTypes

        // Needs BLUETOOTH_SCAN from Android 12 (S) on and BLUETOOTH_ADMIN below it; a
        // SecurityException while building the flow also falls back to an empty one.
        val bluetoothBasicFlow =
            if (BluetoothScanPermission !in activeTypes) {
                EmptyFlows.empty()
            } else if (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)
            ) {
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                    PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
                ) {
                    try {
                        EmptyFlows.scanFlow(
                            ScanCoroutine(this, scope, window),
                        )
                    } catch (_: SecurityException) {
                        EmptyFlows.empty()
                    }
                } else {
                    EmptyFlows.empty()
                }
            } else {
                EmptyFlows.empty()
            }

        // Uses the same per-version permission rule as the flow above, written as early exits, but
        // is gated by BluetoothAdminPermission; this flow handles ACTION_FOUND broadcasts through
        // the shared deviceFoundListener.
        val bluetoothClassicFlow =
            if (BluetoothAdminPermission !in activeTypes) {
                EmptyFlows.empty()
            } else if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)
            ) {
                EmptyFlows.empty()
            } else if (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                !PermissionChecks.hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
            ) {
                EmptyFlows.empty()
            } else {
                val receiverRegistry = ReceiverDisposer(this)
                val lastSnapshotTime =
                    DeviceFoundHandler(
                        this,
                        scope,
                        window,
                    )
                EmptyFlows.scanFlow(
                    BluetoothFoundFlow(
                        BluetoothDevice.ACTION_FOUND,
                        this,
                        lastSnapshotTime,
                        deviceFoundListener,
                        receiverRegistry,
                    ),
                )
            }

        // Wi-Fi needs only ACCESS_WIFI_STATE, with no Android version check.
        val wifiFlow =
            if (
                WifiStatePermission in activeTypes &&
                PermissionChecks.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
            ) {
                EmptyFlows.wifiStateFlow(
                    WifiScanFlow(this, scope, window),
                )
            } else {
                EmptyFlows.empty()
            }

        // Results of the three sources are combined into the one returned flow.
        return EmptyFlows.merge(
            bluetoothBasicFlow,
            bluetoothClassicFlow,
            wifiFlow,
        )
    }
}
