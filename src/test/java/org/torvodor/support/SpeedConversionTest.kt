/*
 * Checks that SpeedConversion stores the chosen unit under "Unit" in the "SpeedConversion"
 * preferences and converts speeds into it. For example, 100 Mbps becomes 12.5 MB/s (divided by 8),
 * and 8 kB/s becomes 0.008 MB/s, checked as 8000 after scaling by a million.
 */
package org.torvodor.support

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedConversionTest {
    @Test fun chosenUnitIsStoredAndConvertsMeasuredSpeeds() {
        val context = RuntimeEnvironment.getApplication()
        SpeedConversion().setSpeedUnit(context, "MB/s")
        assertEquals("MB/s", context.getSharedPreferences("SpeedConversion", Context.MODE_PRIVATE).getString("Unit", null))
        assertEquals(12.5f, SpeedConversion().convertSpeed(context, 100f, "Mbps"), 0.001f)
        assertEquals(8000f, SpeedConversion().convertSpeed(context, 8f, "kB/s").let { it * 1000000f }, 0.5f)
    }
}
