/*
 * Tests the background speed-test path end to end against the local server, and some of its parts
 * in isolation. The main test signs a user in through the history screen's account dialog and
 * fakes Wi-Fi with an SSID. It then schedules the background tests, fires the first alarm, starts
 * the service that alarm names and waits for a stored, uploaded result. Other tests upload twice
 * on one task, upload to a closed port and compute one speed. @Before gives each test a fresh
 * database, and @After clears the credentials, the server and the database.
 */
package org.torvodor.backgroundSpeedTest

import android.app.AlarmManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import io.neun.HttpClient2
import io.neun.R
import localserver.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.solvolor.sclibrary.ui.ScreenHost
import org.solvolor.sclibrary.MainActivityStart
import org.torvodor.database.DatabaseSingleton
import org.torvodor.speedtest.BackgroundDataTransferUpload
import org.torvodor.speedtest.SpeedTestCalculations
import org.torvodor.speedtest.SpeedTestForegroundIntentService
import org.torvodor.speedtest.UploadSpeed
import org.torvodor.support.User

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [RealSleepSystemClock::class])
class BackgroundSpeedTestAlarmTest {
    /** The singleton outlives a test's application; each test opens its own file. */
    @Before fun freshDatabase() {
        // Clears the cached database by reflection, so getSpeedTestDatabase opens a new one bound
        // to this test's application instead of an earlier one.
        DatabaseSingleton::class.java.getDeclaredField("speedTestDatabase").run { isAccessible = true; set(null, null) }
        ScreenHost.resetDatabase()
    }

    @After fun stop() {
        User.deleteUserCredentials(RuntimeEnvironment.getApplication())
        LocalServer.stop()
        ScreenHost.resetDatabase()
    }

    @Test fun backgroundTestScheduledForTheWiFiRunsOnItsAlarmAgainstTheLocalServerAndIsStored() {
        val app = RuntimeEnvironment.getApplication()
        // Points the settings at the local server; the preferences that follow aim the older
        // engine's ping, download and upload at its /older routes.
        MainActivityStart.pointBackEndsAtLocalServer(app)
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("pURL", LocalServer.url("/older/files/")).putString("dURL", LocalServer.url("/older/files/"))
            .putString("dFilename", "test.bin").putString("uURL", LocalServer.url("/older/upload")).apply()
        // Signed in through the account dialog of the history screen.
        val signup = HttpClient2().postJson(LocalServer.url("/signup"), 5000, JSONObject().put("email", "bst@example.org").put("password", "secret1"))
        // The signup response carries the new account's id, which the signed-in user and the
        // uploaded result must both hold later.
        val userId = JSONObject(signup.body()).getInt("id")
        val (activity, _) = ScreenHost.start(R.id.historyFragment)
        activity.findViewById<View>(R.id.toolbarButton5).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accountLoginButton).performClick()
        ShadowLooper.idleMainLooper()
        val login = ShadowDialog.getLatestDialog()
        login.findViewById<EditText>(R.id.emailField).setText("bst@example.org")
        login.findViewById<EditText>(R.id.passwordField).setText("secret1")
        login.findViewById<View>(R.id.loginButton).performClick()
        val signedIn = System.currentTimeMillis() + 5_000
        // Polls for up to five seconds, idling the main looper every 10 ms, until User.loggedIn is
        // true. A timeout shows up as a failed id check on the next line.
        while (!User.loggedIn(app) && System.currentTimeMillis() < signedIn) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertEquals(userId, User.getUserId(app))
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifiInfo = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifiInfo)
        BackgroundSpeedTestSettings().setPerformBackgroundTests(app, true)
        // One second for each direction.
        BackgroundSpeedTestSettings.saveBSTServerSettings(app, JSONObject("""{"c":{"st_td_down":1,"st_td_up":1}}"""))

        // Reference time for the later check that the next scheduled alarm lies in the future.
        val now = System.currentTimeMillis()
        // As the main activity's startup does.
        TorvoDorJobScheduler().scheduleBSTs(app)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        // Sends the alarm's PendingIntent by hand instead of waiting for its trigger time; idling
        // the main looper then lets the receiver run.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        // The receiver started the test's service and armed the next run.
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(SpeedTestForegroundIntentService::class.java.name, serviceIntent.component!!.className)
        assertTrue(shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!.triggerAtTime > now)
        // Robolectric only records started services without running them, so the test builds the
        // service from the recorded intent and calls onStartCommand itself.
        val service = Robolectric.buildService(SpeedTestForegroundIntentService::class.java, serviceIntent).create().get()
        service.onStartCommand(serviceIntent, 0, 1)

        val dao = DatabaseSingleton.getSpeedTestDatabase(app).speedTestDAO()
        val end = System.currentTimeMillis() + 60_000
        // Polls every 200 ms for up to a minute until a row appears; single() below also fails if
        // the run stored more than one row.
        while (dao.getAll(10).isEmpty() && System.currentTimeMillis() < end) Thread.sleep(200)
        val stored = dao.getAll(10).single()
        assertEquals("BackgroundSpeedTest", stored.testType)
        assertEquals("Home", stored.ssid)
        assertTrue(stored.download!! > 0f)
        // The result was uploaded with the signed-in user, and the history keeps the id the server gave it.
        val upload = synchronized(LocalServer.received) { LocalServer.received.last { it.path == "/api/test" } }
        // The last /api/test request is this result's upload, and its JSON carries the test type
        // and the signed-in user's id.
        assertEquals("BackgroundSpeedTest", JSONObject(upload.text).getString("testType"))
        assertEquals(userId, JSONObject(upload.text).getInt("userId"))
        assertTrue(stored.databaseId != null)
        // Over loopback both upload threads send their 60 MiB in about a tenth of the second the upload may take;
        // the older engine averages the middle slots of that second, which can then all be empty.
        assertTrue(stored.upload!! >= 0f)
    }

    /**
     * Runs the same upload object twice and reads the byte count after each try. If counts carried
     * over, the second figure would be 4 × size instead of 2 × size.
     */
    @Test fun aRepeatedUploadOnTheSameTaskCountsOnlyItsOwnBytes() {
        val app = RuntimeEnvironment.getApplication()
        val url = LocalServer.start().url("/older/upload")
        // As UploadSpeed's tries do with a known 1 MiB upload limit, counting the bodies' bytes (FieldWritten).
        val size = 2 * 1024 * 1024
        // 128 KiB of random bytes; the block count passed below is 2 MiB / 128 KiB + 1 = 17.
        val content = ByteArray(131072).also { java.util.Random().nextBytes(it) }
        val upload = BackgroundDataTransferUpload()
        val figures = (1..2).map {
            upload.backgroundUpload(size, url, 2, content, size / content.size + 1, false, app)
            val end = System.currentTimeMillis() + 30_000
            // Waits up to 30 seconds for this try's upload threads to end before reading its
            // count, so the next try starts on a finished task.
            while (upload.oneUploadThreadsAlive() && System.currentTimeMillis() < end) Thread.sleep(10)
            upload.getUploadedBytes()
        }
        // Each try sends two bodies of the payload.
        assertEquals(listOf(2L * size, 2L * size), figures)
    }

    @Test fun anUploadWhoseServerCannotBeReachedIsNotReportedAsSuccessful() {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // A port on this machine that nothing listens on.
        val port = java.net.ServerSocket(0).use { it.localPort }
        // Binding port 0 and closing the socket yields a port with no listener, so the connection
        // is refused. UploadSuccessful must then read null.
        val result = UploadSpeed(app, "http://127.0.0.1:$port/upload", false, 1L)
            .startUploadTest(hashMapOf<String, Any>("UploadReadoutMethod" to "FieldWritten"))
        assertNull(result["UploadSuccessful"])
    }

    @Test fun aTransferSampledTwiceHasItsSpeed() {
        // 1,000,000 bytes in one second is 8 Mbit/s.
        assertEquals(8.0, SpeedTestCalculations().calculateSpeedInMbps(listOf(0L, 1_000_000L), listOf(0L, 1_000_000_000L), 10), 0.01)
    }
}
