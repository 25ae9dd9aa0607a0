/*
 * Shows a pro upgrade screen with monthly, yearly and lifetime plan cards, fills in prices as
 * three asynchronous price queries return, and starts a purchase for whichever plan is selected.
 * onCreate keeps the selected plan, prices, per-plan counts and loaded flags in local variables
 * that the click listeners and price callbacks share. Because of this, a card tap and a late price
 * arrival both redraw the same title, price text and button/spinner pair. One log bundle carries
 * the caller and the current plan into every analytics event. A successful purchase or the
 * image-tap path records ad removal and closes the screen, and a query that reports no price also
 * closes it.
 */
package org.solvolor.sclibrary.pro

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BulletSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.neun.Analytics
import io.neun.ClickCounter
import io.neun.DrawableRes
import io.neun.EligibilityChecker
import io.neun.LayoutIds
import io.neun.StringIds
import io.neun.UserPropertyTracker
import io.neun.ViewIds
import java.text.NumberFormat
import java.util.Currency
import org.solvolor.sclibrary.billing.PurchaseLauncher

/**
 * All state lives in onCreate's locals rather than fields, so it is rebuilt, and price queries are
 * re-issued, whenever the activity is recreated.
 */
class ProSubscriptionActivity : AppCompatActivity() {

    /**
     * Holds the activity so it can write preferences and finish it, and holds the same log bundle
     * the screen mutates, so result events carry the plan selected at purchase time.
     */
    class PurchaseCallback(
		val activity: ProSubscriptionActivity,
		val bundle: Bundle
	) : ProManager.ProPurchaseCallback {
        /**
         * Failure only logs and leaves the screen open, so the user can pick a plan and tap
         * purchase again.
         */
        override fun onResult(success: Boolean) {
            // The success branch writes the same two UserProperties keys as the image-tap path but
            // with a different advertisement value, so the two routes stay distinguishable.
            if (success) {
                EligibilityChecker().updateEligibility(activity, false, false)
                UserPropertyTracker().setProperty(activity, "advertisement", "ads_removed_pro_purchase")
                activity.getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply()
                activity.getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putString("advertisement", "ads_removed_pro_purchase").apply()
                Analytics.logEvent(activity, "pro_purchase_success", bundle, true, true)
                activity.finish()
            } else {
                Analytics.logEvent(activity, "pro_purchase_fail", bundle, true, true)
            }
        }
    }

    /**
     * The suppression covers the listeners set below, which are plain click listeners with no
     * touch handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.proSubscription)

        // extras is null when the intent carries none; the safe call then leaves the caller null,
        // and the null is stored as is in the log bundle.
        val bundle = intent.extras
		// The key is read exactly as spelled here, so callers must put the extra under this same
		// spelling or the caller logs as null.
		val callingLocation = bundle?.getString("CallingLoaction")
        // This bundle is passed to every event on the screen and later gains a subscription entry,
        // so it must stay a single shared instance.
        val logBundle = Bundle().apply { putString("caller", callingLocation) }
        Analytics.logEvent(this, "pro_activity", logBundle, true, true)

        // BulletSpan(15) sets a 15-pixel gap after each bullet; each span covers the whole string
        // so every line gets one.
        val bullet1 = SpannableString(resources.getText(StringIds.bullet1)).apply { setSpan(BulletSpan(15), 0, length, 0) }
        val bullet2 = SpannableString(resources.getText(StringIds.bullet2)).apply { setSpan(BulletSpan(15), 0, length, 0) }
        val bullet4 = SpannableString(resources.getText(StringIds.bullet4)).apply { setSpan(BulletSpan(15), 0, length, 0) }
        val bullet3 = SpannableString(resources.getText(StringIds.bullet3)).apply { setSpan(BulletSpan(15), 0, length, 0) }
        val bulletsView = findViewById<TextView>(ViewIds.featureList)
        // Joined in order 1, 2, 3, 4 regardless of the declaration order above.
        bulletsView.text = TextUtils.concat(bullet1, "\n", bullet2, "\n", bullet3, "\n", bullet4)

        val monthlyCard = findViewById<LinearLayout>(ViewIds.monthlyCard)
        val monthlyCheck = findViewById<ImageView>(ViewIds.monthlyCheck)
        val yearlyCard = findViewById<LinearLayout>(ViewIds.yearlyCard)
        val yearlyCheck = findViewById<ImageView>(ViewIds.yearlyCheck)
        val lifetimeCard = findViewById<LinearLayout>(ViewIds.lifetimeCard)
        val lifetimeCheck = findViewById<ImageView>(ViewIds.lifetimeCheck)
        val planTitle = findViewById<TextView>(ViewIds.planTitle)
        val planPrice = findViewById<TextView>(ViewIds.planPrice)

        // Yearly is the plan bought if the user never taps a card; the logged subscription stays
        // "default" until a card is tapped.
        var selectedPlan: String = "yearly"
        logBundle.putString("subscription", "default")

        val yearlyTitleTemplate = resources.getText(StringIds.yearlyTitle).toString()
        var yearlyPricePerMonth: String = ""
        // The per-month amount is still empty here, so the yearly title shows its template with a
        // blank value until the yearly price arrives.
        planTitle.text = String.format(yearlyTitleTemplate, yearlyPricePerMonth)
        planPrice.text = ""

        var monthlyPrice: String = ""
        var yearlyPrice: String = ""
        // These flags choose between the purchase button and the spinner when a card is tapped;
        // each is set only after its price query succeeds.
        var monthlyPricesLoaded = false
        var yearlyPricesLoaded = false
        var lifetimePricesLoaded = false

        val monthlyTitleCount = resources.getText(StringIds.monthlyTitleWithCount).toString()
        val yearlyTitleCount = resources.getText(StringIds.yearlyPriceWithCount).toString()
        val monthlyPriceFormat = resources.getText(StringIds.monthlyPrice).toString()
        val yearlyPriceFormat = resources.getText(StringIds.yearlyPrice).toString()
        val monthlyPriceNoCountFormat = resources.getText(StringIds.monthlyPriceNoCount).toString()
        val yearlyPriceNoCountFormat = resources.getText(StringIds.yearlyPriceNoCount).toString()

        // These hold the daysLeft value from each price query; a count above zero switches the
        // texts to the formats that include the count.
        val monthlyClickCounter = ClickCounter()
        val yearlyClickCounter = ClickCounter()

        val activity = this

        // The cancel event carries whatever plan was last tapped, because the log bundle is
        // shared.
        findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener {
            Analytics.logEvent(activity, "pro_cancel", logBundle, true, true)
            activity.finish()
        }

        val spinner = findViewById<ProgressBar>(ViewIds.progressBar)
        val purchaseButton = findViewById<Button>(ViewIds.purchaseButton)
        purchaseButton.setOnClickListener {
            Analytics.logEvent(activity, "pro_purchase", logBundle, true, true)
            // selectedPlan is read when the button is clicked, not when the listener is made, so
            // the last tapped card decides the plan.
            ProManager().startPurchase(activity, selectedPlan, PurchaseCallback(activity, logBundle))
        }

        // Every card listener resets all three cards' backgrounds and check marks, so exactly one
        // card looks selected after any tap.
        monthlyCard.setOnClickListener {
            monthlyCard.setBackgroundResource(DrawableRes.selected)
            monthlyCheck.visibility = View.VISIBLE
            yearlyCard.setBackgroundResource(DrawableRes.unselected)
            yearlyCheck.visibility = View.GONE
            lifetimeCard.setBackgroundResource(DrawableRes.unselected)
            lifetimeCheck.visibility = View.GONE
            selectedPlan = "monthly"
            // Example: daysLeft 7 fills the count format with 7 and the monthly price; daysLeft 0
            // clears the title and uses the no-count price format.
            if (monthlyClickCounter.count > 0) {
                planTitle.text = String.format(monthlyTitleCount, monthlyClickCounter.count, monthlyPrice)
                planPrice.text = String.format(monthlyPriceFormat, monthlyPrice)
            } else {
                planTitle.text = ""
                planPrice.text = String.format(monthlyPriceNoCountFormat, monthlyPrice)
            }
            logBundle.putString("subscription", selectedPlan)
            // If the monthly price has not arrived yet, the spinner shows instead of the button;
            // the monthly price callback later swaps them if monthly is still selected.
            if (monthlyPricesLoaded) {
                purchaseButton.visibility = View.VISIBLE
                spinner.visibility = View.GONE
            } else {
                purchaseButton.visibility = View.GONE
                spinner.visibility = View.VISIBLE
            }
        }

        yearlyCard.setOnClickListener {
            monthlyCard.setBackgroundResource(DrawableRes.unselected)
            monthlyCheck.visibility = View.GONE
            yearlyCard.setBackgroundResource(DrawableRes.selected)
            yearlyCheck.visibility = View.VISIBLE
            lifetimeCard.setBackgroundResource(DrawableRes.unselected)
            lifetimeCheck.visibility = View.GONE
            selectedPlan = "yearly"
            // With a count, the title is the per-month line followed directly by the count line,
            // with no separator added here.
            if (yearlyClickCounter.count > 0) {
                planTitle.text = String.format(yearlyTitleTemplate, yearlyPricePerMonth) +
                    String.format(yearlyTitleCount, yearlyClickCounter.count, yearlyPrice)
                planPrice.text = String.format(yearlyPriceFormat, yearlyPrice)
            } else {
                planTitle.text = String.format(yearlyTitleTemplate, yearlyPricePerMonth)
                planPrice.text = String.format(yearlyPriceNoCountFormat, yearlyPrice)
            }
            logBundle.putString("subscription", selectedPlan)
            if (yearlyPricesLoaded) {
                purchaseButton.visibility = View.VISIBLE
                spinner.visibility = View.GONE
            } else {
                purchaseButton.visibility = View.GONE
                spinner.visibility = View.VISIBLE
            }
        }

        // Lifetime has no count or formatted price, so its title is a fixed string and the price
        // line is cleared.
        lifetimeCard.setOnClickListener {
            monthlyCard.setBackgroundResource(DrawableRes.unselected)
            monthlyCheck.visibility = View.GONE
            yearlyCard.setBackgroundResource(DrawableRes.unselected)
            yearlyCheck.visibility = View.GONE
            lifetimeCard.setBackgroundResource(DrawableRes.selected)
            lifetimeCheck.visibility = View.VISIBLE
            selectedPlan = "lifetime"
            planTitle.text = activity.resources.getText(StringIds.lifetimeTitle)
            planPrice.text = ""
            logBundle.putString("subscription", selectedPlan)
            if (lifetimePricesLoaded) {
                purchaseButton.visibility = View.VISIBLE
                spinner.visibility = View.GONE
            } else {
                purchaseButton.visibility = View.GONE
                spinner.visibility = View.VISIBLE
            }
        }

        val monthlyLabelView = findViewById<TextView>(ViewIds.monthlyPriceLabel)
        val yearlyLabelView = findViewById<TextView>(ViewIds.yearlyPriceLabel)
        val lifetimeLabelView = findViewById<TextView>(ViewIds.lifetimePriceLabel)

        // Each of the three queries is independent, so their callbacks may arrive in any order and
        // at any time after onCreate.
        PurchaseLauncher().queryProMonthlyPrice(this, object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(price: String, priceMicros: Long, currency: String, daysLeft: Int) {
                // View changes are posted with runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread { monthlyLabelView.text = price }
                monthlyClickCounter.count = daysLeft
                monthlyPrice = price
                // Only redraws the shared title and price when monthly is the current plan;
                // otherwise the stored price is used the next time the monthly card is tapped.
                if (selectedPlan.equals("monthly", false)) {
                    runOnUiThread {
                        if (monthlyClickCounter.count > 0) {
                            planTitle.text = String.format(monthlyTitleCount, monthlyClickCounter.count, monthlyPrice)
                            planPrice.text = String.format(monthlyPriceFormat, monthlyPrice)
                        } else {
                            planTitle.text = ""
                            planPrice.text = String.format(monthlyPriceNoCountFormat, monthlyPrice)
                        }
                        purchaseButton.visibility = View.VISIBLE
                        spinner.visibility = View.GONE
                    }
                }
                // The flag is set after the UI work is posted, so a card tap handled in between
                // can still show the spinner briefly.
                monthlyPricesLoaded = true
            }
            // Any one query with no price closes the whole screen, even if the other plans have
            // prices.
            override fun onNoPrice() { runOnUiThread { activity.finish() } }
        })

        PurchaseLauncher().queryProYearlyPrice(this, object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(price: String, priceMicros: Long, currency: String, daysLeft: Int) {
                runOnUiThread { yearlyLabelView.text = price }
                // Example: priceMicros 59_990_000 gives 59.99 / 12 ≈ 4.9992, which this formatter
                // renders as 5.00 in the device locale's currency format.
                val formatter = NumberFormat.getCurrencyInstance()
                formatter.maximumFractionDigits = 2
                formatter.currency = Currency.getInstance(currency)
                // Yearly price (in micros) shown as a per-month amount
                yearlyPricePerMonth = formatter.format((priceMicros.toDouble() / 1_000_000) / 12)
                yearlyClickCounter.count = daysLeft
                yearlyPrice = price
                // Mirrors the yearly card listener's text logic, so both must change together.
                if (selectedPlan.equals("yearly", false)) {
                    runOnUiThread {
                        if (yearlyClickCounter.count > 0) {
                            planTitle.text = String.format(yearlyTitleTemplate, yearlyPricePerMonth) +
                                String.format(yearlyTitleCount, yearlyClickCounter.count, yearlyPrice)
                            planPrice.text = String.format(yearlyPriceFormat, yearlyPrice)
                        } else {
                            planTitle.text = String.format(yearlyTitleTemplate, yearlyPricePerMonth)
                            planPrice.text = String.format(yearlyPriceNoCountFormat, yearlyPrice)
                        }
                        purchaseButton.visibility = View.VISIBLE
                        spinner.visibility = View.GONE
                    }
                }
                yearlyPricesLoaded = true
            }
            override fun onNoPrice() { runOnUiThread { activity.finish() } }
        })

        PurchaseLauncher().queryProLifetimePrice(this, object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(price: String, priceMicros: Long, currency: String, daysLeft: Int) {
                runOnUiThread { lifetimeLabelView.text = price }
                // Lifetime ignores daysLeft and the other price fields; only the label text and
                // the loaded flag depend on this result.
                if (selectedPlan.equals("lifetime", false)) {
                    runOnUiThread {
                        planTitle.text = activity.resources.getText(StringIds.lifetimeTitle)
                        planPrice.text = ""
                        purchaseButton.visibility = View.VISIBLE
                        spinner.visibility = View.GONE
                    }
                }
                lifetimePricesLoaded = true
            }
            override fun onNoPrice() { runOnUiThread { activity.finish() } }
        })

        // Tapping the image seven times removes ads for free
        val freeAdCounter = ClickCounter()
        // The counter is never reset, so taps accumulate for the life of this screen instance.
        findViewById<ImageView>(ViewIds.proImage).setOnClickListener {
            freeAdCounter.count++
            if (freeAdCounter.count >= 7) {
                // After the override, the same ad-removal preferences and property as a purchase
                // are written, but tagged with the image value.
                ProManager().setProOverridden(activity)
                EligibilityChecker().updateEligibility(activity, false, false)
                UserPropertyTracker().setProperty(activity, "advertisement", "ads_removed_pro_free_image")
                activity.getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply()
                activity.getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putString("advertisement", "ads_removed_pro_free_image").apply()
                Analytics.logEvent(activity, "pro_image", logBundle, true, true)
                activity.finish()
            }
        }

        // Hidden last, after the layout is set, so the screen shows without the support action
        // bar.
        supportActionBar?.hide()
	}
}
