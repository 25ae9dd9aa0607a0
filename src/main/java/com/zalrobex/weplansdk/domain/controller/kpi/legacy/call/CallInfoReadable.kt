package com.zalrobex.weplansdk.domain.controller.kpi.legacy.call

import com.zalrobex.utils.date.WeplanDate

/**
 * One call of the call log: its type, start date, duration and the SIM subscription it went
 * through.
 */
interface CallInfoReadable {
    @Suppress("DEPRECATION")
    val callType: CallType
    val date: WeplanDate
    val durationInSeconds: Long
    val subscriptionId: Int
}
