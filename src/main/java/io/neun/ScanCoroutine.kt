/*
 * Runs a Bluetooth LE scan inside a channel producer. It picks low-power scan settings when the
 * config enables isIgnoreHardwareFilteringEnabled, starts the scan with a ScanCallback given this
 * producer, a mutex and the timeout, and stops the scan once the channel closes.
 */
package io.neun

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanSettings
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.sync.Mutex

private suspend fun ProducerScope<*>.scanCoroutine(
    scanner: NearbyScannerImpl,
    consumer: ScanResultConsumer,
    timeoutInMillis: Long,
) {
    val scanLock = Mutex()
    val callback = ScanCallback(this, scanner, scanLock, consumer, timeoutInMillis)
    val bleScanner: BluetoothLeScanner? = bluetoothAdapter?.bluetoothLeScanner

    val scanSettings = if (scanner.config.isIgnoreHardwareFilteringEnabled) {
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
    } else {
        ScanSettings.Builder()
    }.build()

    // If startScan throws, the channel is closed with that error, which also runs the stop block
    // below.
    kotlin.runCatching {
        bleScanner?.startScan(null, scanSettings, callback)
    }.onFailure {
        close(it)
    }

    // Keeps the scan running until the channel is closed, then stops it.
    awaitClose {
        bleScanner?.stopScan(callback)
    }
}
