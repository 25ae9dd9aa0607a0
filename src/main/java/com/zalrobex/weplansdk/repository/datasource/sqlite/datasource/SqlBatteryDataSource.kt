/*
 * Stores battery aggregates in weplan_sdk.db and returns them in time windows. A period's row is
 * found by timestamp, granularity and the current line plan, then changed with update, or it is
 * inserted with createBatteryStatusData.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus

/**
 * The battery aggregates in weplan_sdk.db; a period's row is looked up for the account's current
 * line plan.
 */
class SqlBatteryDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : BatteryDataSource<BatteryStatus> {

    private val dao: Dao<BatteryStatus, Int> by lazy { sdkDao(context) }

    override fun getBatteryStatus(timestamp: Long, granularity: Int): BatteryStatus? =
        dao.queryBuilder().where()
            .eq("timestamp", timestamp).and()
            .eq("granularity", granularity).and()
            .eq("relation_line_plan_id", getExtraData().relationLinePlanId)
            .queryForFirst()

    /**
     * The line plan id here comes from the caller, not from getExtraData. getBatteryStatus finds
     * the new row only when the two ids are equal. create sets the generated id on the returned
     * object.
     */
    override fun createBatteryStatusData(dateTime: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus =
        BatteryStatus(dateTime, relationLinePlanId, granularity).also { dao.create(it) }

    override fun update(batteryStatus: BatteryStatus) {
        dao.update(batteryStatus)
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<BatteryStatus> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): BatteryStatus? = dao.queryFirst()

    override fun deleteData(data: List<BatteryStatus>) {
        // ORMLite deletes each given object by its id.
        dao.delete(data)
    }
}
