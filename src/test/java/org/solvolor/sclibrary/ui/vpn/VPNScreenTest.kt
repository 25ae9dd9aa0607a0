/*
 * Checks the VPN check screen under Robolectric. One test fakes a VPN transport on the active
 * network, starts the navigation host at the tools screen, opens the VPN check and reads its
 * status text, then goes back with the toolbar button. The other test starts directly on the VPN
 * screen with no faked capabilities and expects the not-connected text. Both tests read the status
 * through vpnText.
 */
package org.solvolor.sclibrary.ui.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import io.neun.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.solvolor.sclibrary.ui.ScreenHost

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VPNScreenTest {
    /**
     * Looks the status up in the activity's whole view tree rather than in one fragment, so it
     * works however the screen was reached.
     */
    private fun vpnText(activity: android.app.Activity) = activity.findViewById<TextView>(R.id.textView).text.toString()

    @Test fun toolsOpensTheVpnCheckWhichShowsThisDevicesVpnState() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // Set before the screen is started, so the VPN transport is already in place for the first
        // state the test reads.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)

        val (activity, nav) = ScreenHost.start(R.id.toolsFragment)
        activity.findViewById<android.view.View>(R.id.vpnTestQuickCheck).performClick()
        // Runs the queued navigation so that currentDestination is the VPN screen before the
        // asserts.
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.vpnFragment, nav.currentDestination!!.id)
        assertEquals(app.getString(R.string.vpn_connected), vpnText(activity))

        // The toolbar's back button leads back to the tools screen.
        activity.findViewById<android.view.View>(R.id.toolbarButton2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.toolsFragment, nav.currentDestination!!.id)
    }

    @Test fun withoutVpnTheCheckSaysNone() {
        val (activity, _) = ScreenHost.start(R.id.vpnFragment)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vpn_not_connected), vpnText(activity))
    }
}
