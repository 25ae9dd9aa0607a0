/*
 * Builds a database file in the version 1 schema, then opens it through the SDK's helper so every
 * upgrade step runs, and checks the resulting columns, tables and the moved account row. Two
 * extension helpers read a table's column names and the table list straight from SQLite. The
 * version 1 file must be written and closed before getInstance opens the same path. Each test
 * first calls WeplanSdkProcess.forgetSingletons.
 */
package com.zalrobex.weplansdk.database.changes

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.weplansdk.WeplanSdkProcess
import com.zalrobex.weplansdk.repository.datasource.sqlite.SdkDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkDatabaseUpgradeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the table's column names, so this
     * lists columns without reading data; use closes the cursor.
     */
    private fun SQLiteDatabase.columns(table: String): List<String> =
        rawQuery("SELECT * FROM `$table` LIMIT 0", null).use { it.columnNames.toList() }

    /**
     * sqlite_master lists every schema object, and filtering on type 'table' keeps tables only.
     * The list is sized by the cursor's count, and moveToNext runs once per element before column
     * 0 is read.
     */
    private fun SQLiteDatabase.tables(): List<String> =
        rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test
    fun aVersionOneFileGetsEveryStepAndItsAccountMovesToTheUserModule() {
        // getDatabasePath only gives a path; the databases directory may not exist yet in a fresh
        // application, so mkdirs creates it before SQLite opens the file.
        val path = app.getDatabasePath(SdkDatabaseHelper.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        // Each table here has only an id column, so any other column the asserts find later was
        // added by the upgrade steps.
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            listOf("call", "cell_data", "ssid_info", "app_usage", "app_cell_traffic", "app_throughput", "access_token")
                .forEach { db.execSQL("CREATE TABLE `$it` (id INTEGER PRIMARY KEY AUTOINCREMENT)") }
            // account_info gets one row with known values: 'old', 'pw', 1000, 7, 8, 9. The asserts
            // look for these after the migration.
            db.execSQL("CREATE TABLE account_info (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT, " +
                "creation_timestamp INTEGER, id_weplan_account INTEGER, id_relation_weplan_device INTEGER, id_relation_line_plan INTEGER)")
            db.execSQL("INSERT INTO account_info (username, password, creation_timestamp, id_weplan_account, " +
                "id_relation_weplan_device, id_relation_line_plan) VALUES ('old', 'pw', 1000, 7, 8, 9)")
            // Version 1 makes the helper upgrade the file from version 1. The use block closes the
            // file before the helper opens it.
            db.version = 1
        }

        val db = SdkDatabaseHelper.getInstance(app).writableDatabase
        // 29 is the schema version the helper ends on; this number moves with every new upgrade
        // step.
        assertEquals(29, db.version)
        assertTrue(db.columns("call").containsAll(listOf("country_code", "vowifi_available_start", "vowifi_available_end")))
        assertTrue(db.columns("cell_data").containsAll(listOf("provider_ip_range", "first_timestamp", "reconnection", "provider_range_start")))
        assertTrue(db.columns("app_throughput").containsAll(listOf("provider_ip_range", "sesion_stats", "wifi_data")))
        val tables = db.tables()
        assertTrue(tables.containsAll(listOf("battery_status", "log_info", "ping", "phone_call", "network_devices")))
        // After the upgrade, neither account_info nor access_token is left in this database.
        assertTrue("account_info" !in tables && "access_token" !in tables)

        // The account is read through the user module's data source, so its presence there shows
        // the row moved with its values.
        val account = SqlAccountInfoDataSource(app).get()!!
        assertEquals(listOf("old", "pw"), listOf(account.username, account.password))
        assertEquals(1000L, account.creationDate.millis)
        assertEquals(listOf(7, 8, 9), listOf(account.weplanAccountId, account.relationWeplanDeviceId, account.relationLinePlanId))
        // Version 6 added opt_in with 1 for the accounts already there.
        assertTrue(account.isOptIn())
    }
}
