/*
 * Drives the ping monitor end to end under Robolectric. A monitor is made on MonitorFragment or
 * saved through MonitorManager, then its foreground service is run from the intent the app
 * started. Each test then checks the stored samples, the speed-test server hits, the scheduled
 * alarms and the history screen. Setup gives each test a fresh monitor database and broadcast
 * manager, a local server whose requests are recorded, alarms that fire as the main looper's clock
 * advances, and an owned ping monitor subscription. runStartedService waits until the wanted
 * number of samples exists or 20 seconds pass, so a service that stores nothing shows up as a
 * wrong count.
 */
package org.solvolor.sclibrary.monitor

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.widget.Button
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.Geofence
import io.neun.AppDatabase
import io.neun.HistoryStore
import io.neun.MonitorConfig
import io.neun.MonitorManager
import io.neun.PingMonitorDialog
import io.neun.R
import io.neun.ResourceIds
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
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.solvolor.sclibrary.billing.BillingStoreDouble
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app's AlarmManager, read for the alarms a monitor has scheduled.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before fun setUp() {
        // Receivers of earlier tests still hear the (process-wide) "MonitorUpdate" broadcast and
        // read the database: open this test's first.
        closeDatabase()
        AppDatabase.getInstance(app)
        // The broadcast manager keeps the first Application it met and hands that to the screen's
        // receiver: give it this test's app.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        LocalServer.start()
        // Drops requests recorded by earlier tests, so pings() counts only this test's.
        LocalServer.received.clear()
        // The monitor pings the nearest server of the list that the app's API ("Settings" apiURL) answers.
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("apiURL", LocalServer.url()).commit()
        // With auto-scheduling, a pending alarm fires once the main looper's clock passes its
        // time, which the 30-minute schedule test relies on; exact alarms are allowed as well.
        ShadowAlarmManager.setAutoSchedule(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The user holds the ping monitor subscription.
        BillingStoreDouble.install(BillingStoreDouble().apply { owned += BillingStoreDouble.purchase("ping_monitor_1month") }, app)
    }

    @After fun tearDown() {
        // Removes the subscription double so that later tests start without it.
        BillingStoreDouble.install(null, app)
        closeDatabase()
    }

    /** Each test opens the monitor database of its own app. */
    private fun closeDatabase() =
        AppDatabase::class.java.getDeclaredField("monitorDatabase").apply { isAccessible = true }.set(null, null)

    /** Adds a monitor on the monitor screen that runs every 30 minutes, chosen in the interval picker. */
    private fun addMonitorOnScreen(): MonitorConfig {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The fragment is committed at once on a bare AppCompatActivity, so its views exist before
        // the click.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MonitorFragment()).commitNow()
        activity.findViewById<View>(ResourceIds.addMonitorButton).performClick()
        // The add button opens a PingMonitorDialog, and its choose button then opens the interval
        // picker as the latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as PingMonitorDialog
        dialog.findViewById<Button>(R.id.chooseButton).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // 30 in the minutes picker gives a repetitionRate of 30 × 60 × 1000 = 1,800,000 ms.
        picker.findViewById<NumberPicker>(R.id.repetition_picker_minutes).value = 30
        picker.findViewById<Button>(R.id.repetition_picker_done).performClick()
        dialog.findViewById<Button>(R.id.monitor_save).performClick()
        // Runs the work the save posted to the main looper, so the list shows the new monitor.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.findViewById<ListView>(ResourceIds.monitorList).adapter.count)
        // single() throws unless exactly one monitor is stored.
        return MonitorManager().loadAllMonitors(app).single()
    }

    /** The pings that reached the speed-test server. */
    private fun pings() = synchronized(LocalServer.received) { LocalServer.received.count { it.path.startsWith("/speedtest/files/") } }

    /** Runs the monitor service that the app started last and waits for its sample. */
    private fun runStartedService(monitor: MonitorConfig, samples: Int) {
        // Takes the next started-service intent off the shadow's queue, so each call runs a
        // different start.
        val intent: Intent = shadowOf(app).nextStartedService
        // Creates the service and delivers that intent with flags 0 and start id 1.
        Robolectric.buildService(MonitorForegroundService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 20000
        // Polls every 50 ms until at least the wanted number of samples is stored, giving up after
        // 20 s; on a timeout the caller's count assertions fail.
        while (HistoryStore().loadSamples(app, monitor, 100).size < samples && System.currentTimeMillis() < end) Thread.sleep(50)
        // Runs what the service posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun aMonitorMadeOnTheScreenPingsTheServerOnItsScheduleAndShowsItsHistory() {
        val monitor = addMonitorOnScreen()
        assertEquals(30 * 60 * 1000L, monitor.repetitionRate)
        runStartedService(monitor, 1)
        // The next run comes from the monitor's alarm, 30 minutes later on Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        // The alarm started the service again, and this run must bring the totals to two samples
        // and two pings.
        runStartedService(monitor, 2)

        val samples = HistoryStore().loadSamples(app, monitor, 100)
        assertEquals(2, samples.size)
        assertEquals(2, pings())
        // Every sample succeeded, with a ping below 999.
        assertTrue(samples.all { it.successful == true && it.ping!! < 999 })

        val history = Robolectric.buildActivity(MonitorHistoryActivity::class.java,
            Intent(app, MonitorHistoryActivity::class.java).putExtra("monitorID", monitor.monitorId)).setup().get()
        assertEquals(2, history.findViewById<ListView>(ResourceIds.historySampleList).adapter.count)
        assertEquals(View.VISIBLE, history.chartContainer.visibility)
        // The 1,800,000 ms interval shows as 30 minutes.
        assertEquals("Every 30m", history.findViewById<TextView>(ResourceIds.historyIntervalText).text.toString())
    }

    @Test fun aMonitorForAnotherNetworkTypeStoresAFailedRunWithoutPinging() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // An ethernet-only monitor: its run stores a failed sample with a false connectionCheck
        // error and sends no ping.
        val monitor = MonitorConfig(null).apply { connectionType = "ethernet" }
        // saveAndSchedule leaves a started-service intent behind, which runStartedService then
        // runs.
        MonitorManager().saveAndSchedule(activity, monitor)
        runStartedService(monitor, 1)
        val sample = HistoryStore().loadSamples(app, monitor, 10).single()
        assertEquals(false, sample.successful)
        assertEquals(false, sample.errors.getBoolean("connectionCheck"))
        assertEquals(0, pings())
    }

    @Test fun aMonitorWithAnSsidButNoConnectionTypeRunsOnAnyConnectionAndStoresItsSample() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A stored monitor may hold its Wi-Fi name without a connection type: it accepts any connection.
        val monitor = MonitorConfig(null).apply { ssid = "HomeNet" }
        MonitorManager().saveAndSchedule(activity, monitor)
        runStartedService(monitor, 1)
        val sample = HistoryStore().loadSamples(app, monitor, 10).single()
        assertTrue(sample.successful == true && sample.ping!! < 999)
        // Exactly one ping for the one run.
        assertEquals(1, pings())
    }

    @Test fun enteringAGeofencedMonitorsPlaceRecordsItAndStartsTheMonitorWhoseHistoryShowsThePlace() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val monitor = MonitorConfig(null).apply {
            geofenceEnabled = true
            geofenceLocation = Location("test").apply { latitude = 52.5; longitude = 13.4 }
            geofenceRadius = 50
        }
        MonitorManager().saveAndSchedule(activity, monitor)
        // A geofenced monitor starts no service on save; it waits for the entry event.
        assertEquals(null, shadowOf(app).nextStartedService)
        // The event as the location service sends it for the monitor's geofence.
        val fence = Geofence.Builder().setRequestId(monitor.monitorId).setCircularRegion(52.5, 13.4, 50f)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
        // The fence travels in the extra as the bytes of a marshalled parcel, and its request id
        // is the monitor's id.
        val parcel = Parcel.obtain().apply { (fence as Parcelable).writeToParcel(this, 0) }
        MonitorGeofenceReceiver().onReceive(app, Intent()
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall())))
        // The entry itself is stored as a sample of type EnterGeofence.
        assertEquals("EnterGeofence", HistoryStore().loadSamples(app, monitor, 10).single().monitorType)
        // The monitor's service is started with the monitor id in its "id" extra.
        assertEquals(monitor.monitorId, shadowOf(app).nextStartedService.getStringExtra("id"))
        // Its history screen shows the monitor's place on the map.
        val history = Robolectric.buildActivity(MonitorHistoryActivity::class.java,
            Intent(app, MonitorHistoryActivity::class.java).putExtra("monitorID", monitor.monitorId)).setup().get()
        assertEquals(View.VISIBLE, history.mapView.visibility)
    }

    @Test fun pausingAndDeletingAMonitorStopIt() {
        val monitor = addMonitorOnScreen()
        // Saving the monitor scheduled one alarm.
        assertEquals(1, alarms.scheduledAlarms.size)
        val history = Robolectric.buildActivity(MonitorHistoryActivity::class.java,
            Intent(app, MonitorHistoryActivity::class.java).putExtra("monitorID", monitor.monitorId)).setup().get()
        val active = history.findViewById<Switch>(ResourceIds.historyActiveSwitch)
        // Turning the active switch off cancels the alarm, and turning it on again schedules it
        // anew.
        active.performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())
        active.performClick()
        assertEquals(1, alarms.scheduledAlarms.size)
        history.findViewById<Button>(ResourceIds.historyDeleteButton).performClick()
        // Deleting asks first, and the warning dialog's confirm button goes ahead.
        ShadowDialog.getLatestDialog().findViewById<Button>(ResourceIds.warningConfirmButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(history.isFinishing)
        // After the delete, the screen finishes, no monitor is stored and no alarm is left.
        assertTrue(MonitorManager().loadAllMonitors(app).isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
        shadowOf(app).clearStartedServices()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        // Earlier starts are cleared, then an hour of clock time passes, well past the 30-minute
        // interval, and nothing starts the service again.
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
