package org.torvodor.general

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import localserver.LocalServer
import localserver.OlderEngineRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.solvolor.sclibrary.MainActivityStart
import org.torvodor.speedtest.IPLocationService
import org.torvodor.speedtest.SaveTestsToServer
import org.torvodor.speedtest.SpeedTestService

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConnectionChangeReceiverTest {
    @After fun stop() = LocalServer.stop()

    @Test fun joiningAWiFiStartsABackgroundTest() {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

        // The receiver declared in the manifest gets the connectivity broadcast.
        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedService
        assertEquals(SpeedTestService::class.java.name, started.component!!.className)
        assertEquals("BackgroundSpeedTest", started.getStringExtra("TestType"))
    }

    @Test fun joiningACellularNetworkSendsTheIPTestToTheServer() {
        val app = RuntimeEnvironment.getApplication()
        MainActivityStart.pointBackEndsAtLocalServer(app)
        val before = OlderEngineRoutes.ipTests.size
        val lte = android.telephony.TelephonyManager.NETWORK_TYPE_LTE
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, lte, true, NetworkInfo.State.CONNECTED).apply { setSubtype(lte, "LTE") })

        @Suppress("DEPRECATION")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(IPLocationService::class.java.name, started.component!!.className)
        Robolectric.buildService(IPLocationService::class.java, started).create().startCommand(0, 1)

        // The server stored the test with the address it saw, and the app dropped its local copy.
        val end = System.currentTimeMillis() + 20_000
        while ((OlderEngineRoutes.ipTests.size == before || SaveTestsToServer(app).numberIPTestResults() > 0) && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("127.0.0.1", OlderEngineRoutes.ipTests.drop(before).single().getString("IP"))
        assertEquals(0, SaveTestsToServer(app).numberIPTestResults())
    }
}
