/*
 * Stores Wi-Fi scan snapshots in weplan_sdk.db, each tagged with the line plan current at save
 * time, and returns them in time windows. Rows can be removed either from items that were read
 * back or from a bare id list; both paths go through deleteIds.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSnapshotDataSource

/**
 * The Wi-Fi scans in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlWifiScanSnapshotDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : ScanWifiSnapshotDataSource<ScanWifiSnapshotComplete> {

    private val dao: Dao<ScanWifiSnapshotEntity, Int> by lazy { sdkDao(context) }

    override fun save(snapshot: ScanWifiSnapshot) {
        dao.create(ScanWifiSnapshotEntity(snapshot, getExtraData().relationLinePlanId))
    }

    override fun deleteById(ids: List<Int>) {
        // For callers that hold only row ids and not the read items.
        dao.deleteIds(ids)
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<ScanWifiSnapshotComplete> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): ScanWifiSnapshotComplete? = dao.queryFirst()

    override fun deleteData(data: List<ScanWifiSnapshotComplete>) {
        // Items should be rows read back from this table so that their ids point at stored rows.
        dao.deleteIds(data.map { it.id })
    }
}
