/*
 * Keeps per-app usage rows in weplan_sdk.db and returns them in time windows. getAppUsage finds a
 * period's existing row, createAppUsageData inserts a new one, and update writes changes back by
 * id. getExtraData is read on every create and lookup, so both use the line plan current at that
 * moment.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage

/**
 * The apps' usage records in weplan_sdk.db under the account's current line plan.
 */
class SqlAppUsageDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : AppUsageDataSource<AppUsage> {

    private val dao: Dao<AppUsage, Int> by lazy { sdkDao(context) }

    override fun createAppUsageData(dateTime: WeplanDate, granularity: Int): AppUsage =
        AppUsage(getExtraData().relationLinePlanId, dateTime, granularity).also { dao.create(it) }

    override fun getAppUsage(appUid: Int, timestamp: Long, granularity: Int): AppUsage? =
        dao.queryBuilder().where()
            .eq("uid", appUid).and()
            .eq("timestamp", timestamp).and()
            .eq("granularity", granularity).and()
            .eq("id_rlp", getExtraData().relationLinePlanId)
            .queryForFirst()

    override fun update(appUsage: AppUsage) {
        // ORMLite updates by id, so the object must come from this table, through a lookup or
        // createAppUsageData.
        dao.update(appUsage)
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<AppUsage> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): AppUsage? = dao.queryFirst()

    override fun deleteData(data: List<AppUsage>) {
        dao.deleteIds(data.map { it.id })
    }
}
