package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.location.datasource.LocationGroupDataSource

/**
 * The location groups in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlLocationGroupDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : LocationGroupDataSource<LocationGroupSerializable> {

    private val dao: Dao<LocationGroupEntity, Int> by lazy {
        SdkDatabaseHelper.getInstance(context).getDao<Dao<LocationGroupEntity, Int>, LocationGroupEntity>(LocationGroupEntity::class.java)
    }

    override fun save(locationGroup: LocationGroup) {
        dao.create(LocationGroupEntity(getExtraData().relationLinePlanId, locationGroup))
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<LocationGroupSerializable> =
        dao.queryBuilder().orderBy("timestamp_start", true).limit(limit.toLong()).where()
            .ge("timestamp_start", startMillis).and()
            .le("timestamp_start", endMillis)
            .query()

    override fun getFirst(): LocationGroupSerializable? =
        dao.queryBuilder().orderBy("timestamp_start", true).queryForFirst()

    override fun deleteData(data: List<LocationGroupSerializable>) {
        deleteById(data.map { it.id })
    }

    override fun deleteById(idList: List<Int>) {
        dao.deleteIds(idList)
    }
}
