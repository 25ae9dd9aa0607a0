package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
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

    private val dao: Dao<MobilitySnapshotEntity, Int> by lazy {
        SdkDatabaseHelper.getInstance(context).getDao<Dao<MobilitySnapshotEntity, Int>, MobilitySnapshotEntity>(MobilitySnapshotEntity::class.java)
    }

    override fun save(snapshot: MobilitySnapshot) {
        dao.create(MobilitySnapshotEntity(getExtraData().relationLinePlanId, snapshot))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<MobilitySnapshotComplete> =
        dao.queryBuilder().orderBy("timestamp_start", true).limit(limit.toLong()).where()
            .ge("timestamp_start", startMillis).and()
            .le("timestamp_start", endMillis)
            .query()

    override fun getFirst(): MobilitySnapshotComplete? =
        dao.queryBuilder().orderBy("timestamp_start", true).queryForFirst()

    override fun deleteData(data: List<MobilitySnapshotComplete>) {
        dao.deleteIds(data.filterIsInstance<MobilitySnapshotPersisted>().map { it.id })
    }
}
