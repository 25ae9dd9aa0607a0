/*
 * Exposes a SIM-state broadcast intent as SimExtraInfo by reading its extras on every property
 * access instead of copying them. Each getter requires a non-null extras bundle. Missing keys fall
 * back to an empty string, 1 for the slot, or 0 for the phone and subscription.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Intent

import com.zalrobex.weplansdk.domain.controller.data.sim.SimExtraInfo
import com.zalrobex.weplansdk.domain.controller.data.sim.SimState

class SimExtraInfoFromIntent(private val intent: Intent) : SimExtraInfo {
    override val phoneName: String
        get() = intent.extras!!.getString("phoneName") ?: ""

    override val reason: String
        get() = intent.extras!!.getString("reason") ?: ""

    override val simState: SimState
        get() = SimState.get(intent.extras!!.getString("ss") ?: "")

    override val slot: Int
        get() = intent.extras!!.getInt("slot", 1)

    override val phone: Int
        get() = intent.extras!!.getInt("phone", 0)

    override val subscription: Int
        get() = intent.extras!!.getInt("subscription", 0)


    override fun toString(): String = "SimInfo -> phoneName" +
            "$phoneName, reason: $reason, ss: $simState, slot: $slot, " +
            "phone: $phone, subscription: $subscription"
}
