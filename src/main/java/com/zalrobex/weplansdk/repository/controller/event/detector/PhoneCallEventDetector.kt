/*
 * Tracks the call state from phone-state broadcasts. Each broadcast, and each request for current
 * data, builds a fresh CallIdentifier from that state, the voice network type and the newest
 * call-log row. start registers the receiver only when READ_PHONE_STATE is granted and records
 * that it did, so stop unregisters only what was registered. The IWLAN check and the call-log read
 * re-check their permissions on every call.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.provider.CallLog
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallIdentifier
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallInfoReadable
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.CallType
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.utils.PermissionUtils

/**
 * Publishes the call state from the phone-state broadcasts, with Wi-Fi calling availability and
 * the last call of the call log (read only with READ_CALL_LOG).
 */
@Suppress("DEPRECATION")
internal class PhoneCallEventDetector(private val context: Context) : EventDetector<CallIdentifier>() {

    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    /**
     * Holds the last state seen in a broadcast. It stays UNKNOWN until the first one arrives, and
     * getCurrentData reports it even when the receiver was never registered.
     */
    private var callState: CallState = CallState.UNKNOWN

    /**
     * Guards stop, because unregisterReceiver throws IllegalArgumentException for a receiver that
     * is not registered.
     */
    private var receiverRegistered = false

    private val callReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                // A missing state extra maps to UNKNOWN's value and a missing number to an empty
                // string, so CallState.get always receives two non-null strings.
                callState = CallState.get(
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: CallState.UNKNOWN.value,
                    intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: ""
                )
                // Each broadcast publishes a full snapshot, so the voice network and the call log
                // are read at that moment.
                updateStatus(currentIdentifier())
            }
        }
    }

    override fun start() {
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)) {
            context.registerReceiver(callReceiver, IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
            receiverRegistered = true
        }
    }

    override fun stop() {
        if (receiverRegistered) {
            context.unregisterReceiver(callReceiver)
            receiverRegistered = false
        }
    }

    override fun getCurrentData(): CallIdentifier = currentIdentifier()

    private fun currentIdentifier(): CallIdentifier {
        // The values are read once here and frozen in the returned object, so later changes never
        // alter an identifier that was already published.
        val state = callState
        val voWifi = isVoWifiAvailable()
        val lastCall = readLastCall()
        return object : CallIdentifier {
            override val callState: CallState = state
            override val isVoWifiAvailable: Boolean = voWifi
            override val lastCallInfo: CallInfoReadable? = lastCall
            override fun toString(): String = "$callState, voWifi: $isVoWifiAvailable"
        }
    }

    /**
     * Voice goes over Wi-Fi when the voice network is IWLAN.
     */
    @SuppressLint("MissingPermission")
    private fun isVoWifiAvailable(): Boolean =
        PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE) &&
            telephonyManager.voiceNetworkType == TelephonyManager.NETWORK_TYPE_IWLAN

    private fun readLastCall(): CallInfoReadable? {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        return try {
            // Sorting by date descending makes the first row the newest call. An empty log or a
            // null cursor gives null.
            context.contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                arrayOf(CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.PHONE_ACCOUNT_ID),
                null, null, "${CallLog.Calls.DATE} DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                // The column indices follow the projection order: type, date, duration, phone
                // account id.
                val type = CallType.get(cursor.getInt(0))
                val date = WeplanDate(cursor.getLong(1))
                val duration = cursor.getLong(2)
                // The phone account id is stored as text. When it is null or not a number, the
                // subscription id is -1.
                val subscription = cursor.getString(3)?.toIntOrNull() ?: -1
                object : CallInfoReadable {
                    override val callType: CallType = type
                    override val date: WeplanDate = date
                    override val durationInSeconds: Long = duration
                    override val subscriptionId: Int = subscription
                }
            }
        } catch (e: Exception) {
            // Any exception from the query or the cursor yields null, so a failing read leaves
            // lastCallInfo empty instead of escaping into onReceive.
            null
        }
    }
}
