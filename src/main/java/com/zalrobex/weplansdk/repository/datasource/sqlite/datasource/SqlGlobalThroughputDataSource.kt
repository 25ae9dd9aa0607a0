/*
 * Stores throughput sessions in weplan_sdk.db, each tagged with the line plan that getExtraData
 * returns at save time. They are returned in time windows for later deletion. Rows come back as
 * GlobalThroughputEntity objects typed as GlobalThroughputSerializable.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughput
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.global.model.GlobalThroughputSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.throughput.datasource.ThroughputtDataSource

/**
 * The throughput sessions in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlGlobalThroughputDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : ThroughputtDataSource<GlobalThroughputSerializable> {

    private val dao: Dao<GlobalThroughputEntity, Int> by lazy { sdkDao(context) }

    override fun save(throughput: GlobalThroughput) {
        dao.create(GlobalThroughputEntity(getExtraData().relationLinePlanId, throughput))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<GlobalThroughputSerializable> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): GlobalThroughputSerializable? = dao.queryFirst()

    override fun deleteData(data: List<GlobalThroughputSerializable>) {
        // Only GlobalThroughputEntity items carry a row id. Any other GlobalThroughputSerializable
        // in the list is dropped by the filter, and nothing is deleted for it.
        dao.deleteIds(data.filterIsInstance<GlobalThroughputEntity>().map { it.id })
    }
}
