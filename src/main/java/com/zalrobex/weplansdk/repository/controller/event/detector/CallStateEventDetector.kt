/*
 * Publishes phone call state taken from the system phone-state broadcast, gated by the
 * READ_PHONE_STATE permission. start registers the receiver only when the permission is granted
 * and records that in isReceiverRegistered. stop checks that flag and then clears it. Each
 * broadcast checks the permission again, is parsed into a CallState, is cached in state and is
 * passed to updateStatus.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager

import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.utils.PermissionUtils

internal class CallStateEventDetector(
    private val context: Context
) : EventDetector<CallState>() {

    private val callReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                when (isPhoneStatePermissionGranted()) {
                    // The permission is rechecked on every broadcast because it can be revoked
                    // after start registered the receiver.
                    true -> state = parseCallState(intent)
                        .apply { updateStatus(this) }
                    false -> Unit
                }
            }

            private fun parseCallState(intent: Intent): CallState {
                // A missing state extra falls back to UNKNOWN's value and a missing number to an
                // empty string, so CallState.get never receives null.
                return CallState.get(
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: CallState.UNKNOWN.value,
                    intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: ""
                )
            }
        }
    }

    private var state: CallState = CallState.UNKNOWN

    private var isReceiverRegistered = false

    override fun start() {
        when(isPhoneStatePermissionGranted()) {
            true -> {
                IntentFilter().apply {
                    addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                }.also { filter ->
                    context.registerReceiver(callReceiver, filter)
                    isReceiverRegistered = true
                }
            }
            false -> Unit
        }
    }

    override fun stop() {

        // Only unregisters when start actually registered the receiver, since the permission
        // may have changed in between.
        when(isReceiverRegistered) {
            true -> {
                context.unregisterReceiver(callReceiver)
                isReceiverRegistered = false
            }
            false -> Unit
        }
    }

    private fun isPhoneStatePermissionGranted(): Boolean {
        return PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)
    }

}
