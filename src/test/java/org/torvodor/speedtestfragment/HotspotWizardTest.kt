/*
 * Robolectric test of the add-hotspot wizard's venue and name pages against the local server. It
 * points the app's "apiURL" setting at that server and saves one spot at a fixed location. It then
 * clicks a venue type and checks that the nearby spots reach SpeedTestAPISingleton, and that
 * picking one names the hotspot and moves the wizard on. WizardHost hosts both pages and counts
 * next() calls, which is how the test sees the name page hand on.
 */
package org.torvodor.speedtestfragment

import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import localserver.LocalServer
import localserver.SpotRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.torvodor.speedspotlibrary.R
import org.torvodor.speedtest.SaveTestsToServer

/** A host of the wizard's pages. */
class WizardHost : FragmentActivity(), AddWiFiInterface {
    var nextCalls = 0
    override fun next() { nextCalls++ }
    override fun back() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotspotWizardTest {

    /**
     * Stops the local server after each test so the server started inside a test does not outlive
     * it.
     */
    @After fun stop() = LocalServer.stop()

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), running the main looper's queued
     * tasks each round so main-thread callbacks of background requests can land. On timeout it
     * returns silently, leaving the assertions after it to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
    }

    @Test fun aVenueTypeLoadsTheSpotsAddedNearbyAndPickingOneNamesTheHotspot() {
        LocalServer.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
            .putString("apiURL", LocalServer.url()).commit()
        val here = Location("test").apply { latitude = 48.2; longitude = 16.37 }
        val activity = Robolectric.buildActivity(WizardHost::class.java, Intent().putExtra("Location", here)).setup().get()
        SaveTestsToServer(activity).addTorvoDor(hashMapOf("Name" to "Corner Cafe", "Venue" to "Cafe", "Location" to here), null)
        waitFor { SpotRoutes.spots.size == 1 }

        val venuePage = AddWiFiSelectVenue()
        val namePage = AddWiFiSelectName()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, venuePage).add(android.R.id.content, namePage).commitNow()
        val venues = venuePage.requireView().findViewById<ListView>(R.id.addHotspot_venues_listview)
        venues.performItemClick(venues, 1, 1) // Cafe
        val singleton = SpeedTestAPISingleton.getInstance()
        waitFor { singleton.addWiFiNameList.isNotEmpty() }
        assertEquals("Cafe", singleton.addWiFiVenueType)
        assertEquals("Corner Cafe", singleton.addWiFiNameList[0]["Name"])

        val names = namePage.requireView().findViewById<ListView>(R.id.addHotspot_vanues_close_by)
        names.performItemClick(names, 0, 0)
        assertEquals("Corner Cafe", singleton.addWiFiVenueName)
        // The picked spot's id must equal the id the server stored for the saved spot.
        assertEquals(SpotRoutes.spots[0].get("id").asInt, singleton.addWiFiTorvoDorID)
        assertEquals(1, activity.nextCalls)
    }
}
