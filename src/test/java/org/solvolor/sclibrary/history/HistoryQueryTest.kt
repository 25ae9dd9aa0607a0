/*
 * Checks that the history query returns every stored test while no token is saved. Once TokenStore
 * holds user 7's token, it returns only that user's tests, newest first. Each test starts and ends
 * on a reset database, and teardown also clears the token.
 */
package org.solvolor.sclibrary.history

import android.content.Context
import io.neun.LocationRecord
import io.neun.TokenStore
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import org.solvolor.sclibrary.ui.ScreenHost
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HistoryQueryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        ScreenHost.resetDatabase()
        LocalServer.start()
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("apiURL", LocalServer.url()).commit()
    }

    @After fun tearDown() {
        TokenStore().clearToken(app)
        ScreenHost.resetDatabase()
    }

    @Test fun aSignedInUserSeesOnlyTheirTestsAndAnOpenRangeEndsNow() {
        val dao = SpeedTestDatabaseProvider.getDatabase(app)!!.speedTestDao()
        fun store(user: Int?, at: Long, ssid: String) = dao.insert(LocationRecord().apply { userId = user; date = Date(at); this.ssid = ssid })
        store(null, 1_000L, "anonymous")
        store(7, 2_000L, "mine-old")
        // Stored a second before now, so it lies inside a range that ends now.
        store(7, System.currentTimeMillis() - 1_000L, "mine-new")
        store(8, 3_000L, "other")

        // No token: all four rows come back, including the anonymous one and user 8's.
        assertEquals(4, HistoryQuery().queryHistory(app, null, null, null, null, null, false)!!.size)
        TokenStore().saveToken(app, 7, "token")
        // The anonymous row and user 8's row drop out, and mine-new sorts before mine-old.
        assertEquals(listOf("mine-new", "mine-old"), HistoryQuery().queryHistory(app, null, null, null, null, null, false)!!.map { it.ssid })
        // 5_000 ms in the fifth argument drops mine-old at 2_000 ms but keeps mine-new, so the
        // open range reaches now.
        assertEquals(listOf("mine-new"), HistoryQuery().queryHistory(app, null, null, null, 5_000L, null, false)!!.map { it.ssid })
    }
}
