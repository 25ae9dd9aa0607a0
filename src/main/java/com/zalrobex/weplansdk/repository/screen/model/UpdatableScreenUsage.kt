/*
 * Mutable screen-usage record that ScreenUsageDataRepository uses to fold snapshots into the
 * stored totals.
 */
package com.zalrobex.weplansdk.repository.screen.model

import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage

interface UpdatableScreenUsage: ScreenUsage {
    fun addDuration(duration: Long)
    fun addLaunches(launches: Int)
    fun updateSessionMax(duration: Long)
    fun updateSessionMin(duration: Long)
}
