package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper

/**
 * The DAO of one table of weplan_sdk.db.
 */
internal inline fun <reified T, ID> sdkDao(context: Context): Dao<T, ID> =
    SdkDatabaseHelper.getInstance(context).getDao<Dao<T, ID>, T>(T::class.java)

/**
 * Rows whose time column lies from startMillis to endMillis, oldest first, at most limit of them.
 */
internal fun <T> Dao<T, Int>.queryBetween(startMillis: Long, endMillis: Long, limit: Int, column: String = "timestamp"): List<T> =
    queryBuilder().orderBy(column, true).limit(limit.toLong()).where()
        .ge(column, startMillis).and()
        .le(column, endMillis)
        .query()

/**
 * The oldest row by its time column, null in an empty table.
 */
internal fun <T> Dao<T, Int>.queryFirst(column: String = "timestamp"): T? =
    queryBuilder().orderBy(column, true).queryForFirst()
