/*
 * Stores cell identities at most once per aggregation interval. add writes only when the last
 * stored date plus the policy's granularity is already in the past. get builds each identity by
 * invoking the stored suppliers.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.controller.data.cell.repository.CellIdentityRepository
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellIdentityDataSource

class CellIdentityDataRepository(
    cellDataIdentityDataSource: CellIdentityDataSource<() -> CellIdentity>,
    private val dataAggregationPolicy: KpiGenPolicy
) : CellIdentityRepository {

    private val dataSource = cellDataIdentityDataSource

    override fun add(cellIdentity: CellIdentity) {
        if (isUpdateNeeded()) {
            Logger.info("Adding cell Identity (id=${cellIdentity.cellId}, mcc=${cellIdentity.countryIdentifier}, mnc=${cellIdentity.networkCarrierIdentifier})")
            dataSource.add(cellIdentity)
        } else {
            Logger.info("No need to add cell identity")
        }
    }

    private fun isUpdateNeeded(): Boolean {
        // Example: with a 60-minute granularity and a last stored time of 10:00, adds are let
        // through only after 11:00. Earlier adds are logged and skipped.
        return dataSource.getLastDate().plusMinutes(dataAggregationPolicy.granularityInMinutes).isBeforeNow()
    }

    override fun get(): List<CellIdentity> = dataSource.all.map { it() }

    override fun clear() {
        dataSource.clear()
    }

}
