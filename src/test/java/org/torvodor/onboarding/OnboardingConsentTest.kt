/*
 * Robolectric tests of onboarding: the consent screen's accept and decline, the permission
 * screens, the premium offer, the free upgrade dialog, and an end-to-end run that follows a
 * consent answer and its withdrawal to the embedded SDKs and the local server. Most tests call
 * openConsent, which hosts the app's main_navigation graph in a bare AppCompatActivity, replaces
 * the speed check destination with a plain Fragment and navigates to the consent destination.
 * click presses a button on the fragment currently shown and idles the main looper, so that
 * navigation has settled before current reads the destination id. The end-to-end test starts the
 * real MainActivity and polls with waitFor, which runs checks on a background executor while it
 * pumps the main looper. GeneralSettingsCache.reset after each test puts back the settings the
 * server served.
 */
package org.torvodor.onboarding

import android.Manifest
import android.app.Application
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import io.neun.ConsentHelper
import io.neun.ResourceIds
import io.neun.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.solvolor.sclibrary.R
import org.solvolor.sclibrary.pro.ProManager
import org.solvolor.sclibrary.pro.ProSubscriptionActivityOnboarding
import io.neun.EligibilityChecker
import io.neun.DatabaseProvider
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.GetInitializationStatus
import localserver.AnalyticsRoutes
import localserver.ConsentRoutes
import localserver.LocalServer
import org.json.JSONObject
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.MainActivityStart
import org.solvolor.sclibrary.StartCommandApplication
import org.solvolor.sclibrary.ui.settings.SettingsFragment
import org.torvodor.settings.GeneralSettingsCache
import org.torvodor.speedanalytics.lu.db.entities.EventName
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingConsentTest {

    /**
     * Runs after every test so that settings served by openConsent or by the end-to-end test do
     * not carry over to the next test.
     */
    @org.junit.After fun resetGeneralSettings() = GeneralSettingsCache.reset()

    /** The app's graph opened on the consent screen; the speed check screen is a plain fragment here. */
    private fun openConsent(): Pair<AppCompatActivity, NavHostFragment> {
        // setup() moves the activity through create, start and resume so that its fragment manager
        // can take the host at once.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The general settings that the app API serves: no embedded SDK on.
        GeneralSettingsCache.serve(activity, """{"x-mode":false,"raltatia":false}""")
        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists before the graph
        // is inflated on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.main_navigation)
        (graph.findNode(ResourceIds.speedcheckFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        // The graph is assigned only after the edit, so the controller works with the edited
        // destination from the start.
        host.navController.graph = graph
        // Precondition for every consent test: the device has neither given consent nor a pending
        // one, so the answer is tested from scratch.
        assertFalse(ConsentHelper().isConsentGiven(activity) || ConsentHelper().isConsentPending(activity))
        host.navController.navigate(ViewIds.consentDestination)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to host
    }

    private fun click(host: NavHostFragment, id: Int) {
        // primaryNavigationFragment is the fragment the host currently shows; the !! and the
        // Button lookup fail the test if that screen lacks the button.
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<Button>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! fails the test when the controller has no destination yet.
     */
    private fun current(nav: NavController) = nav.currentDestination!!.id

    @Test fun declineStoresTheAnswerWithoutDataCollectionAndReturnsToTheSpeedCheck() {
        val (activity, host) = openConsent()
        click(host, ResourceIds.privacyDeclineButton)
        assertTrue(ConsentHelper().isConsentGiven(activity))
        // With a default of true, this passes only if declining wrote false explicitly.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("datacollection", true))
        assertEquals(ResourceIds.speedcheckFragment, current(host.navController))
    }

    @Test fun acceptWithForegroundLocationLeadsThroughTheBackgroundLocationScreen() {
        // The permission is granted before the consent screen opens, so accepting sees foreground
        // location already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (activity, host) = openConsent()
        click(host, ResourceIds.privacyAcceptButton)
        assertTrue(ConsentHelper().isConsentGiven(activity))
        // With a default of false, this passes only if accepting wrote true explicitly.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("datacollection", false))
        assertEquals(ResourceIds.onboardingFragmentBackgroundLocationPermissions, current(host.navController))
        click(host, ResourceIds.permissionsContinueButton)
        // The last request must contain exactly background location, with fine location not asked
        // for again.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(ResourceIds.speedcheckFragment, current(host.navController))
    }

    @Test fun permissionsScreenAsksForLocationThenShowsTheBackgroundStep() {
        val (activity, host) = openConsent()
        // The test navigates to the permissions screen directly instead of answering consent
        // first.
        host.navController.navigate(R.id.onboardingFragmentPermissions)
        shadowOf(Looper.getMainLooper()).idle()
        click(host, ResourceIds.permissionsContinueButton)
        // Membership only: other permissions may be requested along with fine location.
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertEquals(ResourceIds.onboardingFragmentBackgroundLocationPermissions, current(host.navController))
    }

    @Test fun premiumOfferOpensTheSubscriptionAndGoesOnToBackgroundLocation() {
        val (activity, host) = openConsent()
        host.navController.navigate(R.id.onboardingFragmentPremium)
        shadowOf(Looper.getMainLooper()).idle()
        click(host, R.id.onboarding_next)
        // The premium screen both starts the subscription activity, found through
        // nextStartedActivity, and moves on in the graph.
        assertEquals(ProSubscriptionActivityOnboarding::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(ResourceIds.onboardingFragmentBackgroundLocationPermissions, current(host.navController))
    }

    @Test fun freeUpgradeIsOfferedOnceAndGrantsProWithoutAds() {
        val (activity, _) = openConsent()
        OnboardingFreeUpgradeDialog().startDialog(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // After the first dialog the ads check reports false.
        assertFalse(EligibilityChecker().isAdsEnabled(activity))
        var pro = false
        // The assertion right after this call expects the callback to have run before requirePro
        // returns.
        ProManager().requirePro(activity, object : ProManager.ProResultCallback {
            override fun onResult(hasPro: Boolean) { pro = hasPro }
        })
        assertTrue(pro)
        OnboardingFreeUpgradeDialog().startDialog(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The second startDialog must not add another instance, so exactly one dialog fragment is
        // in the manager.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is OnboardingFreeUpgradeDialog })
    }

    /**
     * One thread for all checks, so Room queries in waitFor run one at a time and off the main
     * thread.
     */
    private val background = java.util.concurrent.Executors.newSingleThreadExecutor()

    /** Waits, turning the main looper, until check holds; check runs off the main thread (Room refuses it). */
    private fun waitFor(check: () -> Boolean) {
        // Polls for up to 20 s, idling the main looper between tries so main-thread work can
        // progress; the final holds() reruns the check so the assertion reports the last state.
        val end = System.currentTimeMillis() + 20_000
        fun holds() = background.submit(java.util.concurrent.Callable { check() }).get()
        while (!holds() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertTrue(holds())
    }

    /** The consent answers (1 consented, 0 not) that reached the location SDK's back end since the index from. */
    private fun consentsSubmitted(from: Int) = LocalServer.received.toList().drop(from)
        .filter { it.path == "/vallelin/consent/submit" }
        .map { JSONObject(java.util.zip.GZIPInputStream(it.body.inputStream()).reader().readText()).getInt("consent_type") }

    /**
     * From the program's start with the location, measurement and analytics SDKs on: the answer of
     * the consent screen reaches each of them, and so does its withdrawal with the Settings switch.
     */
    // In a sandbox of its own: the analytics SDK, like the location SDK, keeps the first application
    // it was started with for the life of its class loader.
    @Config(application = StartCommandApplication::class, instrumentedPackages = ["org.torvodor.speedanalytics"])
    @Test fun consentFromTheScreenAndItsWithdrawalInSettingsReachTheSdks() {
        val app = RuntimeEnvironment.getApplication()
        // Consent is left ungiven so that MainActivity opens on the consent destination, as
        // asserted below.
        MainActivityStart.prepare(app, consentGiven = false)
        GeneralSettingsCache.serve(app, """{"weplan2":false,"raltatia":true,"x-mode":true,"measurementsys":true}""")
        // A device in a region where the analytics SDK runs once consent is given.
        val zone = java.util.TimeZone.getDefault()
        // The default time zone is JVM-wide, so the previous zone is saved above and restored in
        // finally even if an assertion fails.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val host = activity.supportFragmentManager.findFragmentById(io.neun.R.id.nav_host_fragment) as NavHostFragment
            assertEquals(ViewIds.consentDestination, current(host.navController))
            // The location SDK's start scheduled its work.
            waitFor { kotlinx.coroutines.runBlocking { AndroidValleLin.Coroutines.getInitializationStatus(app) }.status == GetInitializationStatus.Status.INITIALIZED }

            // The current size of received marks where this test's requests begin, so
            // consentsSubmitted(before) ignores earlier submissions.
            val before = LocalServer.received.size
            click(host, ResourceIds.privacyAcceptButton)
            // The app API stored the decision of this device, and the app marked it sent.
            val device = org.torvodor.support.User.getUuid(app)
            // A lambda so that each waitFor pass reads the preference again.
            val sent = { app.getSharedPreferences("GDPR", 0).getBoolean("ConsentSend", false) }
            // Both must hold: the server stored true for this device and the app recorded that the
            // consent was sent.
            waitFor { ConsentRoutes.consentOf(device) == true && sent() }
            val events = { DatabaseProvider(app).database().eventDao().getRecentEvents(-1) }
            // Exactly one submission with value 1 since the click, so a duplicate or a 0 fails.
            waitFor { consentsSubmitted(before) == listOf(1) }
            waitFor { events().any { it.name == EventName.SESSION_STARTED && it.currentLocationConsent == "granted" } }
            // Its work logs in to its back end, then sends the stored events there.
            waitFor { AnalyticsRoutes.batches.any { it.contains("\"name\":\"sessionStarted\"") && it.contains("\"currentLocationConsent\":\"granted\"") } }
            // The login request must have reached the server before the batches checked above.
            assertTrue(LocalServer.received.any { it.path == "/lcs/login" })
            assertTrue(com.raltatia.sdk.domain.RaltatiaSdk.dataCollectionEnabled(app))

            // Selecting the bottom navigation item moves the host to the settings screen.
            activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(io.neun.R.id.bottom_navigation)
                .selectedItemId = io.neun.R.id.settingsFragment
            shadowOf(Looper.getMainLooper()).idle()
            // The cast fails the test if the shown fragment is not SettingsFragment.
            val settings = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
            // Clicking the switch toggles data collection off, which is the withdrawal.
            settings.findPreference<androidx.preference.TwoStatePreference>("datacollection")!!.performClick()
            // The order matters: the earlier 1, then the 0 from the switch.
            waitFor { consentsSubmitted(before) == listOf(1, 0) }
            waitFor { ConsentRoutes.consentOf(device) == false && sent() }
            waitFor { events().any { it.eventEntityMetadata?.subName == GenericEventSubName.CONSENT_CHANGED.normalizedName } }
            assertFalse(com.raltatia.sdk.domain.RaltatiaSdk.dataCollectionEnabled(app))
        } finally {
            // Restores the saved default zone for the tests that follow.
            java.util.TimeZone.setDefault(zone)
        }
    }
}
