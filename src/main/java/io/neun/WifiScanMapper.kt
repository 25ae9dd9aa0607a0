/*
 * Turns the scanner's current results into entries through the factory, passing the given
 * timestamp, the scan interval, the max age, the current clock time and the passive-scan flag. The
 * intent is not read.
 */
package io.neun

import android.content.Intent
import android.net.wifi.ScanResult

class WifiScanMapper(
    private val nearbyScanner: WifiScanner,
    private val scanStore: WifiScanFactory,
    private val maxAgeMillis: Long
) {

    suspend fun invoke(intent: Intent, timestamp: Long): List<Any?> =
        nearbyScanner.scanResults().map { scanResult: ScanResult ->
            scanStore.create(
                scanResult,
                timestamp,
                nearbyScanner.config.scanIntervalMillis,
                maxAgeMillis,
                true,
                System.currentTimeMillis(),
                nearbyScanner.config.isPassiveScan
            )
        }
}
