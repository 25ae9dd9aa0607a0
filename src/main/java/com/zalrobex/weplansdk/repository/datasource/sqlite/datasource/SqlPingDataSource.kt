/*
 * Stores ping results in weplan_sdk.db, each tagged with the line plan current at save time. It
 * returns them in time windows and can also give the most recent one.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfoSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource

/**
 * The pings in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlPingDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : PingDataSource<NetworkPingInfoSerializable> {

    private val dao: Dao<Ping, Int> by lazy { sdkDao(context) }

    override fun save(pingInfo: NetworkPingInfo) {
        dao.create(Ping(pingInfo, getExtraData().relationLinePlanId))
    }

    override fun getLast(): NetworkPingInfoSerializable? =
        dao.queryBuilder().orderBy("timestamp", false).queryForFirst()

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<NetworkPingInfoSerializable> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): NetworkPingInfoSerializable? = dao.queryFirst()

    override fun deleteData(data: List<NetworkPingInfoSerializable>) {
        // Deletes by the id each item exposes, so items should be rows read back from this table.
        dao.deleteIds(data.map { it.id })
    }
}
