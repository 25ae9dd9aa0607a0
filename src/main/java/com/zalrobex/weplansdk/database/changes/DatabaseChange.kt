/*
 * Builds the schema change for one database version number and applies it to the SDK's SQLite
 * database through ORMLite. A caller gets a step from the companion's `get` with a version number
 * and then calls `apply` on it. Each step creates a table, adds missing columns, or moves account
 * data into the user module and drops the old tables. Table creation uses `createTableIfNotExists`
 * and column adds check first, so re-running those steps on a schema that already has the change
 * adds nothing. All helpers share the step's `ConnectionSource`, and the column check also reads
 * the raw `SQLiteDatabase`.
 */
package com.zalrobex.weplansdk.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.database.changes.DatabaseUpdateCommand
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Root of every schema step; each subclass implements `apply` from `DatabaseUpdateCommand`, and
 * the helpers below build DAOs and table metadata from the `connectionSource` held here.
 */
sealed class DatabaseChange(
    private val connectionSource: ConnectionSource
) : DatabaseUpdateCommand {

    /**
     * The DAO type is chosen by the caller's type arguments, so the result of
     * `DaoManager.createDao` is returned as whatever `DAO` the call site asks for.
     */
    fun <DAO : Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO {
        return DaoManager.createDao(connectionSource, clazz)
    }

    /**
     * Fixes the id type to `Any`, so the helpers can get a DAO for any entity class without
     * knowing its primary key type.
     */
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        return getDao<BaseDaoImpl<T, Any>, T, Any>(clazz)
    }

    /**
     * Builds ORMLite table metadata from the entity class; in this class it is used only to read
     * the table name.
     */
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> {
        return TableInfo(connectionSource, getBaseDao(clazz), clazz)
    }

    /**
     * A table that already exists is left as is, so a step that calls this twice does nothing the
     * second time. A `SQLException` is logged and swallowed, so `apply` returns normally and the
     * caller is not told that the table is missing.
     */
    fun <T> createTable(clazz: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table ${clazz.simpleName}")
        }
    }

    /**
     * The `LIMIT 0` query returns no rows but still gives a cursor with the table's column names,
     * and `getColumnIndex` returns -1 for a name that is not among them. Any exception, for
     * example when the table does not exist, gives false, and the cursor is closed on every path.
     */
    fun <T> SQLiteDatabase.hasField(clazz: Class<T>,  field: String): Boolean {
        var cursor: Cursor? = null

        return try {
            cursor = rawQuery("SELECT * FROM `${clazz.getTableName()}` LIMIT 0", null)
            (cursor != null && cursor.getColumnIndex(field) != -1)
        } catch (ex: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Takes the table name from ORMLite's mapping of the entity rather than from the class name,
     * so raw SQL here targets the same table the DAOs use.
     */
    fun <T> Class<T>.getTableName(): String {
        return getTableInfo(this).tableName
    }

    /**
     * Base for steps that add columns; it needs the raw `SQLiteDatabase` for the existence check,
     * while the `ALTER TABLE` itself runs through an ORMLite DAO.
     */
    abstract class AddFieldToTable(connectionSource: ConnectionSource,
                                   private val database: SQLiteDatabase): DatabaseChange(connectionSource) {

        /**
         * With no default the clause is empty, so rows that already exist get NULL in the new
         * column.
         */
        protected fun <T> addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) {
            addColumn(clazz, field, "TEXT", defaultValue)
        }

        /**
         * The default is turned into text with `toString()`, so 0 gives `DEFAULT 0`, and the null
         * default gives the text "null", which produces `DEFAULT null`.
         */
        protected fun <T> addIntegerField(clazz: Class<T>, field: String, defaultValue: Int? = null) {
            addColumn(clazz, field, "INTEGER", defaultValue.toString())
        }

        /**
         * The column is added only when `hasField` reports it missing, so repeating a step does
         * not add the same column twice. An error from the `ALTER` is not caught here and leaves
         * `apply` as an exception.
         */
        private fun <T> addColumn(clazz: Class<T>, field: String, type: String, defaultValue: String?) {
            if (!database.hasField(clazz, field)) {
                Logger.tag("DATABASE")
                    .info("Adding field '$field' of type $type to table ${clazz.getTableName()} with default value of $defaultValue")

                // Example: `addIntegerField(CellData::class.java, "first_timestamp", 0)` runs
                // `ALTER TABLE <table> ADD COLUMN first_timestamp INTEGER DEFAULT 0`; the table
                // name is not back-quoted here, unlike in `hasField`.
                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $field $type ${defaultValue.defaultClause()}")
            }
        }

        /**
         * The value is put into the SQL verbatim with no quoting or escaping, so the text passed
         * in is exactly what follows `DEFAULT`.
         */
        private fun String?.defaultClause(): String {
            return if (this != null) {
                String.format("DEFAULT %s", this)
            } else ""
        }

    }

    /**
     * Returned by `get` for any version that has no step, so applying it leaves the database
     * unchanged.
     */
    class None(connectionSource: ConnectionSource): DatabaseChange(connectionSource) {
        override fun apply() {
            // Does nothing
        }

    }

    /**
     * Step for version 2.
     */
    class CreateBatteryStatusTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table BatteryStatus")
            createTable(BatteryStatus::class.java)
        }
    }

    /**
     * Despite its name, this step adds three columns to the calls table; the two VoWiFi integer
     * columns have no default and so get `DEFAULT null`.
     */
    class AddCountryCodeToCalls(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addTextField(Call::class.java, "country_code")
            addIntegerField(Call::class.java, "vowifi_available_start")
            addIntegerField(Call::class.java, "vowifi_available_end")
        }
    }

    /**
     * Step for version 4.
     */
    class CreatePreferenceTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table Preference")
            createTable(Preference::class.java)
        }
    }

    /**
     * Step for version 5.
     */
    class CreateLogInfoTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table LogInfo")
            createTable(LogInfo::class.java)
        }
    }

    /**
     * Version 6 step. Account rows that already exist get `opt_in` = 1, which `getAccountInfo`
     * below reads as opted in.
     */
    class AddOptInToAccountInfo(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ): AddFieldToTable(connectionSource, database) {

        override fun apply() {
            addIntegerField(AccountInfo::class.java, "opt_in", 1)
        }
    }

    /**
     * Step for version 7.
     */
    class CreateCellIdentityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table CellIdentity")
            createTable(CellIdentityModel::class.java)
        }
    }

    /**
     * Version 8 step. It copies the stored account into the user module through `AddUserInfo` and
     * then drops the local account and token tables. The tables are dropped whether or not the
     * copy happened, so account data that could not be read is lost.
     */
    class MigrateAccountDataToUserModule(
        private val context: Context,
        private val connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : DatabaseChange(connectionSource) {

        override fun apply() {
            // The row must be read before the drops below, because those remove the `account_info`
            // table.
            val accountInfo = getAccountInfo(database)

            val username = accountInfo?.username
            val password = accountInfo?.password

            // A null account, for example after a read error, or a null username or password means
            // nothing is inserted, but the drops still run.
            if (accountInfo != null && username != null && password != null) {
                com.zalrobex.user.database.changes.DatabaseChange.AddUserInfo(context).insertData(
                    username,
                    password,
                    accountInfo.creationDate,
                    accountInfo.weplanAccountId,
                    accountInfo.relationWeplanDeviceId,
                    accountInfo.relationLinePlanId,
                    accountInfo.isOptIn()
                )
            }

            // `dropTable` is called with `ignoreErrors` set to true, so a table that is already
            // gone does not stop the step.
            TableUtils.dropTable<AccountInfo, Any>(connectionSource, AccountInfo::class.java, true)
            TableUtils.dropTable<AccessToken, Any>(connectionSource, AccessToken::class.java, true)
        }

        /**
         * Reads only the first row of `account_info` and returns it as an `AccountInfo`. It
         * returns `AccountInfo.default()` if the cursor is null, and null on any exception. An
         * empty table makes `moveToFirst` return false, so the following `getString` throws and
         * the result is null. A missing column gives index -1 and fails the same way.
         */
        private fun getAccountInfo(database: SQLiteDatabase): AccountInfo? {
            var cursor: Cursor? = null

            return try {
                var accountInfo: AccountInfo? = null
                val sql = "SELECT * FROM `account_info` LIMIT 1"
                cursor = database.rawQuery(sql, null)

                // The `let` block ends with an assignment, so it evaluates to `Unit`, not null,
                // and the `run` fallback is reached only when `rawQuery` returned a null cursor.
                cursor?.let {

                    it.moveToFirst()
                    val username: String = it.getString(it.getColumnIndex("username"))
                    val password: String = it.getString(it.getColumnIndex("password"))
                    val weplanAccountId: Int = it.getInt(it.getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId: Int =
                        it.getInt(it.getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId: Int = it.getInt(it.getColumnIndex("id_relation_line_plan"))
                    // Only the stored value 1 counts as opted in; 0 or any other number gives
                    // false.
                    val isOptIn: Boolean = (it.getInt(it.getColumnIndex("opt_in")) == 1)
                    val creationTime: Long = it.getLong(it.getColumnIndex("creation_timestamp"))

                    // The base fields are set through the invoke call with username, password and
                    // creation date; `updateExtra` then receives one object that serves both
                    // readable interfaces, built from the values read above.
                    accountInfo = AccountInfo().also { accountInfo ->
                        accountInfo(username, password, WeplanDate(creationTime))
                        accountInfo.updateExtra(
                            object : AccountExtraDataReadable, AccountInfoReadable {
                                override val username: String get() = username
                                override val password: String get() = password
                                override val creationDate: WeplanDate get() = WeplanDate(creationTime)
                                override val weplanAccountId: Int get() = weplanAccountId
                                override val relationLinePlanId: Int get() = relationLinePlanId
                                override val relationWeplanDeviceId: Int get() = relationWeplanDeviceId
                                override fun isOptIn(): Boolean = isOptIn
                            }
                        )
                    }
                } ?: run {
                    accountInfo = AccountInfo.default()
                }

                accountInfo
            } catch (e: Exception) {
                Logger.error(e, "Error trying to get current Account info from sdk database")
                null
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * Version 9 step. It adds a BSSID column to the SSID table and a `provider_ip_range` text
     * column to four traffic tables, all without defaults, so existing rows hold NULL.
     */
    class ImproveWifiProvider(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addWifiBssidField()
            addCellDataIpRangeField()
            addAppUsageIpRangeField()
            addAppCellTrafficIpRangeField()
            addAppThroughputIpRangeField()
        }

        private fun addWifiBssidField() {
            addTextField(SsidInfo::class.java, "wifi_bssid")
        }

        private fun addCellDataIpRangeField() {
            addTextField(CellData::class.java, "provider_ip_range")
        }

        private fun addAppUsageIpRangeField() {
            addTextField(AppUsage::class.java, "provider_ip_range")
        }

        private fun addAppCellTrafficIpRangeField() {
            addTextField(AppCellTraffic::class.java, "provider_ip_range")
        }

        private fun addAppThroughputIpRangeField() {
            addTextField(AppThroughput::class.java, "provider_ip_range")
        }
    }

    /**
     * Step for version 10.
     */
    class CreatePingTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table Ping")
            createTable(Ping::class.java)
        }
    }

    /**
     * Version 11 step. Both columns default to 0, so existing cell rows read 0 rather than NULL
     * for the first timestamp and reconnection count.
     */
    class AddTimeAndCounterToCellData(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ): AddFieldToTable(connectionSource, database) {

        override fun apply() {
            addFirstTimestampField()
            addReconnectionField()
        }

        private fun addFirstTimestampField() {
            addIntegerField(CellData::class.java, "first_timestamp", 0)
        }

        private fun addReconnectionField() {
            addIntegerField(CellData::class.java, "reconnection", 0)
        }
    }

    /**
     * Version 12 step. It adds start and end range text columns to four tables and also deletes
     * every row of the SSID table.
     */
    class AddIpRangesToWifiCollections(
        private val connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ): AddFieldToTable(connectionSource, database) {

        override fun apply() {
            addSsidRangeFields()
            addCellDataRangeFields()
            addAppUsageRangeFields()
            addAppCellTrafficRangeFields()
        }

        /**
         * The clear runs on every call, even when both columns already exist, and the deleted row
         * count it returns is ignored by `apply`.
         */
        private fun addSsidRangeFields(): Int {
            addTextField(SsidInfo::class.java, "range_start")
            addTextField(SsidInfo::class.java, "range_end")

            return TableUtils.clearTable(connectionSource, SsidInfo::class.java)
        }

        private fun addCellDataRangeFields() {
            addTextField(CellData::class.java, "provider_range_start")
            addTextField(CellData::class.java, "provider_range_end")
        }

        private fun addAppUsageRangeFields() {
            addTextField(AppUsage::class.java, "provider_range_start")
            addTextField(AppUsage::class.java, "provider_range_end")
        }

        private fun addAppCellTrafficRangeFields() {
            addTextField(AppCellTraffic::class.java, "provider_range_start")
            addTextField(AppCellTraffic::class.java, "provider_range_end")
        }
    }

    /**
     * Step for version 13.
     */
    class CreateScanWifiSnapshotEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table ScanWifiSnapshotEntity")
            createTable(ScanWifiSnapshotEntity::class.java)
        }
    }

    /**
     * Step for version 14.
     */
    class CreateLocationGroupEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table LocationGroupEntity")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Version 15 uses the same entity and the same if-not-exists creation as version 14, so when
     * that table already exists nothing is dropped or changed; only a database without it gets a
     * new table.
     */
    class RecreateLocationGroupTableAsWifiGroupTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Recreating table LocationGroupEntity. Should skip in updates")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Step for version 16.
     */
    class CreateGlobalThroughputEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table GlobalThroughputEntity")
            createTable(GlobalThroughputEntity::class.java)
        }
    }

    /**
     * Version 17 step. It adds four per-state cell text columns and a date text column to the
     * battery table, all without defaults.
     */
    class AddCellsToBattery(connectionSource: ConnectionSource,
                            database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addCellStateFields()
            addDateField()
        }

        private fun addCellStateFields() {
            addTextField(BatteryStatus::class.java, "cell_charging")
            addTextField(BatteryStatus::class.java, "cell_full")
            addTextField(BatteryStatus::class.java, "cell_discharging")
            addTextField(BatteryStatus::class.java, "cell_not_charging")
        }

        private fun addDateField() {
            addTextField(BatteryStatus::class.java, "date")
        }
    }

    /**
     * Step for version 18.
     */
    class CreatePhoneCallEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table PhoneCallEntity")
            createTable(PhoneCallEntity::class.java)
        }
    }

    /**
     * Version 19 step. Existing scan rows get the UNKNOWN mobility's `readableName` as their
     * default, passed verbatim into the SQL, and a Wi-Fi total of 0.
     */
    class AddMobilityAndCellCountToScanWifi(connectionSource: ConnectionSource,
                                            database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addMobilityField()
            addTotalWifiField()
        }

        /**
         * Because `defaultClause` does not quote, this name lands in the SQL exactly as
         * `readableName` returns it.
         */
        private fun addMobilityField() {
            addTextField(ScanWifiSnapshotEntity::class.java, "mobility", MobilityStatus.UNKNOWN.readableName)
        }

        private fun addTotalWifiField() {
            addIntegerField(ScanWifiSnapshotEntity::class.java, "total_wifi", 0)
        }
    }

    /**
     * Step for version 20.
     */
    class CreateMobilitySnapshotEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table MobilitySnapshotEntity")
            createTable(MobilitySnapshotEntity::class.java)
        }
    }

    /**
     * Step for version 21.
     */
    class CreateScreenUsageEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table ScreenUsageEntity")
            createTable(ScreenUsageEntity::class.java)
        }
    }

    /**
     * Version 22 step. It adds start and end location columns to the mobility snapshot table and a
     * mobility column to the location group table, which versions 20 and 14 created.
     */
    class AddMobility(connectionSource: ConnectionSource,
                      database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addLocationFields()
            addLocationGroupMobilityField()
        }

        private fun addLocationFields() {
            Logger.tag("DATABASE").info("Updating table MobilitySnapshotEntity")
            addTextField(MobilitySnapshotEntity::class.java, "location_start")
            addTextField(MobilitySnapshotEntity::class.java, "location_end")
        }

        private fun addLocationGroupMobilityField() {
            Logger.tag("DATABASE").info("Updating table LocationGroupEntity")
            addTextField(LocationGroupEntity::class.java, "mobility")
        }
    }

    /**
     * Version 23 step. It adds three text columns to the global throughput table; the column
     * names, including `sesion_stats`, are used exactly as written in the SQL.
     */
    class AddGlobalThroughputSessionStats(connectionSource: ConnectionSource,
                                          database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addSessionStatsField()
            addMobilityField()
            addForegroundPackageNameField()
        }

        private fun addSessionStatsField() {
            Logger.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "sesion_stats")
        }

        private fun addMobilityField() {
            Logger.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "mobility")
        }

        private fun addForegroundPackageNameField() {
            Logger.tag("DATABASE").info("Updating table ${GlobalThroughputEntity::class.java.simpleName}")
            addTextField(GlobalThroughputEntity::class.java, "foreground_package_name")
        }
    }

    /**
     * Version 24 step. `offhook_time` has no default and so is added with `DEFAULT null`, as are
     * the two mobility text columns, which get no clause at all.
     */
    class UpdateCallKpiWithMobilityAndOffhookTime(connectionSource: ConnectionSource,
                                                  database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addIntegerField(PhoneCallEntity::class.java, "offhook_time")
            addTextField(PhoneCallEntity::class.java, "mobility_start")
            addTextField(PhoneCallEntity::class.java, "mobility_end")
        }
    }

    /**
     * Version 25 step. The integer `screen_state` column gets `DEFAULT null`, and the two text
     * columns get no default.
     */
    class UpdatePingWithMobilityCallAndScreen(connectionSource: ConnectionSource,
                                              database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addIntegerField(Ping::class.java, "screen_state")
            addTextField(Ping::class.java, "call_state")
            addTextField(Ping::class.java, "mobility_status")
        }
    }

    /**
     * Version 26 step. It adds three text columns without defaults to the app throughput table.
     */
    class UpdateAppThroughputWithWifiSessionStatsAndMobility(connectionSource: ConnectionSource,
                                                             database: SQLiteDatabase): AddFieldToTable(connectionSource, database)  {

        override fun apply() {
            addTextField(AppThroughput::class.java, "sesion_stats")
            addTextField(AppThroughput::class.java, "mobility")
            addTextField(AppThroughput::class.java, "wifi_data")
        }
    }

    /**
     * Step for version 27.
     */
    class CreateIndoorEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table IndoorStatEntity")
            createTable(IndoorEntity::class.java)
        }
    }

    /**
     * Step for version 28.
     */
    class CreateActiveSnapshotEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table ActiveSnapshotStatEntity")
            createTable(ActiveSnapshotEntity::class.java)
        }
    }

    /**
     * Step for version 29.
     */
    class CreateNetworkDevicesEntityTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table NetworkDevicesStatEntity")
            createTable(NetworkDevicesEntity::class.java)
        }
    }


    /**
     * Each call to `get` builds a new step object; the steps keep no state between calls beyond
     * the connection and database handed in.
     */
    companion object {
        /**
         * Only versions 2 through 29 have steps; 1, 0, negative numbers and anything above 29 fall
         * to `None`. For example, version 12 gives `AddIpRangesToWifiCollections`, whose `apply`
         * adds the range columns and clears the SSID table, and version 30 gives `None`, whose
         * `apply` does nothing.
         */
        fun get(context: Context, connectionSource: ConnectionSource, database: SQLiteDatabase, version: Int) = when(version) {
            2 -> CreateBatteryStatusTable(connectionSource)
            3 -> AddCountryCodeToCalls(connectionSource, database)
            4 -> CreatePreferenceTable(connectionSource)
            5 -> CreateLogInfoTable(connectionSource)
            6 -> AddOptInToAccountInfo(connectionSource, database)
            7 -> CreateCellIdentityTable(connectionSource)
            8 -> MigrateAccountDataToUserModule(context, connectionSource, database)
            9 -> ImproveWifiProvider(connectionSource, database)
            10 -> CreatePingTable(connectionSource)
            11 -> AddTimeAndCounterToCellData(connectionSource, database)
            12 -> AddIpRangesToWifiCollections(connectionSource, database)
            13 -> CreateScanWifiSnapshotEntityTable(connectionSource)
            14 -> CreateLocationGroupEntityTable(connectionSource)
            15 -> RecreateLocationGroupTableAsWifiGroupTable(connectionSource)
            16 -> CreateGlobalThroughputEntityTable(connectionSource)
            17 -> AddCellsToBattery(connectionSource, database)
            18 -> CreatePhoneCallEntityTable(connectionSource)
            19 -> AddMobilityAndCellCountToScanWifi(connectionSource, database)
            20 -> CreateMobilitySnapshotEntityTable(connectionSource)
            21 -> CreateScreenUsageEntityTable(connectionSource)
            22 -> AddMobility(connectionSource, database)
            23 -> AddGlobalThroughputSessionStats(connectionSource, database)
            24 -> UpdateCallKpiWithMobilityAndOffhookTime(connectionSource, database)
            25 -> UpdatePingWithMobilityCallAndScreen(connectionSource, database)
            26 -> UpdateAppThroughputWithWifiSessionStatsAndMobility(connectionSource, database)
            27 -> CreateIndoorEntityTable(connectionSource)
            28 -> CreateActiveSnapshotEntityTable(connectionSource)
            29 -> CreateNetworkDevicesEntityTable(connectionSource)

            else -> None(connectionSource)
        }
    }
}
