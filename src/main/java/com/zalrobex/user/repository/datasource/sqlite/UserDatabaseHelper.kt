/*
 * Opens the SQLite file through ORMLite. On a fresh install it creates the four entity tables, and
 * on an existing file it hands each version step to DatabaseChangeFactory. The companion keeps a
 * single helper per process, so every data source that calls getInstance shares one open helper
 * and its DAOs. A device with no file starts directly at DATABASE_VERSION, so onCreate has to
 * create every table that the newest version has.
 */
package com.zalrobex.user.repository.datasource.sqlite

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.zalrobex.user.database.changes.DatabaseChangeFactory
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.datasource.sqlite.model.UserInfoEntity
import com.zalrobex.utils.logger.Logger

/**
 * The SDK user's database: its account, access token, SIMs and user info. Version 1 held the
 * account and its token; the later versions are the changes in DatabaseChange.
 */
class UserDatabaseHelper private constructor(private val context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "weplan_user.db"
        /**
         * Raising this makes onUpgrade run on existing installs with oldVersion set to the stored
         * version, for example 1 or 2 going up to 3.
         */
        private const val DATABASE_VERSION = 3

        @SuppressLint("StaticFieldLeak")
        private var instance: UserDatabaseHelper? = null

        /**
         * Synchronized so two threads cannot both see null and build two helpers. Only the
         * application context is kept, so the static field holds no activity.
         */
        @Synchronized
        fun getInstance(context: Context): UserDatabaseHelper =
            instance ?: UserDatabaseHelper(context.applicationContext).also { instance = it }
    }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        listOf(AccountInfo::class.java, AccessToken::class.java, SdkSim::class.java, UserInfoEntity::class.java)
            .forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    /**
     * Errors met while applying the changes are logged under the DATABASE tag through the
     * notificator rather than thrown from here.
     */
    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        DatabaseChangeFactory.getChanges(context, object : DatabaseChangeFactory.ErrorNotificator {
            override fun notifyError(exception: Exception, message: String) {
                Logger.tag("DATABASE").error(exception, message)
            }
        }, connectionSource, database, oldVersion, newVersion).apply()
    }
}
