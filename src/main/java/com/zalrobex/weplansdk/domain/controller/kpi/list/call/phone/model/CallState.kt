/*
 * Maps TelephonyManager call-state extras to a sealed call state, keeping the phone number for
 * ringing and offhook.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model

import android.telephony.TelephonyManager

sealed class CallState private constructor(val value: String, val callStatus: CallStatus, val phone: String = "") {
    /**
     * The phone is appended only when non-empty, e.g. "CallState: RINGING, Phone: 123".
     */
    override fun toString(): String = "CallState: ${javaClass.simpleName}${if (phone.isNotEmpty()) ", Phone: $phone" else ""}"

    companion object {
        /**
         * Any unmatched value gives UNKNOWN. phoneNumber is dropped for IDLE and UNKNOWN.
         */
        fun get(value: String, phoneNumber: String = ""): CallState {
            return when (value) {
                TelephonyManager.EXTRA_STATE_IDLE -> IDLE
                TelephonyManager.EXTRA_STATE_RINGING -> RINGING(phoneNumber)
                TelephonyManager.EXTRA_STATE_OFFHOOK -> OFFHOOK(phoneNumber)
                else -> UNKNOWN
            }
        }
    }

    object UNKNOWN : CallState("Unknown", CallStatus.Unknown)
    object IDLE : CallState(TelephonyManager.EXTRA_STATE_IDLE, CallStatus.Idle)
    class RINGING(phone: String) : CallState(TelephonyManager.EXTRA_STATE_RINGING, CallStatus.Ringing, phone)
    class OFFHOOK(phone: String) : CallState(TelephonyManager.EXTRA_STATE_OFFHOOK, CallStatus.Offhook, phone)
}
