/*
 * Checks that the test application is SpeedCheckApplication and that starting it logged "startup -
 * done" to Crashlytics, showing its startup items ran.
 */
package org.torvodor.support

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.solvolor.sclibrary.SpeedCheckApplication

@RunWith(RobolectricTestRunner::class)
class SpeedCheckStartupTest {
    @Test fun applicationStartRunsTheStartupItems() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is SpeedCheckApplication)
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("startup - done"))
    }
}
