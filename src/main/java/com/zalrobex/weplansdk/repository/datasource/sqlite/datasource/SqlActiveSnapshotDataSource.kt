package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.indoor.datasource.IndoorDataSource

/**
 * The active snapshots in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlActiveSnapshotDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : IndoorDataSource<ActiveSnapshotEntity> {

    private val dao: Dao<ActiveSnapshotEntity, Int> by lazy { sdkDao(context) }

    override fun add(indoorData: IndoorData) {
        dao.create(ActiveSnapshotEntity().apply { fill(indoorData, getExtraData().relationLinePlanId) })
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<ActiveSnapshotEntity> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): ActiveSnapshotEntity? = dao.queryFirst()

    override fun deleteData(data: List<ActiveSnapshotEntity>) {
        dao.delete(data)
    }
}
