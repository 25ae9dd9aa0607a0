package org.solvolor.sclibrary

import android.content.Context
import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.neun.R
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.solvolor.sclibrary.ui.speedcheck.SpeedcheckFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After fun stopServer() = LocalServer.stop()

    @Test fun startShowsTheSpeedCheckScreenAndTheTabsOpenTheOtherScreens() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.speedcheckFragment, activity.navController.currentDestination?.id)
        assertTrue(activity.speedcheckFragment is SpeedcheckFragment)
        assertNotNull(activity.findViewById(R.id.graphLayout))

        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.historyFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.historyFragment, activity.navController.currentDestination?.id)
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.speedcheckFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.speedcheckFragment, activity.navController.currentDestination?.id)
    }

    @Test fun firstStartWithoutConsentOpensTheConsentScreen() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.consentDestination, activity.navController.currentDestination?.id)
    }
}

/** What a device has before the program starts: a Wi-Fi network and the local server as its back end. */
object MainActivityStart {
    fun prepare(context: Context, consentGiven: Boolean) {
        LocalServer.start()
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)
        val wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("dURL", LocalServer.url("/speedtest/files/")).putString("dFilename", "2MB.bin")
            .putString("uURL", LocalServer.url("/speedtest/upload"))
            .putString("apiURL", LocalServer.url()).commit()
        if (consentGiven) {
            context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().putBoolean("hasConsent", true).commit()
        }
    }
}
