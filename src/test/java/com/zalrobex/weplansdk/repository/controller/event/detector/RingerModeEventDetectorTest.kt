/*
 * Checks that RingerModeEventDetector reports the current ringer mode when a listener is added,
 * and each change announced by RINGER_MODE_CHANGED_ACTION. It also checks that listening stops
 * after removeListener while the detector keeps the last mode it saw. Each broadcast is followed
 * by idling the main looper so the receiver runs before the next step.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RingerModeEventDetectorTest {
    @Before
    fun newProcess() = WeplanSdkProcess.forgetSingletons()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun listenersGetTheModeOnStartAndEachChangeUntilRemoved() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val detector = RingerModeEventDetector(app)
        val events = mutableListOf<RingerMode>()
        // addListener returns the handle later passed to removeListener; the first event, Normal,
        // comes from adding the listener, before any broadcast.
        val listener = detector.addListener { events.add(it) }

        // The intent carries no extra, so the new mode is set on AudioManager first, for the
        // detector to read when the broadcast arrives.
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        app.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        detector.removeListener(listener)
        // This change comes after removal, so it does not reach the list, and getData is expected
        // to keep Vibrate.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        app.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(RingerMode.Normal, RingerMode.Vibrate), events)
        assertEquals(RingerMode.Vibrate, detector.getData())
    }
}
