package org.torvodor.settings

import android.content.Context
import android.os.Looper
import com.zalrobex.weplansdk.service.TardisService
import localserver.LocalServer
import localserver.SettingsRoutes
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.MainActivityStart
import org.json.JSONObject
import org.torvodor.parse.ParseSingleton
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GeneralSettingsRefreshTest {

    /** The caches outlive a test's application; each test reads its own file and fetches its own server list. */
    @Before fun freshCaches() {
        GeneralSettings::class.java.getDeclaredField("generalSettings").run { isAccessible = true; set(null, null) }
        ParseSingleton.INSTANCE.setJSONServerList(null)
    }

    @After fun stop() = LocalServer.stop()

    @Test fun startFetchesTheGeneralSettingsAndTheOlderEngineServersAndTheNextStartHeedsThem() {
        val app = RuntimeEnvironment.getApplication()
        MainActivityStart.prepare(app, consentGiven = true)
        // The app API turns the network-statistics SDK on (off by default) and the location and measurement SDKs
        // off; its Settings switch is on.
        SettingsRoutes.settings["gen"] = JSONObject(SettingsRoutes.settings["gen"]!!).put("weplan2", true)
            .put("x-mode", false).put("raltatia", false).toString()
        app.getSharedPreferences("weplan", 0).edit().putBoolean("active", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val served = SettingsRoutes.hash(SettingsRoutes.settings["gen"]!!)
        val backup = app.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE)
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (GeneralSettings.hash(app) == served && backup.contains("ServerID")) break
            Thread.sleep(50)
        }
        assertTrue(LocalServer.received.any { it.path == "/configuration" && it.text.contains("\"gen\"") })
        assertEquals(served, GeneralSettings.hash(app))
        assertEquals(false, GeneralSettings.maintenance(app))
        // The older engine's best server, picked from the served list, is kept for its tests.
        assertTrue(LocalServer.received.any { it.path == "/api/servers" })
        assertTrue(backup.getString("ServerID", "")!!.startsWith("older-"))
        assertTrue(backup.getString("dURL", "")!!.startsWith(LocalServer.url("/older/files/")))

        val tardisStarted = { generateSequence { shadowOf(app).nextStartedService }.toList().any { it.component?.className == TardisService::class.java.name } }
        assertFalse(tardisStarted())
        // The next start of the program starts the SDK that the stored settings now allow.
        app.onCreate()
        assertTrue(tardisStarted())
    }

    /** The daily refresh (UpdateJobService): no activity, the app's API base at the local server. */
    private fun refresh(context: Context) {
        val done = CountDownLatch(1)
        GetGeneralSettings().checkIfUpdateNecessaryAndDo(context, null, null) { done.countDown() }
        assertTrue(done.await(20, TimeUnit.SECONDS))
    }

    @Config(application = android.app.Application::class)
    @Test fun refreshStoresTheServedSettingsAndKeepsThemWhileUnchanged() {
        LocalServer.start()
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        @Suppress("DEPRECATION")
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("apiURL", LocalServer.url()).commit()

        refresh(context)
        assertEquals(SettingsRoutes.hash(SettingsRoutes.settings["gen"]!!), GeneralSettings.hash(context))
        assertEquals(false, GeneralSettings.maintenance(context))

        // The next check is throttled until its delay has passed; then the stored hash makes the
        // server answer "404" and the settings stay.
        context.getSharedPreferences("GeneralSettings", 0).edit().putLong("LastChecked", 0).apply()
        refresh(context)
        val request = LocalServer.received.last { it.path == "/configuration" }.text
        assertTrue(request.contains(GeneralSettings.hash(context)))
        assertEquals(false, GeneralSettings.maintenance(context))
    }
}
