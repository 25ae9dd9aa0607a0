package com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model

/**
 * The screen use of one period and mobility status: summed duration and launches, and the
 * shortest and longest session.
 */
interface ScreenUsage : ScreenSnapshot {
    val idRlp: Int
    val sessionMinDuration: Long
    val sessionMaxDuration: Long
    val granularity: Int
}
