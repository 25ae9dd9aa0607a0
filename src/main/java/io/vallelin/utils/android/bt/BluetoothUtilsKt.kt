@file:JvmName("BluetoothUtilsKt")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.BOND_NONE
import android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE
import android.bluetooth.BluetoothDevice.EXTRA_CLASS
import android.bluetooth.BluetoothDevice.EXTRA_DEVICE
import android.bluetooth.BluetoothDevice.EXTRA_RSSI
import android.content.Intent
import android.os.ParcelUuid
import android.os.Parcelable

import io.vallelin.utils.android.Utils

/**
 * Returns the hardware address of this [BluetoothDevice] or
 * [defaultValue] if not available.
 * 	
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 *  @see [BluetoothDevice.getAddress]
 */
fun BluetoothDevice.addressOrDefault(defaultValue: String): String =
		addressOrNull() ?: defaultValue

/**
 * Returns the hardware address of this [BluetoothDevice] or
 * null if not available.
 *
 *  @see [BluetoothDevice.getAddress]
 */
fun BluetoothDevice.addressOrNull(): String? {
	// The platform getter is a Java call, so a null it returns flows through as null and
	// addressOrDefault replaces it.
	return this.address
}

/**
 * Returns the bluetooth class of the remote device or [defaultValue]
 *
 *  @see [BluetoothDevice.getBluetoothClass]
 */
fun BluetoothDevice.bluetoothClassOrDefault(defaultValue: BluetoothClass): BluetoothClass =
		bluetoothClassOrNull() ?: defaultValue

/**
 * Returns the bluetooth class of the remote device or null
 *
 *  @see [BluetoothDevice.getBluetoothClass]
 */
fun BluetoothDevice.bluetoothClassOrNull(): BluetoothClass? {
	return this.bluetoothClass
}

/**
 * Returns the device class of the remote device or [defaultValue]
 * if its bluetooth class is not available.
 *
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 *  @see [BluetoothClass.getDeviceClass]
 */
fun BluetoothDevice.deviceClassOrDefault(defaultValue: Int): Int {
	return deviceClassOrNull() ?: defaultValue
}

/**
 * Returns the device class of the remote device or null if its
 * bluetooth class is not available.
 *
 *  *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 *  @see [BluetoothClass.getDeviceClass]
 */
fun BluetoothDevice.deviceClassOrNull(): Int? {
	// bluetoothClass can be null, and the safe call passes that null on, so deviceClassOrDefault
	// substitutes defaultValue.
	return this.bluetoothClass?.deviceClass
}

/**
 * Returns [Intent] extra containing the bluetooth class or null if it's
 * not present in the extras.
 *
 * @see [BluetoothDevice.ACTION_CLASS_CHANGED]
 */
fun Intent.extractBluetoothClass(): BluetoothClass? {
	// hasExtra lets an absent extra give null without a lookup. A present extra whose value is
	// null also yields null.
	return if (hasExtra(EXTRA_CLASS)) getParcelableExtra<BluetoothClass>(EXTRA_CLASS)
	else null
}

/**
 * Returns [Intent] extra containing the bluetooth device or null if it's
 * not present in the extras.
 *
 * @see [BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED]
 * @see [BluetoothDevice.ACTION_ACL_CONNECTED]
 * @see [BluetoothDevice.ACTION_ACL_DISCONNECTED]
 * @see [BluetoothDevice.ACTION_BOND_STATE_CHANGED]
 * @see [BluetoothDevice.ACTION_CLASS_CHANGED]
 * @see [BluetoothDevice.ACTION_FOUND]
 * @see [BluetoothDevice.ACTION_UUID]
 */
fun Intent.extractBluetoothDevice(): BluetoothDevice? {
	// The extra is read as a plain Parcelable and then safe-cast. An absent extra or a parcelable
	// of another type gives null instead of throwing.
	return getParcelableExtra<Parcelable>(EXTRA_DEVICE) as? BluetoothDevice
}

/**
 * Returns [Intent] extra containing the rssi value or null if it's
 * not present in the extras.
 *
 * @see [BluetoothDevice.ACTION_FOUND]
 */
fun Intent.extractBluetoothRssi(): Short? {
	// hasExtra separates "absent" (null) from "present". If the present value is not stored as a
	// short, getShortExtra falls back to DEFAULT_RSSI, so -90 can appear without having been
	// measured.
	return if (hasExtra(EXTRA_RSSI)) getShortExtra(EXTRA_RSSI, BluetoothUtils.DEFAULT_RSSI.toShort())
	else null
}

/**
 * Returns [Intent] extra containing the bond state or null if it's
 * not present in the extras.
 */
fun Intent.extractBondState(): Int? {
	// As with RSSI, BOND_NONE is returned only when the extra exists but is not stored as an Int.
	// An absent extra gives null.
	return if (hasExtra(EXTRA_BOND_STATE)) getIntExtra(EXTRA_BOND_STATE, BOND_NONE)
	else null
}

/**
 * Returns the major class of the device, or [defaultValue] if not
 * available.
 *     
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 * @see [BluetoothClass.getMajorDeviceClass]
 */
fun BluetoothDevice.majorDeviceClassOrDefault(defaultValue: Int): Int =
		majorDeviceClassOrNull() ?: defaultValue

/**
 * Returns the major class of the device, or **null** if not
 * available.
 *
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 * @see [BluetoothClass.getMajorDeviceClass]
 */
fun BluetoothDevice.majorDeviceClassOrNull(): Int? {
	// Same null propagation as deviceClassOrNull. A missing class gives null, not a zero major
	// class.
	return this.bluetoothClass?.majorDeviceClass
}

/**
 * Returns the Bluetooth device name of the remote device, or [defaultValue]
 * if not available. The name is locally associated.
 *
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 * @see [BluetoothDevice.getName]
 */
fun BluetoothDevice.nameOrDefault(defaultValue: String): String =
		nameOrNull() ?: defaultValue

/**
 * Returns the Bluetooth device name of the remote device, or **null**
 * if not available. The name is locally associated.
 *
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 * @see [BluetoothDevice.getName]
 */
fun BluetoothDevice.nameOrNull(): String? {
	// The name is null when the remote name has not been resolved. nameOrDefault maps that null to
	// defaultValue.
	return this.name
}

/**
 * Returns the bluetooth device type, or [defaultValue] if not
 * available.
 *     - < **API 18** [defaultValue]
 *     - **API 18+** [BluetoothDevice.getType]
 *     
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 */
fun BluetoothDevice.typeOrDefault(defaultValue: Int): Int =
		typeOrNull() ?: defaultValue

/**
 * Returns the bluetooth device type, or **null** if not
 * available.
 *     - < **API 18** null is returned
 *     - **API 18+** [BluetoothDevice.getType]
 *
 * *Note*: Requires [android.Manifest.permission.BLUETOOTH]
 */
fun BluetoothDevice.typeOrNull(): Int? {
	// getType exists only from API 18. Below that the device type is reported as unknown (null).
	return if (Utils.is18AndAbove()) this.type
	else null
}

/**
 * Returns the supported features (UUIDs) of the remote device or
 * [defaultValue], an empty array unless given.
 *
 * Accessed from cache, if available therefore no IO operation.
 * @see [BluetoothDevice.getUuids]
 */
fun BluetoothDevice.uuidsOrDefault(defaultValue: Array<ParcelUuid> = emptyArray()): Array<ParcelUuid> =
		uuidsOrNull() ?: defaultValue

/**
 * Returns the supported features (UUIDs) of the remote device or **null**.
 *
 * Accessed from cache, if available therefore no IO operation.
 * @see [BluetoothDevice.getUuids]
 */
fun BluetoothDevice.uuidsOrNull(): Array<ParcelUuid>? {
	// This reads only the cached UUIDs. It is null when none have been fetched yet, and no SDP
	// query is started here.
	return this.uuids
}
