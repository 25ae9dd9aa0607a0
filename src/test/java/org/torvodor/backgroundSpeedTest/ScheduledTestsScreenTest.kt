/*
 * Tests the background-tests screen on a bare AppCompatActivity. showScreenWithOneSchedule stores
 * one repeating schedule through RepeatingSpeedTest and only then adds the fragment, so the screen
 * starts with that schedule. The first test reads the list row and adds a second schedule through
 * the dialog. The second test removes the fragment and checks that its leftover views no longer
 * refresh on a new schedule, while the settings text still opens its dialog.
 */
package org.torvodor.backgroundSpeedTest

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.torvodor.speedspotlibrary.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduledTestsScreenTest {
    /**
     * One hour in milliseconds, used as the schedule's start offset and interval; start + 24 *
     * hour ends the schedule a day after it begins.
     */
    private val hour = 60 * 60 * 1000L

    /** Stores an hourly "HomeNet" schedule, then shows the background tests screen. */
    private fun showScreenWithOneSchedule(activity: AppCompatActivity): FragmentBackgroundSpeedTest {
        val start = System.currentTimeMillis() + hour
        // Stored before the fragment is added, so the list the screen first builds holds just this
        // schedule.
        RepeatingSpeedTest().SetRepeatingTest(activity, "HomeNet", start, hour, start + 24 * hour, 1, true, true, false,
            "RepeatingSpeedTest", null, false, true)
        val fragment = FragmentBackgroundSpeedTest()
        // commitNow attaches the fragment at once, so requireView works as soon as this returns;
        // idling the looper then runs any work the view posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test fun listsAStoredScheduleAndOpensTheScheduleDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // On Wi-Fi: the schedule dialog offers the current network.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val root = showScreenWithOneSchedule(activity).requireView()
        val list = root.findViewById<ListView>(R.id.regular_speedtest_listview)
        assertEquals(1, list.adapter.count)
        // getView builds the row straight from the adapter, with no layout pass of the ListView
        // needed.
        val row = list.adapter.getView(0, null, list)
        assertEquals("HomeNet", row.findViewById<TextView>(R.id.listItem_speedtest_SSID).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.regular_speedtest_noTests).visibility)

        root.findViewById<View>(R.id.regular_speedtest_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RegularSpeedTestDialog)
        dialog.findViewById<View>(R.id.regular_speedtest_dialog_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The done button stored a second schedule alongside HomeNet; it is counted from the
        // stored list, not from the screen.
        assertEquals(2, RepeatingSpeedTest().getListOfRepeatingSpeedTestsInPrefs(activity).size)
    }

    @Test fun aRemovedScreenStopsListeningAndItsSettingsTextStillOpensTheDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = showScreenWithOneSchedule(activity)
        val root = fragment.requireView()
        val list = root.findViewById<ListView>(R.id.regular_speedtest_listview)
        // The root view and the list were kept in locals before removal, so they can still be
        // checked after the fragment is gone.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // A schedule stored after the screen is gone no longer refreshes its old list.
        val start = System.currentTimeMillis() + hour
        RepeatingSpeedTest().SetRepeatingTest(activity, "OfficeNet", start, hour, start + 24 * hour, 2, true, true, false,
            "RepeatingSpeedTest", null, false, true)
        shadowOf(Looper.getMainLooper()).idle()
        // Still one row: the removed screen's adapter did not pick up OfficeNet.
        assertEquals(1, list.adapter.count)

        // With the fragment detached, the settings text opens the dialog on the activity it was created in.
        root.findViewById<View>(R.id.fragment_backgroundspeedtest_perform_tests_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BackgroundSpeedTestSettingsDialog)
    }
}
