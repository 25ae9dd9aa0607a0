package com.zalrobex.weplansdk.domain.controller.kpi.legacy.call

import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.CallState

/**
 * The phone's call state, whether calls can go over Wi-Fi, and the last finished call of the call
 * log (null without it).
 */
interface CallIdentifier {
    val callState: CallState
    val isVoWifiAvailable: Boolean
    val lastCallInfo: CallInfoReadable?
}
