/*
 * Stores app throughput records in weplan_sdk.db and returns them in time windows so they can be
 * deleted later. The DAO is built lazily on first use. getExtraData is read at each save, so a
 * record takes the line plan that is current when it is written, not when this object was built.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput

/**
 * The app throughputs in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlAppThroughputDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) {

    private val dao: Dao<AppThroughput, Int> by lazy { sdkDao(context) }

    fun save(throughput: AppThroughputReadable) {
        dao.create(AppThroughput(getExtraData().relationLinePlanId, throughput))
    }

    fun getData(startMillis: Long, endMillis: Long, limit: Int): List<AppThroughput> =
        dao.queryBetween(startMillis, endMillis, limit)

    fun getFirst(): AppThroughput? = dao.queryFirst()

    fun deleteData(data: List<AppThroughput>) {
        // Deletes by generated id, so the list should hold rows read back from this table. An
        // AppThroughput that was never inserted has id 0.
        dao.deleteIds(data.map { it.id })
    }
}
