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
import io.neun.ResourceIds3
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingConsentTest {

    /** The app's graph opened on the consent screen; the speed check screen is a plain fragment here. */
    private fun openConsent(): Pair<AppCompatActivity, NavHostFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.xml.main_navigation)
        (graph.findNode(ResourceIds3.resUpperZ0) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        host.navController.graph = graph
        assertFalse(ConsentHelper().isConsentGiven(activity) || ConsentHelper().isConsentPending(activity))
        host.navController.navigate(ViewIds.consentDestination)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to host
    }

    private fun click(host: NavHostFragment, id: Int) {
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<Button>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun current(nav: NavController) = nav.currentDestination!!.id

    @Test fun declineStoresTheAnswerWithoutDataCollectionAndReturnsToTheSpeedCheck() {
        val (activity, host) = openConsent()
        click(host, ResourceIds3.resLowerM)
        assertTrue(ConsentHelper().isConsentGiven(activity))
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("datacollection", true))
        assertEquals(ResourceIds3.resUpperZ0, current(host.navController))
    }

    @Test fun acceptWithForegroundLocationLeadsThroughTheBackgroundLocationScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val (activity, host) = openConsent()
        click(host, ResourceIds3.resLowerL)
        assertTrue(ConsentHelper().isConsentGiven(activity))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("datacollection", false))
        assertEquals(ResourceIds3.resLowerK1, current(host.navController))
        click(host, ResourceIds3.resLowerN1)
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(ResourceIds3.resUpperZ0, current(host.navController))
    }

    @Test fun permissionsScreenAsksForLocationThenShowsTheBackgroundStep() {
        val (activity, host) = openConsent()
        host.navController.navigate(R.id.onboardingFragmentPermissions)
        shadowOf(Looper.getMainLooper()).idle()
        click(host, ResourceIds3.resLowerN1)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertEquals(ResourceIds3.resLowerK1, current(host.navController))
    }

    @Test fun premiumOfferOpensTheSubscriptionAndGoesOnToBackgroundLocation() {
        val (activity, host) = openConsent()
        host.navController.navigate(R.id.onboardingFragmentPremium)
        shadowOf(Looper.getMainLooper()).idle()
        click(host, R.id.onboarding_next)
        assertEquals(ProSubscriptionActivityOnboarding::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(ResourceIds3.resLowerK1, current(host.navController))
    }

    @Test fun freeUpgradeIsOfferedOnceAndGrantsProWithoutAds() {
        val (activity, _) = openConsent()
        OnboardingFreeUpgradeDialog().startDialog(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(EligibilityChecker().isAdsEnabled(activity))
        var pro = false
        ProManager().requirePro(activity, object : ProManager.ProResultCallback {
            override fun onResult(hasPro: Boolean) { pro = hasPro }
        })
        assertTrue(pro)
        OnboardingFreeUpgradeDialog().startDialog(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is OnboardingFreeUpgradeDialog })
    }
}
