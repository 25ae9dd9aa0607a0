/*
 * Stores location groups in weplan_sdk.db, each tagged with the line plan current at save time.
 * The time window and the first row are taken on the timestamp_start column, which is passed to
 * queryBetween and queryFirst by name. deleteData maps items to ids and reuses deleteById.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.location.datasource.LocationGroupDataSource

/**
 * The location groups in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlLocationGroupDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : LocationGroupDataSource<LocationGroupSerializable> {

    private val dao: Dao<LocationGroupEntity, Int> by lazy { sdkDao(context) }

    override fun save(locationGroup: LocationGroup) {
        dao.create(LocationGroupEntity(getExtraData().relationLinePlanId, locationGroup))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<LocationGroupSerializable> =
        dao.queryBetween(startMillis, endMillis, limit, "timestamp_start")

    override fun getFirst(): LocationGroupSerializable? = dao.queryFirst("timestamp_start")

    override fun deleteData(data: List<LocationGroupSerializable>) {
        // Both deletion paths end in deleteIds, so deleting a list read from getData is the same
        // as deleting its ids.
        deleteById(data.map { it.id })
    }

    override fun deleteById(idList: List<Int>) {
        dao.deleteIds(idList)
    }
}
