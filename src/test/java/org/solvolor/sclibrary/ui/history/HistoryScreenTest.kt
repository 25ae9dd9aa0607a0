/*
 * Checks the history screen, hosted in ScreenHost's navigation graph, against rows written
 * straight into the speed test DAO. It covers list order and opening a test, selecting and
 * deleting by long press, and the empty state. Each test resets the database and runs Room's and
 * LiveData's work at once on the calling thread, so stored rows appear as soon as the screen
 * starts.
 */
package org.solvolor.sclibrary.ui.history

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.neun.LocationRecord
import io.neun.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider
import org.solvolor.sclibrary.ui.ScreenHost
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HistoryScreenTest {
    /**
     * Read anew on each use, so it reaches the database opened after a reset.
     */
    private val dao get() = SpeedTestDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication())!!.speedTestDao()

    @Before fun setUp() { ScreenHost.resetDatabase(); ScreenHost.runArchTasksNow() }
    @After fun tearDown() = ScreenHost.resetDatabase()

    /**
     * Returns the inserted row's id, which the screen passes on when that row opens.
     */
    private fun store(ssid: String, download: Float, at: Long) = dao.insert(LocationRecord().apply {
        this.ssid = ssid; connectionType = "wifi"; this.download = download; upload = 5f; ping = 20f; date = Date(at)
    }).toInt()

    /**
     * Sends a touch at x 5, five pixels below the first row's top, with down time and event time
     * both at the given instant.
     */
    private fun touch(list: RecyclerView, action: Int, at: Long) =
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 5f, list.getChildAt(0).top + 5f, 0))

    @Test fun listsStoredTestsNewestFirstAndOpensOne() {
        store("Old", 10f, 1_000L)
        // Stored last and latest in time, so it is the first row.
        val newest = store("New", 50f, 2_000L)
        val (activity, nav) = ScreenHost.start(R.id.historyFragment)
        val list = activity.findViewById<RecyclerView>(R.id.historyList)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noHistoryView).visibility)

        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.speedTestResultDestination, nav.currentDestination!!.id)
        // The opened row's id arrives as the speedTestId argument.
        assertEquals(newest, nav.currentBackStackEntry!!.arguments!!.getInt("speedTestId"))
    }

    @Test fun longPressSelectsAndDeleteRemovesTheSelectedTests() {
        store("Keep", 10f, 1_000L)
        store("Drop", 50f, 2_000L)
        val (activity, nav) = ScreenHost.start(R.id.historyFragment)
        val list = activity.findViewById<RecyclerView>(R.id.historyList)
        val down = SystemClock.uptimeMillis()
        touch(list, MotionEvent.ACTION_DOWN, down)
        // Holding the press for one second of clock time exceeds the platform's long-press
        // timeout.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        touch(list, MotionEvent.ACTION_UP, down + 1000)
        ShadowLooper.idleMainLooper()
        // The long press selected the row rather than opening it.
        assertEquals(R.id.historyFragment, nav.currentDestination!!.id)
        // toolbarButton4 shows once a row is selected.
        val delete = activity.findViewById<View>(R.id.toolbarButton4)
        assertEquals(View.VISIBLE, delete.visibility)

        delete.performClick()
        ShadowLooper.idleMainLooper()
        // The pressed first row was the newer "Drop", so only "Keep" stays in the database and the
        // list, and the delete button hides again.
        assertEquals(listOf("Keep"), dao.getLatest(10).map { it.ssid })
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, delete.visibility)
    }

    @Test fun withNothingStoredTheEmptyViewShowsAndShareOffersTheAccount() {
        val (activity, _) = ScreenHost.start(R.id.historyFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noHistoryView).visibility)
        // Even with nothing stored, toolbarButton5 opens a dialog that offers the account login.
        activity.findViewById<View>(R.id.toolbarButton5).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.accountLoginButton).isShown)
    }
}
