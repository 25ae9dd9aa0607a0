/*
 * Folds a screen snapshot into an aggregated screen-usage record. Launches and duration are added
 * to the totals, and the session minimum and maximum widen when the snapshot's total duration
 * falls outside them.
 */
package com.zalrobex.weplansdk.repository.screen

import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.ScreenUsageKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.AggregatedKpiRepository
import com.zalrobex.weplansdk.repository.screen.datasource.ScreenUsageDataSource
import com.zalrobex.weplansdk.repository.screen.model.UpdatableScreenUsage

internal class ScreenUsageDataRepository<SCREEN:UpdatableScreenUsage>(
    screenDataSource: ScreenUsageDataSource<SCREEN>
) : AggregatedKpiRepository<ScreenSnapshot, SCREEN>(screenDataSource),
    ScreenUsageKpiRepository<SCREEN> {

    /**
     * Example: a stored min of 5000 and max of 20000 with a snapshot total of 3000 adds 3000 to
     * the duration, sets min to 3000 and leaves max unchanged.
     */
    override fun applyUpdates(updatableData: SCREEN, snapshot: ScreenSnapshot) {
        updatableData.addLaunches(snapshot.launches)
        updatableData.addDuration(snapshot.totalDuration)

        // The comparisons are strict, so a total equal to the current min or max triggers no
        // update.
        if (snapshot.totalDuration < updatableData.sessionMinDuration) {
            updatableData.updateSessionMin(snapshot.totalDuration)
        }

        if (snapshot.totalDuration > updatableData.sessionMaxDuration) {
            updatableData.updateSessionMax(snapshot.totalDuration)
        }
    }
}
