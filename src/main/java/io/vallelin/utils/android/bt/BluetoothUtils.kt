package io.vallelin.utils.android.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile.A2DP
import android.bluetooth.BluetoothProfile.HEADSET
import android.bluetooth.BluetoothProfile.HEALTH
import android.bluetooth.BluetoothProfile.STATE_CONNECTED
import android.util.Log

import io.vallelin.utils.android.Utils

object BluetoothUtils {

    private const val TAG = "BluetoothUtils"

    /**
     * RSSI in dBm. extractBluetoothRssi uses it only when the extra is present but cannot be read
     * as a short.
     */
    const val DEFAULT_RSSI = -90

    /**
     * Gets default bluetooth adapter.
     * @see BluetoothAdapter.getDefaultAdapter()
     */
    fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Returns whether the [A2DP] profile is connected.
     * @return true if connected, false if not or bluetooth is disabled,
     * null if the state couldn't be read.
     *
     * @see [BluetoothAdapter.getProfileConnectionState]
     */
    fun isA2DPConnected(): Boolean? {
        return isProfileConnected(A2DP)
    }

    /**
     * Check if the profile is audio.
     * @return true if profile is [HEADSET] or [A2DP]
     */
    fun isAudioProfile(profile: Int): Boolean {
        // HEALTH and all other profiles return false here.
        return profile == HEADSET || profile == A2DP
    }

    /**
     * Returns whether Bluetooth is currently enabled and ready for use.
     * @return true if the local adapter is turned on
     */
    fun isEnabled(): Boolean {
        // A device with no Bluetooth hardware has no default adapter. It is reported as not
        // enabled.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    }

    /**
     * All Gatt Profiles are supported by API 18 and above.
     *
     * @return true if gatt profiles supported, false otherwise.
     *
     * @see [BluetoothProfile.GATT], [BluetoothProfile.GATT_SERVER]
     */
    fun isGattProfilesSupported(): Boolean = Utils.is18AndAbove()

    /**
     * Returns whether the headset profile is connected.
     *
     * @return true if headset is connected
     *
     * @see [BluetoothProfile.HEADSET]
     */
    fun isHeadsetConnected(): Boolean? {
        return isProfileConnected(HEADSET)
    }

    /**
     * Returns whether the health profile is connected.
     *
     * @return true if health is connected
     *
     * @see [BluetoothProfile.HEALTH]
     */
    fun isHealthConnected(): Boolean? {
        return isProfileConnected(HEALTH)
    }

    /**
     * Returns whether Bluetooth is currently disabled.
     * @return true if bluetooth disabled.
     */
    fun isNotEnabled(): Boolean {
        return !isEnabled()
    }

    /**
     * Returns whether the profile is in the [STATE_CONNECTED] state.
     * @return true if connected, false if not or bluetooth is disabled,
     * null if the state couldn't be read.
     *
     * @see [BluetoothAdapter.getProfileConnectionState]
     */
    fun isProfileConnected(profile: Int): Boolean? {
        return isProfileInState(profile, STATE_CONNECTED)
    }

    /**
     * Returns true if profile state matches that of the provided state.
     *
     * @param profile A Bluetooth profile.
     * @param state The state to check against.
     * @return true if profile state matches that of the provided state.
     */
    fun isProfileInState(profile: Int, state: Int): Boolean? {
        // A disabled or missing adapter short-circuits to false, not null. isEnabled treats a null
        // adapter as disabled.
        if (isNotEnabled()) {
            return false
        }

        // The result starts as null so that a failed query is reported as null rather than as
        // false. Callers can then tell "unknown" apart from "not in state".
        var enabled: Boolean? = null
        val adapter = btAdapter()

        // The adapter is fetched again after the enabled check. Null is still handled so that no
        // call is made on a missing adapter.
        if (adapter != null) {
            try {
                enabled = adapter.getProfileConnectionState(profile) == state
            } catch (e: Throwable) {
                // Every Throwable is caught, including a SecurityException when permission is
                // missing. It is only logged, and the method then returns null.
                Log.w(TAG, "error = ${e.localizedMessage}")
            }
        }

        return enabled
    }

    /**
     * SAP profile was added in API 23
     *
     * @return true if sap profile is supported
     * @see [BluetoothProfile.SAP]
     */
    fun isSapProfileSupported(): Boolean = Utils.is23AndAbove()
}
