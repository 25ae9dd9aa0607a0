/*
 * Exercises the purchase screens against BillingStoreDouble, or against a real client that reaches
 * no store. Each test installs a client before building its activity and drives the screen. The
 * test then reports the store's answer itself through BillingManager.onPurchasesUpdated, and
 * checks ad eligibility, pro status and whether the screen finishes. After each test, realClient
 * installs a real client again, so no double from one test stays in the static field for the next.
 */
package org.solvolor.sclibrary.billing

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import io.neun.EligibilityChecker
import io.neun.ResourceIds
import io.neun.ViewIds
import org.junit.After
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
import org.solvolor.sclibrary.pro.ProManager
import org.solvolor.sclibrary.pro.ProSubscriptionActivity
import org.solvolor.sclibrary.pro.ProSubscriptionActivityOnboarding
import org.solvolor.sclibrary.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseFlowTest {
    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After fun realClient() = BillingStoreDouble.install(null, app)

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * answer is read right after requirePro returns. If the callback came later, the result would
     * stay null, and the assertions against true or false would fail.
     */
    private fun isPro(activity: ProSubscriptionActivity): Boolean? {
        var answer: Boolean? = null
        ProManager().requirePro(activity, object : ProManager.ProResultCallback {
            override fun onResult(hasPro: Boolean) { answer = hasPro }
        })
        return answer
    }

    @Test fun withoutTheStoreTheRemoveAdsScreenClosesAndAdsStay() {
        BillingStoreDouble.install(null, app)
        val activity = Robolectric.buildActivity(RemoveAdsIAPActivity::class.java).setup().get()
        // The short sleep lets work posted from other threads reach the main queue before idle
        // runs it.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertTrue(EligibilityChecker().isAdsEnabled(activity))
    }

    @Test fun aCancelledPurchaseLeavesTheUserUnpaid() {
        val store = BillingStoreDouble().also { BillingStoreDouble.install(it, app) }
        val activity = Robolectric.buildActivity(ProSubscriptionActivity::class.java).setup().get()
        // The yearly label shows the double's single price.
        assertEquals("€9.99", activity.findViewById<TextView>(ViewIds.yearlyPriceLabel).text.toString())
        activity.findViewById<Button>(ViewIds.purchaseButton).performClick()
        // One click must start exactly one billing flow; nothing is bought until the test reports
        // a purchase.
        assertEquals(1, store.launches)
        // A USER_CANCELED result with no purchases must leave the screen open, ads on and pro off.
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        assertFalse(activity.isFinishing)
        assertTrue(EligibilityChecker().isAdsEnabled(activity))
        assertEquals(false, isPro(activity))
    }

    @Test fun aProPurchaseTurnsProOnAndAdsOff() {
        val store = BillingStoreDouble().also { BillingStoreDouble.install(it, app) }
        val activity = Robolectric.buildActivity(ProSubscriptionActivity::class.java).setup().get()
        activity.findViewById<Button>(ViewIds.purchaseButton).performClick()
        // The purchase is also added to owned, so later purchase queries to the double return it.
        val bought = BillingStoreDouble.purchase("pro_yearly").also { store.owned.add(it) }
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(bought))
        assertTrue(activity.isFinishing)
        assertFalse(EligibilityChecker().isAdsEnabled(activity))
        assertEquals(true, isPro(activity))
        // checkPurchases asks the double, which returns pro_yearly under subscriptions; after
        // that, ads must count as removed.
        AdsPurchaseManager().checkPurchases(activity)
        assertTrue(AdsPurchaseManager().isAdsRemoved(activity))
    }

    @Test fun removeAdsShowsThePriceAndTheTestsPurchaseRemovesAds() {
        BillingStoreDouble.install(BillingStoreDouble(), app)
        val activity = Robolectric.buildActivity(RemoveAdsIAPActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<TextView>(ResourceIds.priceText).text.contains("€9.99"))
        activity.findViewById<Button>(ResourceIds.buyButton).performClick()
        // The click alone changes nothing; ads stay on until the purchase is reported.
        assertTrue(EligibilityChecker().isAdsEnabled(activity))
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(BillingStoreDouble.purchase("remove_test_ads")))
        assertFalse(EligibilityChecker().isAdsEnabled(activity))
        assertTrue(activity.isFinishing)
    }

    @Test fun onboardingSubscriptionShowsThePricesOfItsPlans() {
        BillingStoreDouble.install(BillingStoreDouble(), app)
        val activity = Robolectric.buildActivity(ProSubscriptionActivityOnboarding::class.java).setup().get()
        assertEquals("€9.99", activity.findViewById<TextView>(R.id.iap_pro_rate_lifetime_amount).text.toString())
        // The disclaimer joins a seven-day trial with the double's one yearly price.
        assertEquals("7 days free, then €9.99 a year", activity.findViewById<TextView>(R.id.iap_pro_purchase_disclaimer).text.toString())
    }
}
