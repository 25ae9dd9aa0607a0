/*
 * Declares storage for indoor data on top of the generic KpiDataSource and adds a way to store one
 * snapshot.
 */
package com.zalrobex.weplansdk.repository.indoor.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored indoor snapshots, one record a snapshot.
 */
interface IndoorDataSource<INDOOR : IndoorDataSerializable> : KpiDataSource<IndoorData, INDOOR> {
    /**
     * Takes the domain IndoorData, not the stored INDOOR type.
     */
    fun add(indoorData: IndoorData)
}
