package com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model

import com.zalrobex.weplansdk.domain.controller.data.screen.ScreenState

/**
 * The screen state at a snapshot and the time since the screen last went on and off (null when
 * not seen).
 */
interface ScreenUsageInfo {
    val screenState: ScreenState
    val elapsedTimeFromScreenOnInMillis: Long?
    val elapsedTimeFromScreenOffInMillis: Long?
}
