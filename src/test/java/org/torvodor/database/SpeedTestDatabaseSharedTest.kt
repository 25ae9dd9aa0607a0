/*
 * Checks that the older DAO from DatabaseSingleton and the newer one from
 * SpeedTestDatabaseProvider share one store: rows written through either can be read through the
 * other. It also checks that a result saved by the older engine appears on the history screen. A
 * last test checks that a signed-in user's history query returns only that user's rows. Each test
 * starts with a cleared singleton and a reset screen database.
 */
package org.torvodor.database

import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import org.solvolor.sclibrary.ui.ScreenHost
import org.torvodor.speedtest.SaveTestsToServer
import org.torvodor.speedtest.SpeedTestHistory
import org.torvodor.support.User

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedTestDatabaseSharedTest {
    /** The singleton outlives a test's application; each test opens its own file. */
    @Before fun freshDatabases() {
        // Drops the cached older database by reflection, so this test's application gets a new
        // one.
        DatabaseSingleton::class.java.getDeclaredField("speedTestDatabase").run { isAccessible = true; set(null, null) }
        ScreenHost.resetDatabase()
    }
    @After fun forgetScreenDatabase() = ScreenHost.resetDatabase()

    @Test fun aResultStoredByEitherGenerationIsReadThroughBothDaos() {
        val context = RuntimeEnvironment.getApplication()
        val result = hashMapOf<String, Any>("SSID" to "Home", "Ping" to 12, "Download" to 93.5f, "Upload" to 21.25f,
            "DownloadHistogram" to arrayListOf(80f, 93.5f), "TestDateInMillis" to 1_700_000_000_000L, "Connection" to "wifi")
        // The map keys are the older engine's names. The checks below read them back as the stored
        // entity's fields, with TestDateInMillis turned into testDate.
        SpeedTestHistory().addSpeedTestToHistory(result, context)

        val stored = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSID("Home", 10).single()
        assertEquals(93.5f, stored.download!!, 0f)
        assertEquals(arrayListOf(80f, 93.5f), stored.downloadHistogram)
        assertEquals(1_700_000_000_000L, stored.testDate!!.time)
        assertEquals("Home", DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().get(stored.id).ssid)

        // The newer generation opens the same file and table (its schema check passes) and reads
        // the row; a row it inserts shows through the older DAO.
        val newer = SpeedTestDatabaseProvider.getDatabase(context)!!.speedTestDao()
        // "wifi" matches the Connection value written above, so the newer DAO's network-type
        // filter finds the older row.
        assertEquals(93.5f, newer.getByNetworkType("wifi", 10).single().download!!, 0f)
        val id = newer.insert(io.neun.LocationRecord().apply { ssid = "Office"; download = 50f; date = java.util.Date(1_700_000_100_000L) })
        // Office, inserted later and dated 100,000 ms (100 s) after Home, is listed first.
        assertEquals(listOf("Office", "Home"), DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAll(10).map { it.ssid })
        // The id returned by the newer insert belongs to the same row that getLatest(1) returns.
        assertEquals(id.toInt(), newer.getLatest(1).single().id)
    }

    @Test fun aResultTheOlderEngineStoresShowsInTheHistoryScreen() {
        ScreenHost.runArchTasksNow()
        val context = RuntimeEnvironment.getApplication()
        // As the older engine's procedure stores a finished (background) test; its upload finds no server here.
        SaveTestsToServer(context).saveSpeedTest(hashMapOf("Connection" to "wifi", "SSID" to "Home", "Ping" to 12, "Download" to 93.5f,
            "Upload" to 21.25f, "TestDateInMillis" to 1_700_000_000_000L, "TestType" to "BackgroundSpeedTest"), true)

        // The history screen starts only after the save, so its single row is the older engine's
        // result.
        val (activity, _) = ScreenHost.start(io.neun.R.id.historyFragment)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(io.neun.R.id.historyList)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Home", list.getChildAt(0).findViewById<android.widget.TextView>(io.neun.R.id.networkName).text.toString())
    }

    @Test fun aSignedInUserFindsOnlyTheirOwnResultsWhateverTheFilters() {
        val context = RuntimeEnvironment.getApplication()
        // Two rows for the same network and date that differ only in userId, 7 and 8.
        for (user in listOf(7, 8)) SpeedTestHistory().addSpeedTestToHistory(hashMapOf("SSID" to "Home", "Connection" to "WiFi",
            "Download" to 50f, "userId" to user, "TestDateInMillis" to 1_700_000_000_000L), context)
        User.setUserCredentials(context, 7, "token7")
        // The history was synced with the server a moment ago.
        SpeedTestHistory.lastCheckedWithServer = System.currentTimeMillis()
        try {
            // As the analytics screen asks for one Wi-Fi network.
            val rows = SpeedTestHistory().getSpeedTestHistory(context, "Home", "WiFi", null, null, null, null)
            assertEquals(listOf(7), rows.map { it.userId })
        } finally {
            // Reset even when an assert fails; lastCheckedWithServer is static and would otherwise
            // carry into later tests.
            User.deleteUserCredentials(context)
            SpeedTestHistory.lastCheckedWithServer = 0
        }
    }
}
