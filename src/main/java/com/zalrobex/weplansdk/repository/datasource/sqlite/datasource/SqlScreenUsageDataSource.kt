/*
 * Stores screen usage rows in weplan_sdk.db and returns them in time windows. A row is looked up
 * by period, granularity, mobility status and line plan. get finds an existing row, create inserts
 * a new one, and update writes a changed row back by id. getExtraData is read on each get and
 * create.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenSnapshot
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.screen.datasource.ScreenUsageDataSource

/**
 * The screen usages in weplan_sdk.db; a period's row is looked up by date, granularity, mobility
 * and the account's current line plan.
 */
class SqlScreenUsageDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : ScreenUsageDataSource<ScreenUsageEntity> {

    private val dao: Dao<ScreenUsageEntity, Int> by lazy { sdkDao(context) }

    override fun get(snapshot: ScreenSnapshot, date: WeplanDate, granularity: Int): ScreenUsageEntity? =
        dao.queryBuilder().where()
            .eq("timestamp", date.millis).and()
            .eq("granularity", granularity).and()
            .eq("mobility", snapshot.mobilityStatus.readableName).and()
            .eq("id_rlp", getExtraData().relationLinePlanId)
            .queryForFirst()

    override fun update(data: ScreenUsageEntity) {
        dao.update(data)
    }

    override fun create(date: WeplanDate, snapshot: ScreenSnapshot, granularity: Int) {
        // create returns nothing, so the new row has to be fetched through get before it can be
        // passed to update.
        dao.create(ScreenUsageEntity(date, snapshot, granularity, getExtraData().relationLinePlanId))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<ScreenUsageEntity> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): ScreenUsageEntity? = dao.queryFirst()

    override fun deleteData(data: List<ScreenUsageEntity>) {
        dao.delete(data)
    }
}
