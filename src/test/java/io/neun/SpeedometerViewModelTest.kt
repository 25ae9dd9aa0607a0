/*
 * Checks that choosing megabytes per second as the unit scales the fast preset's speed and reports
 * that unit's string id. The preference is committed before loadUnitPreference reads it, and the
 * preset is applied only after that, so the value already uses the unit.
 */
package io.neun

import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedometerViewModelTest {

    @Test fun theUnitPreferenceScalesTheShownSpeeds() {
        val context = RuntimeEnvironment.getApplication()
        val viewModel = SpeedometerViewModel(context)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("speedunit", context.getString(StringIds.unitMegabytesPerSecond)).commit()
        viewModel.loadUnitPreference(context)
        viewModel.applyFastPreset()
        // The expected value is 156.92 / 8 = 19.615, and the 0.001 tolerance absorbs float
        // rounding.
        assertEquals(156.92f / 8, viewModel.currentValueData.value!!, 0.001f)
        assertEquals(StringIds.unitMegabytesPerSecond, viewModel.unitResIdData.value)
    }
}
