package org.solvolor.sclibrary.ui.speedcheck

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import io.neun.R
import io.neun.SettingsCache
import io.neun.SpeedcheckProgressBinding
import java.time.Duration
import localserver.LocalServer
import localserver.SpeedTestRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.MainActivityStart
import org.solvolor.sclibrary.history.HistoryQuery
import org.solvolor.sclibrary.ui.ScreenHost
import org.solvolor.sclibrary.ui.speedcheckresult.SpeedcheckResultFragment
import org.torvodor.backgroundSpeedTest.RealSleepSystemClock

@RunWith(RobolectricTestRunner::class)
class SpeedcheckScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The device of the start command: Wi-Fi, consent given and the local server as every back end. */
    @Before fun pointSettingsAtLocalServer() {
        // The view-model factory keeps the first application it was given; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        MainActivityStart.prepare(context, consentGiven = true)
        LocalServer.received.clear()
    }

    /** Starts the program at its speed-check screen; its startup fetches the general settings, which name the ping address. */
    private fun start(): Pair<MainActivity, NavController> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil(20_000) { SettingsCache.getPingUrl(context).startsWith(LocalServer.url()) }
        assertEquals(LocalServer.url("/speedtest/files/1KB.bin"), SettingsCache.getPingUrl(context))
        return activity to activity.navController
    }

    @After fun tearDown() = ScreenHost.resetDatabase()

    /**
     * Runs the main looper with the device clock 2.5 times as fast as real time, so each phase takes four seconds.
     * Frames are drawn only as the clock passes them: an unpaused Choreographer moves the clock on by a frame for
     * each frame the animated gauge asks for, the faster the warmer the JVM, and a phase then lasts a few milliseconds.
     */
    private fun runUntil(timeoutMs: Long, done: () -> Boolean) {
        ShadowChoreographer.setPaused(true)
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // Frames on demand again, from the one asked for last.
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
    }

    @Test fun theStartButtonRunsATestAndItsResultScreenShowsTheMeasuredFigures() {
        val (activity, nav) = start()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val screen = host.childFragmentManager.fragments[0] as SpeedcheckFragment
        (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
        runUntil(40_000) { nav.currentDestination?.id == R.id.speedTestResultDestination }
        assertEquals(R.id.speedTestResultDestination, nav.currentDestination?.id)
        // The stored result: the upload's bytes reached the server.
        val record = HistoryQuery().getRecord(context, nav.currentBackStackEntry!!.arguments!!.getInt("speedTestId"))!!
        assertTrue(record.ping!! >= 0f && record.download!! > 0f && record.upload!! > 0f)
        assertTrue(SpeedTestRoutes.uploadedBytes.get() >= record.uploadedData!!)
        assertEquals("127.0.0.1", record.ip)
        // The result is uploaded to the app's API too (AccountRoutes).
        val upload = { synchronized(LocalServer.received) { LocalServer.received.lastOrNull { it.path == "/api/test" } } }
        runUntil(5_000) { upload() != null }
        assertEquals(record.download!!.toDouble(), org.json.JSONObject(upload()!!.text).getDouble("download"), 0.001)
        shadowOf(Looper.getMainLooper()).idle()

        val general = (host.childFragmentManager.fragments[0] as SpeedcheckResultFragment).binding!!.general
        // Download and upload in Mbit/s.
        assertTrue(general.downloadSpeedText.text.toString().toFloat() > 0f)
        assertTrue(general.uploadSpeedText.text.toString().toFloat() > 0f)
        assertEquals(listOf("Back", "Close"), listOf(general.backButton.text.toString(), general.closeButton.text.toString()))
        // Without router stats their rows are hidden: no shown text reads "null Mhz" or the like.
        fun shownTexts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is android.view.ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
            else -> listOfNotNull((v as? android.widget.TextView)?.text?.toString())
        }
        assertEquals(listOf<String>(), shownTexts(activity.window.decorView).filter { "null" in it })
    }

    /** Each test from the start button is one History row, with its own figures and the id the API gave its upload. */
    @Test fun twoTestsFromTheStartButtonAreTwoHistoryRowsWithTheServersIds() {
        // The API numbers the tests it is sent; the two tests' uploads get the next two ids.
        val idBefore = org.json.JSONObject(io.neun.HttpClient2().postJson(LocalServer.url("/api/test"), 5000, org.json.JSONObject()).body()).getInt("id")
        val (activity, nav) = start()
        val rows = { HistoryQuery().queryHistory(context, null, null, null, null, null, false)!!.sortedBy { it.id } }
        for (n in 1..2) {
            val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.fragments[0] as SpeedcheckFragment
            (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
            runUntil(40_000) { nav.currentDestination?.id == R.id.speedTestResultDestination }
            runUntil(5_000) { rows().count { it.databaseId != null } == n }
            // Back to the start screen, as the back button does.
            nav.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sent = synchronized(LocalServer.received) { LocalServer.received.filter { it.path == "/api/test" }.drop(1) }
            .map { org.json.JSONObject(it.text).getDouble("download").toFloat() }
        assertEquals(listOf(idBefore + 1, idBefore + 2), rows().map { it.databaseId })
        assertEquals(sent, rows().map { it.download })
    }

    /** On mobile data the cells seen and the radio technology go with the result. */
    @Test fun onMobileDataTheCellStatisticsGoWithTheResult() {
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)
        // As a device on LTE reports it, with its subtype's name.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
            android.net.NetworkInfo.State.CONNECTED).apply { setSubtype(android.telephony.TelephonyManager.NETWORK_TYPE_LTE, "LTE") })
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE)
        shadowOf(context.getSystemService(android.telephony.TelephonyManager::class.java)).apply {
            setNetworkOperatorName("Test Mobile")
            setDataNetworkType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE)
            setAllCellInfo(listOf(org.robolectric.shadows.CellInfoLteBuilder.newBuilder().setRegistered(true).build()))
        }
        val (activity, nav) = start()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments[0] as SpeedcheckFragment
        (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
        val upload = { synchronized(LocalServer.received) { LocalServer.received.lastOrNull { it.path == "/api/test" } } }
        runUntil(40_000) { upload() != null }
        val sent = org.json.JSONObject(upload()!!.text)
        assertEquals("LTE", sent.getString("connectionSub"))
        assertEquals("Test Mobile", sent.getJSONObject("cellStats").getString("operator"))
        assertEquals("Lte", sent.getJSONObject("cellStats").getJSONArray("cells").getJSONObject(0).getString("type"))
    }

    /** On Wi-Fi with "routerspeed" on, the router speed (UDP to the gateway, here this machine) is measured and stored. */
    @Config(shadows = [RealSleepSystemClock::class])
    @Test fun onWifiTheRouterSpeedIsMeasuredAndStored() {
        val loopback = 0x0100007f // 127.0.0.1, low byte first as DhcpInfo holds it
        shadowOf(context.getSystemService(android.net.wifi.WifiManager::class.java)).setDhcpInfo(android.net.DhcpInfo().apply {
            ipAddress = loopback; gateway = loopback; netmask = -1
        })
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("routerspeed", true).commit()
        val (activity, nav) = start()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments[0] as SpeedcheckFragment
        (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
        runUntil(40_000) { nav.currentDestination?.id == R.id.speedTestResultDestination }
        val stats = HistoryQuery().getRecord(context, nav.currentBackStackEntry!!.arguments!!.getInt("speedTestId"))!!.networkStats!!
        assertEquals("127.0.0.1", stats.gateway)
        assertTrue(stats.measuredWiFiSpeedInMbps!! > 0f)
        // The speed is the average of the readings from 40 to 80 % of the run, taken as the collector takes it:
        // a burst as the sending starts does not count, and a run without readings has no speed rather than a crash.
        val measurer = io.neun.SpeedMeasurer()
        assertEquals(1f, measurer.trimmedAverage(arrayListOf(100f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f)), 0f)
        assertTrue(measurer.trimmedAverage(arrayListOf()).isNaN())
    }

    @Test fun withTheServerDownTheStopButtonBringsTheStartButtonBack() {
        val (activity, nav) = start()
        LocalServer.stop()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments[0] as SpeedcheckFragment
        val binding = screen.binding as SpeedcheckProgressBinding
        binding.closeButton.performClick()
        // The ping fails at once; the test stays open until it is stopped.
        runUntil(1_000) { false }
        assertEquals(View.INVISIBLE, binding.progressFrame.visibility)
        val stop = screen.requireView().findViewById<ImageButton>(R.id.toolbarButton8)
        assertEquals(View.VISIBLE, stop.visibility)

        stop.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.progressFrame.visibility)
        assertEquals(View.GONE, stop.visibility)
        assertEquals(R.id.speedcheckFragment, nav.currentDestination?.id)
    }

    /** With the app's API refusing connections, a test still ends on its result screen and its upload crashes nothing. */
    @Test fun withTheApiUnreachableATestEndsOnItsResultScreen() {
        val (activity, nav) = start()
        val closedPort = java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        context.getSharedPreferences("Settings", android.content.Context.MODE_PRIVATE).edit().putString("apiURL", "http://127.0.0.1:$closedPort").commit()
        val escaped = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped.add(e) }
        try {
            val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.fragments[0] as SpeedcheckFragment
            (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
            runUntil(40_000) { nav.currentDestination?.id == R.id.speedTestResultDestination }
            assertEquals(R.id.speedTestResultDestination, nav.currentDestination?.id)
            // The result's upload to the API follows the stored result.
            runUntil(3_000) { escaped.isNotEmpty() }
            assertEquals(emptyList<Throwable>(), escaped.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
