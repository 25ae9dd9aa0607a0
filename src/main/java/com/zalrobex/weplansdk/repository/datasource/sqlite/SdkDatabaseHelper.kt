/*
 * Opens weplan_sdk.db through ORMLite as a process-wide singleton. A fresh database gets every
 * table in the tables list created; an existing one at a lower version is migrated by the change
 * set DatabaseChangeFactory builds for the old and new versions, with errors reported to the
 * DATABASE log tag. DAOs elsewhere are obtained from getInstance, so every data source shares this
 * one helper.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.database.changes.DatabaseChangeFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo

/**
 * The SDK's database, weplan_sdk.db. Its file existing is what SdkInit and ServiceRising take as
 * "the SDK was set up here". An older file is brought to the current version by the changes in
 * DatabaseChange.
 */
class SdkDatabaseHelper private constructor(private val context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "weplan_sdk.db"
        /**
         * Raising this number is what makes SQLite call onUpgrade on existing installs; onCreate
         * alone never runs for them.
         */
        private const val DATABASE_VERSION = 29

        /**
         * An entity class must be listed here for onCreate to create its table on a fresh install.
         */
        private val tables: List<Class<*>> = listOf(SdkConfig::class.java, Preference::class.java, BatteryStatus::class.java,
            MobilitySnapshotEntity::class.java, GlobalThroughputEntity::class.java, AppThroughput::class.java, LocationGroupEntity::class.java,
            AppCellTraffic::class.java, AppUsage::class.java, SsidInfo::class.java, CellIdentityModel::class.java,
            Ping::class.java, ScreenUsageEntity::class.java, PhoneCallEntity::class.java,
            ScanWifiSnapshotEntity::class.java, IndoorEntity::class.java, ActiveSnapshotEntity::class.java,
            NetworkDevicesEntity::class.java, CellData::class.java)

        /**
         * Holds the helper built from the application context, so the stored context is not an
         * activity.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SdkDatabaseHelper? = null

        /**
         * Synchronized so that concurrent first calls build a single helper; later calls return
         * the stored one whatever context they pass.
         */
        @Synchronized
        fun getInstance(context: Context): SdkDatabaseHelper =
            instance ?: SdkDatabaseHelper(context.applicationContext).also { instance = it }
    }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // createTableIfNotExists leaves an existing table untouched, so a table already present
        // does not fail creation.
        tables.forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // Migration steps come from DatabaseChangeFactory for the oldVersion to newVersion span
        // and run through apply; the notificator given here logs any reported exception and
        // message under the DATABASE tag.
        DatabaseChangeFactory.getChanges(context, object : DatabaseChangeFactory.ErrorNotificator {
            override fun notifyError(exception: Exception, message: String) {
                Logger.tag("DATABASE").error(exception, message)
            }
        }, connectionSource, database, oldVersion, newVersion).apply()
    }
}
