package org.torvodor.database

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvodor.speedtest.SpeedTestHistory

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedTestDatabaseSharedTest {
    /** The singleton outlives a test's application; each test opens its own file. */
    @Before fun freshDatabase() =
        DatabaseSingleton::class.java.getDeclaredField("speedTestDatabase").run { isAccessible = true; set(null, null) }

    @Test fun olderEngineResultIsStoredInTheOneSpeedTestTable() {
        val context = RuntimeEnvironment.getApplication()
        val result = hashMapOf<String, Any>("SSID" to "Home", "Ping" to 12, "Download" to 93.5f, "Upload" to 21.25f,
            "DownloadHistogram" to arrayListOf(80f, 93.5f), "TestDateInMillis" to 1_700_000_000_000L, "Connection" to "wifi")
        SpeedTestHistory().addSpeedTestToHistory(result, context)

        val stored = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSID("Home", 10).single()
        assertEquals(93.5f, stored.download!!, 0f)
        assertEquals(arrayListOf(80f, 93.5f), stored.downloadHistogram)
        assertEquals(1_700_000_000_000L, stored.testDate!!.time)
        assertEquals("Home", DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().get(stored.id).ssid)

        // The file holds the newer generation's table under its identity hash, so its database
        // class opens the same rows.
        val file = SQLiteDatabase.openDatabase(context.getDatabasePath("SpeedTestDatabase").path, null, SQLiteDatabase.OPEN_READONLY)
        file.rawQuery("SELECT identity_hash FROM room_master_table", null).use { it.moveToFirst(); assertEquals("285cc83b6f8ddd609ae9895ac991a8be", it.getString(0)) }
        file.rawQuery("SELECT download, testDate FROM SpeedTest WHERE ssid = ?", arrayOf("Home")).use {
            it.moveToFirst(); assertEquals(93.5, it.getDouble(0), 0.0); assertEquals(1_700_000_000_000L, it.getLong(1))
        }
        file.close()
    }
}
