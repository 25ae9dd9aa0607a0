/*
 * Checks that listening to the daily alarm through the alarm provider schedules a repeating alarm
 * on the shadow AlarmManager, and that firing it delivers Alarm.DAILY to the listener. The test
 * polls the shadow for up to five seconds until the alarm shows up. It idles the main looper after
 * firing so delivery runs before the assert.
 */
package com.zalrobex.weplansdk.repository.alarm

import com.zalrobex.weplansdk.WeplanSdkProcess

import android.app.AlarmManager
import android.app.Application
import android.os.Looper
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An alarm detector schedules its alarm when first listened to, and its firing reaches the listeners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmEventDetectorTest {

    /** The alarm provider is kept for the process; each test has an application of its own. */
    @Before
    fun newProcess() {
        WeplanSdkProcess.forgetSingletons()
        // provider is a static field, hence the null receiver in set; clearing it through
        // reflection makes getAlarmProvider build a new provider for this test's application.
        AlarmProviderSingleton::class.java.getDeclaredField("provider").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun dailyAlarmFiresItsListeners() {
        val context = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val heard = mutableListOf<Alarm>()

        context.getAlarmProvider().alarmDaily.addListener { heard += it }
        val end = System.currentTimeMillis() + 5000
        // Polls every 10 ms until an alarm is scheduled or the five second deadline passes; the
        // assert below fails if none came.
        while (alarms.peekNextScheduledAlarm() == null && System.currentTimeMillis() < end) Thread.sleep(10)
        val scheduled = alarms.peekNextScheduledAlarm()
        assertNotNull(scheduled)
        // The interval of INTERVAL_DAY shows the alarm repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled!!.intervalMs)

        alarms.fireAlarm(scheduled)
        // idle runs the work fireAlarm queued on the main looper, which is how the listener gets
        // the event.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Alarm.DAILY), heard)
    }
}
