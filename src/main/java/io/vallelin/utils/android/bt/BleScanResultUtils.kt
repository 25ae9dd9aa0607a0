package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult

import io.vallelin.utils.android.Utils

/**
 * Returns the remote bluetooth device identified by the bluetooth device address
 * or [defaultValue]
 *
 *    - < **API 21** [defaultValue]
 *    - **API 21+** [BluetoothDevice]
 *
 * @see [ScanResult.getDevice]
 */
fun ScanResult.deviceOrDefault(defaultValue: BluetoothDevice): BluetoothDevice =
    deviceOrNull() ?: defaultValue

/**
 * Returns the remote bluetooth device identified by the bluetooth device address
 * or **null**
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [BluetoothDevice]
 *
 * @see [ScanResult.getDevice]
 */
fun ScanResult.deviceOrNull(): BluetoothDevice? {
    // Unlike the other fields, the device is expected on every API 21+ result, so null here
    // effectively means below API 21.
    return if (Utils.is21AndAbove()) this.device
    else null
}

/**
 * Returns the received signal strength in dBm, or [defaultValue] if not
 * available.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanResult.getRssi]
 *
 * @see [ScanResult.getRssi]
 */
fun ScanResult.rssiOrDefault(defaultValue: Int): Int =
    rssiOrNull() ?: defaultValue

/**
 * Returns the received signal strength in dBm, or null if not available.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanResult.getRssi]
 *
 * @see [ScanResult.getRssi]
 */
fun ScanResult.rssiOrNull(): Int? {
    // rssi is a primitive, so on API 21+ the result is never null. The default applies only below
    // API 21.
    return if (Utils.is21AndAbove()) this.rssi
    else null
}

/**
 * Returns the scan record, which is a combination of advertisement and scan
 * response, or [defaultValue] if not available.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanResult.getScanRecord]
 *
 * @see [ScanResult.getScanRecord]
 */
fun ScanResult.scanRecordOrDefault(defaultValue: ScanRecord): ScanRecord =
    scanRecordOrNull() ?: defaultValue

/**
 * Returns the scan record, which is a combination of advertisement and scan
 * response, or **null** if not available.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanResult.getScanRecord]
 *
 * @see [ScanResult.getScanRecord]
 */
fun ScanResult.scanRecordOrNull(): ScanRecord? {
    // getScanRecord may return null on API 21+ as well, so callers of the OrNull variant must
    // handle null on every API level.
    return if (Utils.is21AndAbove()) this.scanRecord
    else null
}

/**
 * Returns timestamp of when the scan result was observed, in nanoseconds,
 * or [defaultValue].
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanResult.getTimestampNanos]
 *
 * @see [ScanResult.getTimestampNanos]
 */
fun ScanResult.timestampNanosOrDefault(defaultValue: Long): Long {
    return timestampNanosOrNull() ?: defaultValue
}

/**
 * Returns timestamp of when the scan result was observed, in nanoseconds,
 * or **null**.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanResult.getTimestampNanos]
 *
 * @see [ScanResult.getTimestampNanos]
 */
fun ScanResult.timestampNanosOrNull(): Long? {
    // The platform timestamp is elapsed time since boot in nanoseconds, not wall-clock time.
    // Compare it only with other elapsed-realtime values.
    return if (Utils.is21AndAbove()) this.timestampNanos
    else null
}

/**
 * Returns transmission power level in dBm, or [defaultValue] if not available.
 *
 *    - < **API 26** [defaultValue] is returned
 *    - **API 26+**
 *
 * @see [ScanResult.getTxPower]
 */
fun ScanResult.txPowerOrDefault(defaultValue: Int): Int =
    txPowerOrNull() ?: defaultValue

/**
 * Returns transmission power level in dBm, or null if not available.
 *
 *    - < **API 26** null is returned
 *    - **API 26+**
 *
 * @see [ScanResult.getTxPower]
 */
fun ScanResult.txPowerOrNull(): Int? {
    // getTxPower exists only from API 26, hence a stricter gate than the others. When the packet
    // carries no TX power, the platform returns ScanResult.TX_POWER_NOT_PRESENT, a non-null value
    // that the default does not replace.
    return if (Utils.is26AndAbove()) this.txPower
    else null
}
