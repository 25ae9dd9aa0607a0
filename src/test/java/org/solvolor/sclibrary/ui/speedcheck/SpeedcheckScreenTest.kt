package org.solvolor.sclibrary.ui.speedcheck

import android.content.Context
import android.os.Looper
import io.neun.R
import io.neun.SpeedcheckProgressBinding
import java.time.Duration
import localserver.LocalServer
import localserver.SpeedTestRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.solvolor.sclibrary.history.HistoryQuery
import org.solvolor.sclibrary.ui.ScreenHost
import org.solvolor.sclibrary.ui.speedcheckresult.SpeedcheckResultFragment

@RunWith(RobolectricTestRunner::class)
class SpeedcheckScreenTest {

    @After fun tearDown() {
        LocalServer.stop()
        ScreenHost.resetDatabase()
    }

    @Test fun theStartButtonRunsATestAndItsResultScreenShowsTheMeasuredFigures() {
        val context = RuntimeEnvironment.getApplication()
        LocalServer.start()
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("dURL", LocalServer.url("/speedtest/files/")).putString("dFilename", "2MB.bin")
            .putString("uURL", LocalServer.url("/speedtest/upload")).commit()
        context.getSharedPreferences("ServerSettings", Context.MODE_PRIVATE).edit()
            .putString("SettingsJSON", "{\"c\":{\"ping_url\":\"${LocalServer.url("/speedtest/files/1KB.bin")}\"}}").commit()
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).commit()

        val (activity, nav) = ScreenHost.start(R.id.speedcheckFragment)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val screen = host.childFragmentManager.fragments[0] as SpeedcheckFragment
        (screen.binding as SpeedcheckProgressBinding).closeButton.performClick()
        // The device clock runs 20 times as fast as real time, so each phase takes half a second.
        val end = System.currentTimeMillis() + 15_000
        while (nav.currentDestination?.id != R.id.speedTestResultDestination && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
        assertEquals(R.id.speedTestResultDestination, nav.currentDestination?.id)
        // The stored result: the upload's bytes reached the server.
        val record = HistoryQuery().getRecord(context, nav.currentBackStackEntry!!.arguments!!.getInt("speedTestId"))!!
        assertTrue(record.ping!! >= 0f && record.download!! > 0f && record.upload!! > 0f)
        assertTrue(SpeedTestRoutes.uploadedBytes.get() >= record.uploadedData!!)
        shadowOf(Looper.getMainLooper()).idle()

        val result = host.childFragmentManager.fragments[0] as SpeedcheckResultFragment
        val general = result.binding!!.general
        // Download and upload in Mbit/s.
        assertTrue(general.titleText.text.toString().toFloat() > 0f)
        assertTrue(general.sampleText.text.toString().toFloat() > 0f)
    }
}
