package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput

/**
 * The app throughputs in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlAppThroughputDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) {

    private val dao: Dao<AppThroughput, Int> by lazy {
        SdkDatabaseHelper.getInstance(context).getDao<Dao<AppThroughput, Int>, AppThroughput>(AppThroughput::class.java)
    }

    fun save(throughput: AppThroughputReadable) {
        dao.create(AppThroughput(getExtraData().relationLinePlanId, throughput))
    }

    fun getData(startMillis: Long, endMillis: Long, limit: Int): List<AppThroughput> =
        dao.queryBuilder().orderBy("timestamp", true).limit(limit.toLong()).where()
            .ge("timestamp", startMillis).and()
            .le("timestamp", endMillis)
            .query()

    fun getFirst(): AppThroughput? = dao.queryBuilder().orderBy("timestamp", true).queryForFirst()

    fun deleteData(data: List<AppThroughput>) {
        dao.deleteIds(data.map { it.id })
    }
}
