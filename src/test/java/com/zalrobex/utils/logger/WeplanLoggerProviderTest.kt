/*
 * Checks that once WeplanLoggerProvider has been created, as the system does at process start, a
 * persisted log entry is written to "weplan_logger.db". The test reads the entry back directly
 * with SQLite. The SDK singletons are reset before each test so that the store opens anew.
 */
package com.zalrobex.utils.logger

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.database.sqlite.SQLiteDatabase
import com.zalrobex.weplansdk.logger.LoggerPersist
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeplanLoggerProviderTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()


    /** The provider opens the log store as the process starts; persisted logs land there. */
    @Test
    fun persistedLogsAreStoredFromTheProcessStart() {
        // The system creates the manifest's providers as the process starts.
        Robolectric.setupContentProvider(WeplanLoggerProvider::class.java)
        // The message comes from info(), and the tag and detail are passed to saveToDatabase; each
        // lands in its own column.
        LoggerPersist.info("Triggering wifiScan").saveToDatabase("WifiScan", "2026-12-16 00:30")

        val file = RuntimeEnvironment.getApplication().getDatabasePath("weplan_logger.db")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT tag, message, detail FROM log", null).use {
                it.moveToFirst()
                // The three columns are read in the order the query names them: tag, message,
                // detail.
                assertEquals(listOf("WifiScan", "Triggering wifiScan", "2026-12-16 00:30"), (0..2).map { i -> it.getString(i) })
                // Exactly one row, so nothing else was logged between the provider starting and
                // this entry.
                assertEquals(1, it.count)
            }
        }
    }
}
