/*
 * Extends KpiDataSource for location groups with saving one group and deleting groups by id.
 */
package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored location groups.
 */
interface LocationGroupDataSource<GROUP> : KpiDataSource<LocationGroup, GROUP> {
    fun save(locationGroup: LocationGroup)
    /**
     * Takes a list, so several rows are removed in one call.
     */
    fun deleteById(idList: List<Int>)
}
