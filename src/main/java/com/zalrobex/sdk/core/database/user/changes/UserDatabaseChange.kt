/*
 * Runs the schema steps of the user database for one numbered version at a time. forVersion maps a
 * version number to a concrete subclass, and the caller then calls migrate() on it. Every subclass
 * shares the base helpers, which create tables, probe columns and open ORMLite DAOs through one
 * ConnectionSource. Several steps also run raw SQL on the SQLiteDatabase they receive. Most
 * failures inside a step are logged or swallowed rather than thrown, so a failing step usually
 * lets later steps run.
 */
package com.zalrobex.sdk.core.database.user.changes

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.sdk.core.database.user.UserDatabaseHelper
import com.zalrobex.sdk.core.repository.sqlite.user.model.AccountInfoEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSimEntity
import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AccountInfo
import com.zalrobex.weplansdk.BasicAccount
import com.zalrobex.weplansdk.CoverageLevel
import com.zalrobex.weplansdk.DatabaseChange
import com.zalrobex.weplansdk.SdkRepositories
import com.zalrobex.weplansdk.TableNames
import com.zalrobex.weplansdk.TemporalIdContract
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTable
import com.j256.ormlite.table.TableUtils
import io.neun.qc0
import java.sql.SQLException

/**
 * The constructor is private, so only the nested subclasses can extend this type. All the helpers
 * below use the single connectionSource held here.
 */
internal abstract class UserDatabaseChange private constructor(
    private val connectionSource: ConnectionSource
) : DatabaseChange {

    internal companion object {
        /**
         * Only versions 2, 4, 5, 6 and 7 carry work. Any other number, for example 3 or 8, gets an
         * EmptyMigration whose migrate() does nothing, so callers can ask for every version in a
         * range without checking it first.
         */
        fun forVersion(
            context: Context,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            version: Int
        ): UserDatabaseChange {
            return when (version) {
                2 -> MigrateAccountInfoMigration(context, database, connectionSource)
                4 -> AddSubscriptionIdColumnMigration(connectionSource, database)
                5 -> AddCoverageColumnsMigration(connectionSource, database)
                6 -> CreateTemporalIdTableMigration(connectionSource)
                7 -> MigrateToV4(connectionSource = connectionSource, database = database)
                else -> {
                    EmptyMigration(connectionSource)
                }
            }
        }
    }

    /**
     * The table is created only when it is absent, so calling this again on an existing table is
     * harmless. An SQLException is logged and not rethrown, so the caller goes on even if the
     * table was not made.
     */
    fun <T> createTable(c: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, c)
        } catch (e: SQLException) {
            Logger.tag("DATABASE").error(e, "Can't create table ${c.simpleName}")
        }
    }

    /**
     * The LIMIT 0 query returns no rows but still carries the table's column names, so
     * getColumnIndex can be checked without reading any data. A missing column gives -1 and so
     * false. A missing table, or any other exception, also gives false.
     */
    fun <T> hasColumn(database: SQLiteDatabase, clazz: Class<T>, field: String): Boolean {
        var hasColumn = true
        var cursor: Cursor? = null
        try {
            cursor = database.rawQuery("SELECT * FROM `${TableNames.getTableName(clazz)}` LIMIT 0", null)
            if (cursor == null || cursor.getColumnIndex(field) == -1) {
                hasColumn = false
            }
        } catch (e: Exception) {
            hasColumn = false
        } finally {
            cursor?.close()
        }

        return hasColumn
    }

    //ORMLite
    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> =
        createDao(clazz)

    /**
     * The DAO type is inferred from the call site, so getBaseDao receives a BaseDaoImpl typed with
     * ID as Any without an explicit cast.
     */
    fun <DAO: Dao<T, ID>, T, ID> createDao(clazz: Class<T>): DAO {
        return DaoManager.createDao(connectionSource, clazz)
    }

    /**
     * Rebuilds the account and SIM tables from their current entity classes while keeping their
     * rows. It also drops the legacy access_token and user_info tables.
     */
    internal class MigrateToV4(
        private val connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : UserDatabaseChange(connectionSource) {
        override fun migrate() {
            migrateAccountTable(database = database)
            migrateSdkSimTable(database = database)
            try {
                // The true argument asks ORMLite to ignore drop errors, and the empty catch also
                // swallows the rest, so an absent table does not stop the other drop.
                TableUtils.dropTable(connectionSource, UserInfo::class.java, true)
            } catch (e: Exception) {
            }

            try {
                TableUtils.dropTable(connectionSource, AccessToken::class.java, true)
            } catch (e: Exception) {
            }


        }

        /**
         * The steps are: rename the live table to "<name>_old", recreate the table from the
         * current AccountInfoEntity schema, copy every readable old row, then drop the old table.
         * If the rename fails, the error is only logged. Reading "_old" then likely fails too and
         * is logged, which leaves an empty list, so nothing is copied.
         */
        private fun migrateAccountTable(database: SQLiteDatabase) {
            val tableNew = TableNames.getTableName(AccountInfoEntity::class.java)
            val tableOld = getOldTableName(AccountInfoEntity::class.java)
            try {
                database.execSQL("ALTER TABLE $tableNew RENAME TO $tableOld")
            } catch (e: Exception) {
                Logger.tag("DATABASE").error(e, "Error renaming Table $tableNew to $tableOld")
            }
            Logger.tag("DATABASE").info("Create new $tableNew")
            createTable(AccountInfoEntity::class.java)
            val baseDao = getBaseDao(AccountInfoEntity::class.java)
            // The copy and the final DROP run inside ORMLite's callBatchTasks. Each insert has its
            // own catch, so one bad row is logged and skipped without aborting the others or the
            // drop.
            baseDao.callBatchTasks {
                readOldAccounts(oldTableName = tableOld).forEach {
                    try {
                        baseDao.createOrUpdate(it)
                    } catch (e: Exception) {
                        Logger.tag("DATABASE").error(e, "Error inserting element in $tableNew")
                    }
                }

                try {
                    database.execSQL("DROP TABLE $tableOld")
                } catch (e: Exception) {
                    Logger.tag("DATABASE").error(e, "Error dropping $tableOld")
                }
            }
        }
        /**
         * This follows the same rename, create, copy and drop sequence as migrateAccountTable,
         * applied to SdkSimEntity. The difference is that each old row is first read into a
         * TemporalIdContract.
         */
        private fun migrateSdkSimTable(database: SQLiteDatabase) {
            val tableNew = TableNames.getTableName(SdkSimEntity::class.java)
            val tableOld = getOldTableName(SdkSimEntity::class.java)
            try {
                database.execSQL("ALTER TABLE $tableNew RENAME TO $tableOld")
            } catch (e: Exception) {
                Logger.tag("DATABASE").error(e, "Error renaming Table $tableNew to $tableOld")
            }
            Logger.tag("DATABASE").info("Create new $tableNew")
            createTable(SdkSimEntity::class.java)
            val baseDao = getBaseDao(SdkSimEntity::class.java)
            baseDao.callBatchTasks {
                readOldSimInfos(oldTableName = tableOld).forEach {
                    try {
                        // Each contract read from the old table is turned into a new SdkSimEntity
                        // through invoke before createOrUpdate stores it.
                        baseDao.createOrUpdate(SdkSimEntity().invoke(it))
                    } catch (e: Exception) {
                        Logger.tag("DATABASE").error(e, "Error inserting element in $tableNew")
                    }
                }

                try {
                    database.execSQL("DROP TABLE $tableOld")
                } catch (e: Exception) {
                    Logger.tag("DATABASE").error(e, "Error dropping $tableOld")
                }
            }
        }

        /**
         * For example, a table named "x" is parked as "x_old" while it is rebuilt.
         */
        private fun <T> getOldTableName(clazz: Class<T>): String {
            return "${TableNames.getTableName(clazz)}_old"
        }

        @SuppressLint("Range")
        private fun readOldAccounts(oldTableName: String): List<AccountInfoEntity> {
            val list = mutableListOf<AccountInfoEntity>()
            var c: Cursor? = null
            try {
                c = database.rawQuery("SELECT * FROM `$oldTableName`", null)
                if(c != null && c.moveToFirst()) {
                    do {
                        try {
                            val idWeplanAccount = c.getString(c.getColumnIndex("id_weplan_account"))
                            val creationTimestamp = c.getLong(c.getColumnIndex("creation_timestamp"))
                            val accountInfo = AccountAdapter(
                                creationTimestamp = creationTimestamp,
                                weplanAccountId = idWeplanAccount
                            )
                            // The entity is filled through update with an AccountAdapter. That
                            // adapter carries only the account id and the creation time.
                            AccountInfoEntity().apply {
                                update(accountInfo)
                            }.also { entity ->
                                list += entity
                            }
                        } catch (e: Exception) {

                        }
                    } while(!c.isLast && c.moveToNext())
                }
            } catch (e: Exception) {
                Logger.tag("DATABASE").error(e, "Error getting old Account data")
            } finally {
                c?.close()
            }
            return list
        }

        @SuppressLint("Range")
        private fun readOldSimInfos(oldTableName: String): List<TemporalIdContract> {
            val list = mutableListOf<TemporalIdContract>()
            var c: Cursor? = null
            try {
                c = database.rawQuery("SELECT * FROM `$oldTableName`", null)
                if(c != null && c.moveToFirst()) {
                    do {
                        try {
                            list += readSimInfo(c)
                        } catch (e: Exception) {

                        }
                    } while(!c.isLast && c.moveToNext())
                }
            } catch (e: Exception) {
                Logger.tag("DATABASE").error(e, "Error getting old SdkSim data")
            } finally {
                c?.close()
            }
            return list
        }

        @SuppressLint("Range")
        private fun readSimInfo(c: Cursor): TemporalIdContract {
            // A null in any text column becomes "". A column that is missing from the old table
            // makes getColumnIndex return -1, the read throws, and the caller skips that row.
            val idWeplanAccount = c.getString(c.getColumnIndex("id_weplan_account")) ?: ""
            val creationTimestamp = c.getLong(c.getColumnIndex("creation_timestamp"))
            val idRelationLinePlan = c.getString(c.getColumnIndex("id_relation_line_plan")) ?: ""
            val subscriptionId = c.getInt(c.getColumnIndex("subscription_id"))
            val countryIso = c.getString(c.getColumnIndex("country_iso")) ?: ""
            val mcc = c.getInt(c.getColumnIndex("mcc"))
            val mnc = c.getInt(c.getColumnIndex("mnc"))
            val carrierName = c.getString(c.getColumnIndex("carrier_name")) ?: ""
            val displayName = c.getString(c.getColumnIndex("display_name")) ?: ""
            val networkCoverage = c.getInt(c.getColumnIndex("network_coverage"))
            val cellCoverage = c.getInt(c.getColumnIndex("cell_coverage"))


            return SimInfoAdapter(
                mcc = mcc,
                mnc = mnc,
                carrierName = carrierName,
                displayName = displayName,
                countryIso = countryIso,
                subscriptionId = subscriptionId,
                creationTimestamp = creationTimestamp,
                weplanAccountId = idWeplanAccount,
                relationLinePlanId = idRelationLinePlan,
                networkCoverageValue = networkCoverage,
                cellCoverageValue = cellCoverage
            )
        }

        /**
         * The raw coverage integers and the timestamp are kept as given. They are turned into
         * CoverageLevel and WeplanDate values each time the matching property is read.
         */
        class SimInfoAdapter(
            override val mcc: Int,
            override val mnc: Int,
            override val carrierName: String,
            override val displayName: String,
            override val countryIso: String,
            override val subscriptionId: Int,
            private val creationTimestamp: Long,
            override val weplanAccountId: String,
            override val relationLinePlanId: String,
            private val networkCoverageValue: Int,
            private val cellCoverageValue: Int
        ) : TemporalIdContract {
            override val creationDate: WeplanDate
                get() = WeplanDate(creationTimestamp)

            override val networkCoverage: CoverageLevel
                get() = CoverageLevel.fromValue(networkCoverageValue)

            override val cellCoverage: CoverageLevel
                get() = CoverageLevel.fromValue(cellCoverageValue)

        }

        /**
         * This holds only the inherited "_id" field. Its role is to give dropTable the table name
         * "access_token".
         */
        @DatabaseTable(tableName = "access_token")
        class AccessToken : LegacyEntityBase()

        /**
         * Like AccessToken, this exists so dropTable can resolve the table name "user_info".
         */
        @DatabaseTable(tableName = "user_info")
        class UserInfo : LegacyEntityBase()

        /**
         * This exposes an old account row as a BasicAccount, turning the stored millisecond
         * timestamp into a WeplanDate when it is read.
         */
        class AccountAdapter(
            private val creationTimestamp: Long,
            override val weplanAccountId: String
        ) : BasicAccount {
            override val creationDate: WeplanDate
                get() = WeplanDate(creationTimestamp)
        }
    }



    /**
     * Creating TemporalIdEntity's table is idempotent because createTable skips tables that
     * already exist.
     */
    internal class CreateTemporalIdTableMigration(
        connectionSource: ConnectionSource
    ) : UserDatabaseChange(connectionSource) {
        override fun migrate() {
            createTable(TemporalIdEntity::class.java)
        }
    }

    /**
     * Both columns are added with the numeric value of COVERAGE_UNKNOWN as their default, so
     * existing SIM rows read as unknown coverage. A column that already exists is left as it is.
     */
    internal class AddCoverageColumnsMigration(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            addIntegerColumn(SdkSimEntity::class.java, "network_coverage",
                CoverageLevel.COVERAGE_UNKNOWN.value)
            addIntegerColumn(SdkSimEntity::class.java, "cell_coverage",
                CoverageLevel.COVERAGE_UNKNOWN.value)
        }
    }

    /**
     * Existing SIM rows receive subscription_id -1 through the column default.
     */
    internal class AddSubscriptionIdColumnMigration(
        connectionSource: ConnectionSource,
        database: SQLiteDatabase
    ) : ColumnMigration(connectionSource, database) {
        override fun migrate() {
            addIntegerColumn(SdkSimEntity::class.java, "subscription_id", -1)
        }
    }

    /**
     * Adds columns only when hasColumn reports them absent, so running a step twice adds nothing
     * the second time.
     */
    abstract class ColumnMigration(
        connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : UserDatabaseChange(connectionSource) {
        private fun <T> addColumn(c: Class<T>, columnName: String, columnType: String, defaultValue: String?) {
            if (!hasColumn(database, c, columnName)) {
                // For example, addIntegerColumn(SdkSimEntity::class.java, "subscription_id", -1)
                // runs "ALTER TABLE <sim table> ADD COLUMN subscription_id INTEGER DEFAULT -1". An
                // error in this statement is not caught here and reaches the migrate() caller.
                getBaseDao(c).executeRawNoArgs("ALTER TABLE ${TableNames.getTableName(c)} ADD COLUMN $columnName $columnType ${defaultValue.default()}")
            }
        }

        /**
         * A null receiver yields "", so the statement then has no DEFAULT clause. A non-null value
         * v yields "DEFAULT v".
         */
        private fun String?.default() = this?.let { "DEFAULT $it" }.orEmpty()

        fun <T> addIntegerColumn(clazz: Class<T>, columnName: String, defaultValue: Int?) {
            // The Int is passed as text. A null Int becomes the text "null", which gives "DEFAULT
            // null".
            addColumn(clazz, columnName, "INTEGER", "$defaultValue")
        }
    }

    /**
     * Writes one account record through UserDatabaseHelper's singleton, outside the migration
     * flow. It is used for saving account data rather than changing the schema.
     */
    internal class AccountInfoWriter(private val context: Context) {
        fun saveAccountInfo(date: WeplanDate,
                            salesAccountId: Int,
                            relationLinePlanId: Int) {

            val accountInfo =
                WriterAccount(
                    creationDate = date,
                    accountId = salesAccountId,
                    linePlanId = relationLinePlanId
                )


            // invoke(date) runs first and updateExtra second, which fills the entity from the
            // WriterAccount's ids. createOrUpdate then inserts or replaces the record. The
            // RuntimeExceptionDao rethrows any SQL failure as an unchecked exception, so errors
            // reach the caller.
            val entity = AccountInfoEntity().also {
                it.invoke(date)
                it.updateExtra(accountInfo)
            }

            UserDatabaseHelper.getInstance(context)
                .getRuntimeExceptionDao(AccountInfoEntity::class.java)
                .createOrUpdate(entity)
        }

        /**
         * The ids are held as Int and exposed as their decimal text, so accountId 42 is read back
         * as "42".
         */
        class WriterAccount(
            override val creationDate: WeplanDate,
            private val accountId: Int,
            private val linePlanId: Int
        ) : AccountInfo {
            override val relationLinePlanId: String
                get() = linePlanId.toString()
            override val weplanAccountId: String
                get() = accountId.toString()

        }

    }

    /**
     * Creates the SIM table, then tries to pass the first account_info row to the SIM data source.
     * If no row can be read, it only logs.
     */
    internal class MigrateAccountInfoMigration(
        private val context: Context,
        private val database: SQLiteDatabase,
        connectionSource: ConnectionSource
    ) : UserDatabaseChange(connectionSource) {
        override fun migrate() {
            createTable(SdkSimEntity::class.java)

            readAccountInfo(database)?.let {
                sendAccountInfo(it)
            } ?: Logger.info("AccountInfo not available")
        }

        @SuppressLint("Range")
        private fun readAccountInfo(database: SQLiteDatabase): AccountInfoEntity? {
            var cursor: Cursor? = null
            return try {
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)
                if (cursor == null) {
                    logNoCursor()
                } else {
                    cursor.moveToFirst()
                    val weplanAccountId = cursor.getInt(cursor.getColumnIndex("id_weplan_account"))
                    val relationLinePlanId = cursor.getInt(cursor.getColumnIndex("id_relation_line_plan"))
                    val creationTimestamp = cursor.getLong(cursor.getColumnIndex("creation_timestamp"))

                    // The entity gets its creation date from invoke. It then gets both ids from
                    // updateExtra with a CursorAccount built from the same row.
                    AccountInfoEntity().apply {
                        invoke(WeplanDate(creationTimestamp))
                        updateExtra(CursorAccount(linePlanId = relationLinePlanId, accountId = weplanAccountId, creationTimestamp = creationTimestamp))
                    }
                }
            } catch (e: Exception) {
                Logger.error(e, "Error trying to get current Account info from sdk database")
                null
            } finally {
                cursor?.close()
            }
        }

        private fun sendAccountInfo(account: AccountInfoEntity) {
            val l = Logger
            l.info("AccountInfo available")
            // The data source is given a provider that wraps the same account. The wrapper reports
            // an empty relationLinePlanId, whatever the stored entity holds.
            val dataSource = SdkRepositories.simDataSource(context) {
                SdkAccountWrapper(account)
            }
            // create is called only when qc0.r0 returns non-null for the sim list. A null result
            // just logs that no list is available.
            qc0.r0(dataSource.getSims())?.also { sim ->
                dataSource.create(sim, SdkAccountWrapper(account))
            } ?: l.info("No phone sim list available")
        }

        /**
         * Delegates the account id, creation date and validity check to the wrapped account. The
         * relationLinePlanId is fixed to "".
         */
        class SdkAccountWrapper(private val basicSdkAccount: BasicAccount) : BasicAccount, AccountInfo {
            override val creationDate: WeplanDate
                get() = basicSdkAccount.creationDate
            override val relationLinePlanId: String
                get() = ""
            override val weplanAccountId: String
                get() = basicSdkAccount.weplanAccountId

            override fun hasValidWeplanAccount(): Boolean {
                return basicSdkAccount.hasValidWeplanAccount()
            }
        }

        /**
         * Returns null so that it can serve as the value of the if branch inside readAccountInfo's
         * expression.
         */
        private fun logNoCursor(): AccountInfoEntity? {
            Logger.info("No cursor available")
            return null
        }

        /**
         * Like WriterAccount, it turns integer ids into their decimal text. It builds the creation
         * date from the raw timestamp each time that property is read.
         */
        class CursorAccount(private val creationTimestamp: Long,
                            private val accountId: Int,
                            private val linePlanId: Int) : AccountInfo {
            override val creationDate: WeplanDate
                get() = WeplanDate(creationTimestamp)
            override val relationLinePlanId: String
                get() = linePlanId.toString()
            override val weplanAccountId: String
                get() = accountId.toString()
        }
    }

    class EmptyMigration(connectionSource: ConnectionSource) : UserDatabaseChange(connectionSource) {
        override fun migrate() {}
    }

    /**
     * This gives the legacy table classes one generated "_id" column. With allowGeneratedIdInsert
     * set, rows may also be inserted with their own explicit id.
     */
    abstract class LegacyEntityBase {
        @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
        private var id: Int = 0
    }
}
