/*
 * Defines the database upgrade steps for each schema version and the helpers they share. The
 * companion's get picks one step by version number. Each step's apply either creates a table or,
 * for version 2, also copies the stored account's first SIM into the new table. The helpers build
 * DAOs and table info from the shared ORMLite connection source, and check for columns by reading
 * the table layout through raw SQLite queries. AddUserInfo is not an upgrade step; it writes
 * account data through a data source.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.datasource.sqlite.model.UserInfoEntity
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger.Log
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Each subclass is one upgrade step; every helper below builds its DAOs and table info from this
 * same ConnectionSource.
 */
sealed class DatabaseChange(private val connectionSource: ConnectionSource) : DatabaseUpdateCommand {

    @Suppress("UNCHECKED_CAST")
    fun <DAO: Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO = DaoManager.createDao(connectionSource, clazz) as DAO

    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> = getDao(clazz)

    /**
     * The table info, and from it the table name used in raw SQL, comes from the class's ORMLite
     * mapping through its base DAO.
     */
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> = TableInfo<T, Any>(connectionSource, getBaseDao(clazz), clazz)

    fun <T> createTable(clazz: Class<T>) {
        try {
            // An existing table is left as it is; a SQLException is only logged, so the calling
            // step carries on as if it had succeeded.
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (sqle: SQLException) {
            Log.tag("DATABASE").error(sqle, "Can't create table ${clazz.simpleName}")
        }
    }

    /**
     * Gives true only when the column is in the table's layout; any error, such as a missing
     * table, is swallowed and gives false.
     */
    fun <T> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var cursor : Cursor? = null
        try {
            // Fetches no rows, only the column layout of the table
            cursor = this.rawQuery("SELECT * FROM `${clazz.getTableName()}` LIMIT 0", null)
            return cursor != null && cursor.getColumnIndex(field) != -1
        } catch (ex: Exception) {
        } finally {
            cursor?.close()
        }

        return false
    }

    fun <T> Class<T>.getTableName(): String = getTableInfo(this).tableName

    companion object {
        /**
         * Maps a schema version to the step that brings the database up to it: 2 creates the SIM
         * table, 3 creates the user info table, and any other version gets a step that does
         * nothing.
         */
        fun get(context: Context,
                connectionSource: ConnectionSource,
                database: SQLiteDatabase,
                version: Int) : DatabaseChange =
                when(version) {
                    2 -> CreateSdkSimTable(context, database, connectionSource)
                    3 -> CreateUserInfoTable(connectionSource)
                    else -> None(connectionSource)
                }
    }
    /**
     * Steps that add a column only when it is absent, so running them on a database that already
     * has the column changes nothing.
     */
    abstract class AddFieldToTable(
        connectionSource: ConnectionSource,
        private val database: SQLiteDatabase
    ) : DatabaseChange(connectionSource) {

        protected fun <T> addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) = addColumnIfMissing(clazz, field, "TEXT", defaultValue)

        /**
         * A null integer turns into the string "null" here, which gives the clause DEFAULT null.
         */
        protected fun <T> addIntegerField(clazz: Class<T>, field: String, integer: Int? = null) = addColumnIfMissing(clazz, field, "INTEGER", integer.toString())

        private fun <T> addColumnIfMissing(clazz: Class<T>, field: String, columnType: String, defaultValue: String?) {
            if (!database.hasField(clazz, field)) {
                // The column type and the optional DEFAULT clause are pasted in as text; for
                // example, field "age" with type "INTEGER" and default 0 gives ALTER TABLE on the
                // class's table ADD COLUMN age INTEGER DEFAULT 0.
                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $field $columnType ${getDefaultClause(defaultValue)}")
            }
        }

        /**
         * A null default gives an empty string, so the new column takes SQLite's own NULL default.
         */
        private fun getDefaultClause(defaultValue: String?) =
            if (defaultValue != null) {
                "DEFAULT $defaultValue"
            }
            else ""
    }


    class CreateSdkSimTable(
        private val context: Context,
        private val database: SQLiteDatabase,
        connectionSource: ConnectionSource
    ) : DatabaseChange(connectionSource) {

        /**
         * The table is created first so the SIM record written next has a place to go; a missing
         * or unreadable account row skips the copy and is logged instead.
         */
        override fun apply() {
            createTable(SdkSim::class.java)

            loadAccountInfo(database)?.let { saveAccountSim(it) } ?: Log.info("AccountInfo not available")
        }

        private fun saveAccountSim(accountInfo: AccountInfo) {
            Log.info("AccountInfo available")

            // The repository reads network and account data through these lambdas, so the network
            // info is built from TelephonyManager only when it is asked for, and the account is
            // the one just loaded.
            val repository = SimRepositoryFactory.get(
                context = context,
                networkInfoReadable = { createNetworkInfo() },
                accountInfoReadable = { accountInfo }
            )

            // Only the first phone subscription is stored; an empty list logs a message and writes
            // nothing.
            repository.phoneSimSubscriptionList.firstOrNull()?.let {
                repository.create(it, accountInfo)
            } ?: Log.info("No phone sim list available")
        }

        private fun createNetworkInfo(): NetworkInfoReadable =
            object : NetworkInfoReadable {

                // This is looked up once per NetworkInfoReadable; if the service is missing, the
                // carrier name and country read "Unknown".
                private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

                override val simCarrierName: String get() = telephonyManager?.simOperatorName ?: "Unknown"

                override val simCountryIso: String get() = telephonyManager?.simCountryIso ?: "Unknown"

                // This is read anew on each access, because it is a getter that calls
                // getCurrentNetworkOperator.
                override val networkOperator: NetworkOperator? get() = getCurrentNetworkOperator()
            }

        private fun getCurrentNetworkOperator(): NetworkOperator? {
            // Unlike the nullable cast in createNetworkInfo, this cast is non-nullable, so a
            // missing service throws here.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            val networkCode = telephonyManager.networkOperator
            val countryCode = telephonyManager.networkCountryIso

            return if (isValidNetworkCode(networkCode)) RawNetworkOperator(
                networkCode,
                countryCode
            )
            else null
        }

        /**
         * The code must have more than three characters and parse as one Int, so that an MCC and a
         * non-empty MNC can be cut from it; "12345" passes, while "123" and "" fail.
         */
        private fun isValidNetworkCode(rawNetworkCode: String): Boolean =
            rawNetworkCode.length > 3 && rawNetworkCode.toIntOrNull() != null

        /**
         * Returns null only when reading throws, for example when a column is missing and
         * getColumnIndex gives -1; a null cursor yields a blank AccountInfo instead.
         */
        private fun loadAccountInfo(database: SQLiteDatabase): AccountInfo? {
            var cursor: Cursor? = null
            var accountInfo: AccountInfo? = null

            try {
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)

                cursor?.let {
                    // When the table has no row, the cursor is left off any row, so the reads
                    // below throw and the catch leaves the result null.
                    it.moveToFirst()
                    val usernameColumnIndex = it.getColumnIndex("username")
                    val passwordColumnIndex = it.getColumnIndex("password")
                    val idWeplanAccountColumnIndex =
                        it.getColumnIndex("id_weplan_account")
                    val idRelationWeplanDeviceColumnIndex =
                        it.getColumnIndex("id_relation_weplan_device")
                    val idRelationLinePlanColumnIndex =
                        it.getColumnIndex("id_relation_line_plan")
                    val optInColumnIndex = it.getColumnIndex("opt_in")
                    val creationTimestampColumnIndex =
                        it.getColumnIndex("creation_timestamp")

                    val username = it.getString(usernameColumnIndex)
                    val password = it.getString(passwordColumnIndex)
                    val idWeplanAccount = it.getInt(idWeplanAccountColumnIndex)
                    val idRelationWeplanDevice = it.getInt(idRelationWeplanDeviceColumnIndex)
                    val idRelationLinePlan = it.getInt(idRelationLinePlanColumnIndex)
                    // Opt-in is stored as an integer flag: only 1 means opted in, and any other
                    // value reads as false.
                    val optIn = it.getInt(optInColumnIndex) == 1
                    val creationTimestamp = it.getLong(creationTimestampColumnIndex)

                    accountInfo = AccountInfo()
                        .apply {
                            invoke(username, password, WeplanDate(creationTimestamp))
                            // The ids and the opt-in flag are handed over as fixed values captured
                            // from the row just read.
                            updateExtra(object : AccountExtraDataReadable {
                                override val weplanAccountId: Int = idWeplanAccount
                                override val relationLinePlanId: Int = idRelationLinePlan
                                override val relationWeplanDeviceId: Int = idRelationWeplanDevice
                                override fun isOptIn(): Boolean = optIn
                            })
                        }
                } ?: run {
                    accountInfo = AccountInfo()
                }
            } catch (e: Exception) {
                Log.error(e, "Error trying to get current Account info from sdk database")
            } finally {
                cursor?.close()
            }

            return accountInfo
        }

        /**
         * Splits the numeric operator code: the first three digits are the MCC and the rest are
         * the MNC, so "12305" gives mcc 123 and mnc 5, and the leading zero of the MNC is lost.
         */
        private class RawNetworkOperator(
            rawNetworkCode: String,
            private val countryIsoCode: String?
        ) : NetworkOperator {

            private val mccLength = 3

            override val mcc = rawNetworkCode.substring(0, mccLength).toInt()

            override val mnc = rawNetworkCode.substring(mccLength).toInt()

            /**
             * A null country code reads as an empty string.
             */
            override val countryIso: String get() = countryIsoCode ?: ""
        }
    }

    class CreateUserInfoTable(connectionSource: ConnectionSource)
        : DatabaseChange(connectionSource) {

        override fun apply() = createTable(UserInfoEntity::class.java)
    }

    /**
     * Not an upgrade step: it writes one account record through an SqlAccountInfoDataSource built
     * from the context on each call.
     */
    class AddUserInfo(private val context: Context) {

        fun insertData(username: String,
                       password: String,
                       creation: WeplanDate,
                       weplanAccountId: Int,
                       rwdId: Int,
                       rlpId: Int,
                       optIn: Boolean) {
            // Copied to a local because, inside the object below, the name weplanAccountId would
            // refer to the overriding property itself rather than to the parameter.
            val accountId = weplanAccountId
            val accountExtraData = object : AccountExtraDataReadable {
                override val weplanAccountId: Int = accountId
                override val relationLinePlanId: Int = rlpId
                override val relationWeplanDeviceId: Int = rwdId
                override fun isOptIn(): Boolean = optIn
            }
            SqlAccountInfoDataSource(context)
                .saveRaw(username, password, creation, accountExtraData)
        }
    }

    /**
     * Chosen for any version without changes, so upgrading through that version does nothing.
     */
    class None(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() { }
    }
}
