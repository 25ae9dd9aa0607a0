/*
 * Builds one analytics graph view from the map an update task passes, holding only the previous
 * run's hourly values. It then checks that the view shows the title value, draws a single
 * histogram and keeps the update spinner visible.
 */
package org.torvodor.analytics

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvodor.drawing.DrawHistogram
import org.torvodor.speedspotlibrary.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsDayGraphTest {

    /** A dashboard day graph as the update task leaves it: last run's hours only, while new ones load. */
    @Test fun aDayGraphWithOnlyLastRunsHoursDrawsThemAndShowsTheUpdate() {
        val app = RuntimeEnvironment.getApplication()
        // The values 0.0 to 23.0, one for each hour, are given only under DayGraphDataOld; no
        // current-day values are supplied.
        val hours = ArrayList((0 until 24).map { it.toDouble() })
        val data = hashMapOf<String, Any>("GraphType" to "DayGraph", "DataType" to "Download", "Value" to "50.00 Mbps",
            "ValueNumber" to 50.0, "DayGraphDataOld" to hours)

        val view = AnalyticsGraphView(app).graphView(data, null)

        assertEquals("50.00 Mbps", view.findViewById<TextView>(R.id.analytics_graph_title_value).text.toString())
        val graph = view.findViewById<LinearLayout>(R.id.alalytics_GraphLayout)
        // There is exactly one child, the histogram of the old hours, and no second graph.
        assertEquals(1, graph.childCount)
        assertTrue(graph.getChildAt(0) is DrawHistogram)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.alalytics_graph_update_spinner).visibility)
    }
}
