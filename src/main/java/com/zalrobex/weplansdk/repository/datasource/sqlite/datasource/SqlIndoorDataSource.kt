package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.indoor.datasource.IndoorDataSource

/**
 * The indoor snapshots in weplan_sdk.db, each stored under the account's current line plan.
 */
class SqlIndoorDataSource(context: Context, getExtraData: () -> AccountExtraDataReadable) :
    SqlIndoorTableDataSource<IndoorEntity>(context, getExtraData, IndoorEntity::class.java, ::IndoorEntity)

/**
 * A table of weplan_sdk.db with the indoor snapshot's columns, each row stored under the account's
 * current line plan.
 */
open class SqlIndoorTableDataSource<E : IndoorEntity>(
    context: Context,
    private val getExtraData: () -> AccountExtraDataReadable,
    entityClass: Class<E>,
    private val newEntity: () -> E
) : IndoorDataSource<E> {

    private val dao: Dao<E, Int> by lazy { SdkDatabaseHelper.getInstance(context).getDao<Dao<E, Int>, E>(entityClass) }

    override fun add(indoorData: IndoorData) {
        dao.create(newEntity().apply { fill(indoorData, getExtraData().relationLinePlanId) })
    }

    override fun getData(startMillis: Long, endMillis: Long, limit: Int): List<E> =
        dao.queryBetween(startMillis, endMillis, limit)

    override fun getFirst(): E? = dao.queryFirst()

    override fun deleteData(data: List<E>) {
        dao.delete(data)
    }
}
