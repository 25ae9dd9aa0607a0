@file:JvmName("BluetoothDeviceUtils")

package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothDevice.DEVICE_TYPE_CLASSIC as TYPE_CLASSIC
import android.bluetooth.BluetoothDevice.DEVICE_TYPE_DUAL as TYPE_DUAL
import android.bluetooth.BluetoothDevice.DEVICE_TYPE_LE as TYPE_LE

/**
 * Returns true if the device is BLE (type == [TYPE_LE]).
 */
fun BluetoothDevice?.isBLE(): Boolean = this != null && type == TYPE_LE

/**
 * Returns true if the device is [TYPE_CLASSIC] (type == [TYPE_CLASSIC]).
 */
fun BluetoothDevice?.isClassic(): Boolean = this != null && type == TYPE_CLASSIC

/**
 * Returns true if the device is [TYPE_DUAL] (type == [TYPE_DUAL]).
 */
fun BluetoothDevice?.isDual(): Boolean = this != null && type == TYPE_DUAL
