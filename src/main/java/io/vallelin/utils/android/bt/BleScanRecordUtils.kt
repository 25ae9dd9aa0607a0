package io.vallelin.utils.android.bt

import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import android.util.SparseArray

import io.vallelin.utils.android.Utils

/**
 * Returns the advertise flags indicating the discoverable mode and capability
 * of the device, or [defaultValue] below API 21.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getAdvertiseFlags]
 *
 * @see [ScanRecord.getAdvertiseFlags]
 */
fun ScanRecord.advertiseFlagsOrDefault(defaultValue: Int): Int =
    advertiseFlagsOrNull() ?: defaultValue

/**
 * Returns the advertise flags indicating the discoverable mode and capability
 * of the device, or **null** below API 21.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getAdvertiseFlags]
 *
 * @see [ScanRecord.getAdvertiseFlags]
 */
fun ScanRecord.advertiseFlagsOrNull(): Int? {
    // On API 21+ a record without a flags field gives -1 rather than null, so
    // advertiseFlagsOrDefault returns -1, not defaultValue, in that case.
    return if (Utils.is21AndAbove()) this.advertiseFlags
    else null
}

/**
 * Returns raw bytes of scan record, or [defaultValue] if bytes are not set.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getBytes]
 *
 * @see [ScanRecord.getBytes]
 */
fun ScanRecord.bytesOrDefault(defaultValue: ByteArray): ByteArray =
    bytesOrNull() ?: defaultValue

/**
 * Returns raw bytes of scan record, or **null** if bytes are not set.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getBytes]
 *
 * @see [ScanRecord.getBytes]
 */
fun ScanRecord.bytesOrNull(): ByteArray? {
    // ScanRecord's getters exist only from API 21. The version check keeps older devices from
    // calling them, and they get null without reading the record.
    return if (Utils.is21AndAbove()) this.bytes
    else null
}

/**
 * Returns the local name of the BLE device, or [defaultValue] if name
 * is not set.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getDeviceName]
 *
 * @see [ScanRecord.getDeviceName]
 */
fun ScanRecord.deviceNameOrDefault(defaultValue: String): String =
    deviceNameOrNull() ?: defaultValue

/**
 * Returns the local name of the BLE device, or **null** if name is not
 * set.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getDeviceName]
 *
 * @see [ScanRecord.getDeviceName]
 */
fun ScanRecord.deviceNameOrNull(): String? {
    // On API 21+ the platform getter itself may return null when no local name was advertised, so
    // the OrDefault variant also covers that case.
    return if (Utils.is21AndAbove()) this.deviceName
    else null
}

/**
 * Returns a binary array that contains the manufacturer specific data,
 * or [defaultValue] if data is not set.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getManufacturerSpecificData]
 *
 * @see [ScanRecord.getManufacturerSpecificData]
 */
fun ScanRecord.manufacturerSpecificDataOrDefault(defaultValue: SparseArray<ByteArray>): SparseArray<ByteArray> =
    manufacturerSpecificDataOrNull() ?: defaultValue

/**
 * Returns a binary array that contains the manufacturer specific data,
 * or **null** if data is not set.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getManufacturerSpecificData]
 *
 * @see [ScanRecord.getManufacturerSpecificData]
 */
fun ScanRecord.manufacturerSpecificDataOrNull(): SparseArray<ByteArray>? {
    // The SparseArray is keyed by manufacturer identifier. On API 21+ the platform may return null
    // here too, which the OrDefault variant replaces.
    return if (Utils.is21AndAbove()) this.manufacturerSpecificData
    else null
}

/**
 * Returns a list of [ParcelUuid] {service data uuids} within the advertisement
 * data, or [defaultValue] if uuids are not set.
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getServiceUuids]
 *
 * @see [ScanRecord.getServiceUuids]
 */
fun ScanRecord.serviceUuidsOrDefault(defaultValue: List<ParcelUuid>): List<ParcelUuid> =
    serviceUuidsOrNull() ?: defaultValue

/**
 * Returns a list of [ParcelUuid] {service data uuids} within the advertisement
 * data, or **null** if uuids are not set.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getServiceUuids]
 *
 * @see [ScanRecord.getServiceUuids]
 */
fun ScanRecord.serviceUuidsOrNull(): List<ParcelUuid>? {
    // A null from the platform getter (no service UUIDs advertised) reaches the caller unchanged,
    // the same as the pre-21 result.
    return if (Utils.is21AndAbove()) this.serviceUuids
    else null
}

/**
 * Returns the transmission power level of the packet in dBm, or
 * [defaultValue].
 *
 *    - < **API 21** [defaultValue] is returned
 *    - **API 21+** [ScanRecord.getTxPowerLevel]
 *
 * @see [ScanRecord.getTxPowerLevel]
 */
fun ScanRecord.txPowerLevelOrDefault(defaultValue: Int): Int =
    txPowerLevelOrNull() ?: defaultValue

/**
 * Returns the transmission power level of the packet in dBm, or **null**.
 *
 *    - < **API 21** null is returned
 *    - **API 21+** [ScanRecord.getTxPowerLevel]
 *
 * *Note*: An application can estimate the path loss with RSSI and
 * tx power level.
 *
 * @see [ScanRecord.getTxPowerLevel]
 */
fun ScanRecord.txPowerLevelOrNull(): Int? {
    // On API 21+ this is never null, so the default is never used. A record with no TX power field
    // yields the platform's Integer.MIN_VALUE, which passes through unchanged.
    return if (Utils.is21AndAbove()) this.txPowerLevel
    else null
}
