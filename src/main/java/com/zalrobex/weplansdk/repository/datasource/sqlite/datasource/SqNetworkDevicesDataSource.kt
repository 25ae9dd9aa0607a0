/*
 * Stores network devices snapshots as NetworkDevicesEntity rows, tagged with the account's
 * relation line plan id at insert time, and reads them back by timestamp range or oldest first for
 * upload and deletion.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.network.devices.datasource.NetworkDevicesDataSource

/**
 * The network devices scans in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqNetworkDevicesDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : NetworkDevicesDataSource<NetworkDevicesSerializable> {

    private val dao: Dao<NetworkDevicesEntity, Int> by lazy { sdkDao(context) }

    override fun add(snapshot: NetworkDevicesSnapshot) {
        // getExtraData is called on every add, so a change of line plan applies to later rows
        // only.
        dao.create(NetworkDevicesEntity(snapshot, getExtraData().relationLinePlanId))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<NetworkDevicesSerializable> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): NetworkDevicesSerializable? = dao.queryFirst()

    override fun deleteData(data: List<NetworkDevicesSerializable>) {
        // Items must be NetworkDevicesEntity, as returned by getData or getFirst; any other type
        // fails the cast.
        dao.deleteIds(data.map { (it as NetworkDevicesEntity).id })
    }
}
