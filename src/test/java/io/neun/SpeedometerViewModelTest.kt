package io.neun

import android.app.Activity
import android.content.Context
import android.os.Looper
import java.time.Duration
import localserver.LocalServer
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedometerViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private val viewModel = SpeedometerViewModel(context)
    private val finishedIds = ArrayList<Int>()

    @Before fun pointSettingsAtLocalServer() {
        LocalServer.start()
        // The default server of ServerFinder and the ping address of the server settings.
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("dURL", LocalServer.url("/speedtest/files/"))
            .putString("dFilename", "2MB.bin")
            .putString("uURL", LocalServer.url("/speedtest/upload"))
            .commit()
        context.getSharedPreferences("ServerSettings", Context.MODE_PRIVATE).edit()
            .putString("SettingsJSON", "{\"c\":{\"ping_url\":\"${LocalServer.url("/speedtest/files/1KB.bin")}\"}}")
            .commit()
        viewModel.errorCodeData.observeForever { id -> id?.let { finishedIds.add(it) } }
    }

    @After fun tearDown() {
        viewModel.release()
        LocalServer.stop()
    }

    /** Runs the main looper, with the device clock 20 times as fast as real time, until done or timeout. */
    private fun runUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
    }

    @Test fun withTheServerDownNoResultIsStoredAndStopMakesTheScreenUsable() {
        LocalServer.stop()
        viewModel.startCollecting(Robolectric.buildActivity(Activity::class.java).setup().get())
        runUntil(2_000) { false }
        assertTrue(finishedIds.isEmpty())
        assertEquals(true, viewModel.runningData.value)
        // The toolbar's stop button.
        viewModel.release()
        assertEquals(false, viewModel.runningData.value)
    }

    @Test fun theUnitPreferenceScalesTheShownSpeeds() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("speedunit", context.getString(StringIds.unitMegabytesPerSecond)).commit()
        viewModel.loadUnitPreference(context)
        viewModel.applyFastPreset()
        assertEquals(156.92f / 8, viewModel.gaugeValueData.value!!, 0.001f)
        assertEquals(StringIds.unitMegabytesPerSecond, viewModel.unitResIdData.value)
    }
}
