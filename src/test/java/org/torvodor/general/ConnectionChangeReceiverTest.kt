/*
 * Robolectric tests that fake a connected network, send the connectivity broadcast to the app's
 * own package, and check which service the manifest-declared receiver starts and what that service
 * then stores and uploads. Each test idles the main looper so the broadcast is delivered, takes
 * the next started service from the shadow application and runs it with Robolectric.buildService,
 * because Robolectric only records service starts. Results are polled with a deadline: for Wi-Fi
 * in the speed test history and the local server's received requests, and for cellular in the
 * server's IP test list and the app's pending IP results. The database is reset before and after
 * each test, and the local server is stopped after it.
 */
package org.torvodor.general

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import localserver.LocalServer
import localserver.OlderEngineRoutes
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.solvolor.sclibrary.MainActivityStart
import org.solvolor.sclibrary.ui.ScreenHost
import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings
import org.torvodor.database.DatabaseSingleton
import org.torvodor.speedtest.IPLocationService
import org.torvodor.speedtest.SaveTestsToServer
import org.torvodor.speedtest.SpeedTestService

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectionChangeReceiverTest {
    /**
     * A fresh database lets single() below see only the row stored by this test.
     */
    @Before fun freshDatabase() = ScreenHost.resetDatabase()

    /**
     * Stops the local server and empties the database again so the next test class starts from the
     * same state.
     */
    @After fun stop() {
        LocalServer.stop()
        ScreenHost.resetDatabase()
    }

    @Test fun joiningAWiFiStartsABackgroundTest() {
        val app = RuntimeEnvironment.getApplication()
        // This has to come before the broadcast so that the uploads made by the started service
        // reach the local server whose received list is checked at the end.
        MainActivityStart.pointBackEndsAtLocalServer(app)
        // Background tests switched on in the settings, one second for each direction.
        app.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).edit().putBoolean("PerformBackgroundTests", true).commit()
        // The "c" object holds the duration values, one second down and one up per the comment
        // above, so the background test finishes well within the 60 s wait.
        BackgroundSpeedTestSettings.saveBSTServerSettings(app, JSONObject("""{"c":{"st_td_down":1,"st_td_up":1}}"""))
        // A connected TYPE_WIFI network with subtype 0 becomes the active network the receiver
        // sees; the suppression covers the deprecated NetworkInfo API.
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The SSID "Office" set here is the value later expected both in the stored row and in the
        // uploaded JSON.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Office") })

        // The receiver declared in the manifest gets the connectivity broadcast.
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName))
        // Idling the main looper delivers the queued broadcast; without it nextStartedService
        // would be null and component!! would throw.
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedService removes and returns the oldest recorded start, so the receiver's
        // choice is checked by the component's class name.
        val started = shadowOf(app).nextStartedService
        assertEquals(SpeedTestService::class.java.name, started.component!!.className)
        // The recorded intent is handed to a real service instance with startId 1, because no
        // service runs unless it is built here.
        Robolectric.buildService(SpeedTestService::class.java, started).create().startCommand(0, 1)

        // The test of the new Wi-Fi is stored in the history and sent to the server.
        val dao = DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO()
        // The service works off the test thread, so the test polls every 200 ms for up to 60 s; on
        // timeout single() fails instead of the test hanging.
        val end = System.currentTimeMillis() + 60_000
        while (dao.getAll(10).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(200)
        // single() also fails if more than one row was stored, so a duplicate background test is
        // caught here.
        val stored = dao.getAll(10).single()
        assertEquals("BackgroundSpeedTest", stored.testType)
        assertEquals("Office", stored.ssid)
        // The search runs under the list's own lock; last() takes the newest request to /api/test
        // and throws if none arrived.
        val upload = synchronized(LocalServer.received) { LocalServer.received.last { it.path == "/api/test" } }
        assertEquals("Office", JSONObject(upload.text).getString("ssid"))
    }

    @Test fun joiningACellularNetworkSendsTheIPTestToTheServer() {
        val app = RuntimeEnvironment.getApplication()
        MainActivityStart.pointBackEndsAtLocalServer(app)
        // The size taken before the broadcast lets drop(before) look only at IP tests added by
        // this run.
        val before = OlderEngineRoutes.ipTests.size
        val lte = android.telephony.TelephonyManager.NETWORK_TYPE_LTE
        // setSubtype gives the mobile network both the LTE subtype number and its name "LTE".
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, lte, true, NetworkInfo.State.CONNECTED).apply { setSubtype(lte, "LTE") })

        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(IPLocationService::class.java.name, started.component!!.className)
        // As with Wi-Fi, the recorded intent is run by hand with startId 1.
        Robolectric.buildService(IPLocationService::class.java, started).create().startCommand(0, 1)

        // The server stored the test with the address it saw, and the app dropped its local copy.
        val end = System.currentTimeMillis() + 20_000
        // The loop ends only when a new IP test reached the server and the app has no pending IP
        // results left, or after 20 s of 50 ms polls.
        while ((OlderEngineRoutes.ipTests.size == before || SaveTestsToServer(app).numberIPTestResults() > 0) && System.currentTimeMillis() < end) Thread.sleep(50)
        // The server sees the request from the loopback address; single() also requires exactly
        // one new entry.
        assertEquals("127.0.0.1", OlderEngineRoutes.ipTests.drop(before).single().getString("IP"))
        assertEquals(0, SaveTestsToServer(app).numberIPTestResults())
    }
}
