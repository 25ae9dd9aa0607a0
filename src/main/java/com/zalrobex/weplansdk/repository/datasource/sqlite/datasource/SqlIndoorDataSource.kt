package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.indoor.datasource.IndoorDataSource

/**
 * The indoor snapshots in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlIndoorDataSource(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable
) : IndoorDataSource<IndoorEntity> {

    private val dao: Dao<IndoorEntity, Int> by lazy { sdkDao(context) }

    override fun add(indoorData: IndoorData) {
        dao.create(IndoorEntity().apply { fill(indoorData, getExtraData().relationLinePlanId) })
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<IndoorEntity> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): IndoorEntity? = dao.queryFirst()

    override fun deleteData(data: List<IndoorEntity>) {
        dao.delete(data)
    }
}
