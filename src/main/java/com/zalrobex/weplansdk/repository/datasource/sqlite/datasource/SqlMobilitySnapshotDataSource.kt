/*
 * Stores mobility periods in weplan_sdk.db, each tagged with the line plan current at save time.
 * The window and the first row are taken on the timestamp_start column. The class is visible only
 * inside its module.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.mobility.MobilitySnapshotPersisted
import com.zalrobex.weplansdk.repository.mobility.datasource.MobilitySnapshotDataSource

/**
 * The mobility periods in weplan_sdk.db, each stored under the account's current line plan.
 */
internal class SqlMobilitySnapshotDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : MobilitySnapshotDataSource<MobilitySnapshotComplete> {

    private val dao: Dao<MobilitySnapshotEntity, Int> by lazy { sdkDao(context) }

    override fun save(snapshot: MobilitySnapshot) {
        dao.create(MobilitySnapshotEntity(getExtraData().relationLinePlanId, snapshot))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<MobilitySnapshotComplete> =
        dao.queryBetween(startMillis, endMillis, limit, "timestamp_start")

    override fun getFirst(): MobilitySnapshotComplete? = dao.queryFirst("timestamp_start")

    override fun deleteData(data: List<MobilitySnapshotComplete>) {
        // Only MobilitySnapshotPersisted items expose an id. Other items in the list are dropped
        // by the filter, and no row is deleted for them.
        dao.deleteIds(data.filterIsInstance<MobilitySnapshotPersisted>().map { it.id })
    }
}
