/*
 * Shows a full-screen onboarding offer for the pro upgrade: a bulleted feature list, three plan
 * cards (monthly, yearly, lifetime) with yearly preselected, a purchase button and a cancel
 * button. Everything is built in onCreate, and the click listeners and three price callbacks share
 * local variables captured in closures: the chosen plan, the price strings, the loaded flags, the
 * trial days and the params Bundle that every analytics event carries. Price callbacks fill that
 * state and update the views when their plan is the selected one. Card taps read the state to pick
 * disclaimer texts and to show either the purchase button or a spinner. A successful purchase, or
 * seven taps on the header image, turns ads off, records user properties and preferences, then
 * finishes.
 */
package org.solvolor.sclibrary.pro

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BulletSpan
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.text.NumberFormat
import java.util.Currency
import org.solvolor.sclibrary.R
import io.neun.Analytics
import io.neun.EligibilityChecker
import io.neun.UserPropertyTracker
import org.solvolor.sclibrary.billing.PurchaseLauncher

/**
 * Holds no fields; all state lives in locals of onCreate that the listeners and callbacks capture
 * and mutate.
 */
class ProSubscriptionActivityOnboarding : AppCompatActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every id looked up below must exist in this layout, or the first use of the missing view
        // throws.
        setContentView(R.layout.dialog_iap_pro_onboarding)

        // log
        val bundle = intent.extras
        // Stays null when the intent has no extras or no "CallingLoaction" key, and is then logged
        // as a null "caller".
        var callingLocation: String? = null
        if (bundle != null) {
            callingLocation = bundle.getString("CallingLoaction");
        }
        // This one Bundle is reused and mutated for every event, so each event logs the caller
        // plus whatever "subscription" value is current at that moment.
        val params = Bundle()
        params.putString("caller", callingLocation)
        Analytics.logEvent(this, "pro_activity_onboarding", params, true, true)


        // list of features
        val stringUnlimitedTests = resources.getText(R.string.iapPro_unlimitedTests)
        val spannableStringUnlimitedTests = SpannableString(stringUnlimitedTests)
        val bulletSpanUnlimitedTests = BulletSpan(15)
        // Each of the four features gets its own span covering its whole text, with a 15-pixel gap
        // between bullet and text; a BulletSpan object is attached to one string only, hence four
        // separate instances.
        spannableStringUnlimitedTests.setSpan(bulletSpanUnlimitedTests, 0, stringUnlimitedTests.length, 0)

        val stringAdvancedTools = resources.getText(R.string.iapPro_advancedTools)
        val spannableStringAdvancedTools = SpannableString(stringAdvancedTools)
        val bulletSpanAdvancedTools = BulletSpan(15)
        spannableStringAdvancedTools.setSpan(bulletSpanAdvancedTools, 0, stringAdvancedTools.length, 0)

        val stringRemoveAds = resources.getText(R.string.iapPro_removeAds)
        val spannableStringRemoveAds = SpannableString(stringRemoveAds)
        val bulletSpanRemoveAds = BulletSpan(15)
        spannableStringRemoveAds.setSpan(bulletSpanRemoveAds, 0, stringRemoveAds.length, 0)

        val stringShareExport = resources.getText(R.string.iapPro_shareExport)
        val spannableStringShareExport = SpannableString(stringShareExport)
        val bulletSpanShareExport = BulletSpan(15)
        spannableStringShareExport.setSpan(bulletSpanShareExport, 0, stringShareExport.length, 0)

        val textFeatures = findViewById<TextView>(R.id.iap_pro_text_features)
        // TextUtils.concat keeps the spans, and the newlines start a new paragraph for each
        // bullet; share/export is placed before remove-ads regardless of the order above.
        textFeatures.text = TextUtils.concat(
            spannableStringUnlimitedTests, "\n",
            spannableStringAdvancedTools, "\n",
            spannableStringShareExport, "\n",
            spannableStringRemoveAds)


        // choose subscription
        val rateMonthlyLayout = findViewById<LinearLayout>(R.id.iap_pro_rate_monthly_layout)
        // The three layout/image pairs act as a hand-made radio group: each card listener sets the
        // background and check image of all three.
        val rateMonthlyImage = findViewById<ImageView>(R.id.iap_pro_rate_monthly_image)
        val rateYearlyLayout = findViewById<LinearLayout>(R.id.iap_pro_rate_yearly_layout)
        val rateYearlyImage = findViewById<ImageView>(R.id.iap_pro_rate_yearly_image)
        val rateLifetimeLayout = findViewById<LinearLayout>(R.id.iap_pro_rate_lifetime_layout)
        val rateLifetimeImage = findViewById<ImageView>(R.id.iap_pro_rate_lifetime_image)

        // disclaimers
        val purchaseDisclaimer = findViewById<TextView>(R.id.iap_pro_purchase_disclaimer)
        val purchaseDisclaimerSmall = findViewById<TextView>(R.id.iap_pro_purchase_disclaimer_smallprint)

        // default yearly subscription
        var subscription: String = "yearly"
        // "default" marks that no card has been tapped yet; it is replaced by the plan name on the
        // first tap. The disclaimers stay blank until the yearly price callback fills them while
        // yearly is still selected.
        params.putString("subscription", "default")
        resources.getText(R.string.iapPro_disclaimerYearly2).toString()
        purchaseDisclaimer.text = ""
        purchaseDisclaimerSmall.text = ""

        // loaded prices
        var priceMonthly: String = ""
        // Empty until the matching price callback runs; a card tapped before then formats its
        // texts with an empty price.
        var priceYearly: String = ""
        // Checked by the card listeners to choose between showing the purchase button and the
        // spinner.
        var priceMonthlyLoaded: Boolean = false
        var priceYearlyLoaded: Boolean = false
        var priceLifetimeLoaded: Boolean = false

        // Zero until the price arrives, so a card tapped earlier takes the no-trial branch: an
        // empty main disclaimer and the plain small print.
        var trialMonthlyDays: Int = 0
        var trialYearlyDays: Int = 0

        // default text to show
        val purchaseDisclaimer_tryDaysFreeMonthly = resources.getText(R.string.iapPro_disclaimer_tryDaysFree_monthly).toString()
        val purchaseDisclaimer_tryDaysFreeYearly = resources.getText(R.string.iapPro_disclaimer_tryDaysFree_yearly).toString()
        val purchaseDisclaimer_tryDaysFreeMonthly_smallprint = resources.getText(R.string.iapPro_disclaimer_month_trial_smallprint).toString()
        val purchaseDisclaimer_tryDaysFreeYearly_smallprint = resources.getText(R.string.iapPro_disclaimer_year_trial_smallprint).toString()
        val purchaseDisclaimer_Monthly_smallprint = resources.getText(R.string.iapPro_disclaimer_month_smallprint).toString()
        val purchaseDisclaimer_Yearly_smallprint = resources.getText(R.string.iapPro_disclaimer_year_smallprint).toString()

        // update purchase button text, depending on subscription or purchase
        val purchase_text_subscribe = resources.getText(R.string.IAP_TryAndSubscribe).toString()
        val purchase_text_purchase = resources.getText(R.string.IAP_Purchase).toString()

        // close activity
        val cancel: ImageButton = findViewById(R.id.iap_pro_cancel)
        // Logs with the current params, so the event records the last chosen plan or "default".
        cancel.setOnClickListener {
            Analytics.logEvent(this, "pro_cancel", params, true, true)
            finish()
        }

        // handle purchase progress indicator
        val purchaseLoading: ProgressBar = findViewById<ProgressBar>(R.id.iap_pro_purchase_loading)
        // The button and the spinner are kept mutually exclusive; each card listener and each
        // price callback toggles both together.
        val purchase = findViewById<Button>(R.id.iap_pro_purchase)
        purchase.setOnClickListener {
            Analytics.logEvent(this, "pro_purchase", params, true, true)
            // The plan name plus "_onboarding", e.g. "yearly" becomes "yearly_onboarding".
            val product = subscription + "_onboarding"
            val proSubscription: ProManager = ProManager()
            proSubscription.startPurchase(this, product, object : ProManager.ProPurchaseCallback {
                override fun onResult(proIsActive: Boolean) {
                    // Only a true result runs the follow-up steps and closes the screen; on false
                    // the user stays here and can tap purchase again.
                    if (proIsActive) {
                        // set ads
                        val sCAdvertisement: EligibilityChecker = EligibilityChecker()
                        sCAdvertisement.setAdsEnabled(this@ProSubscriptionActivityOnboarding, false, false)

                        // set advertisement user property
                        var userProperty = UserPropertyTracker()
                        userProperty.setProperty(this@ProSubscriptionActivityOnboarding, "advertisement", "ads_removed_pro_purchase")
                        // Two separate edits to the same "UserProperties" file, each written
                        // asynchronously by apply().
                        getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply()
                        getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putString("advertisement", "ads_removed_pro_purchase").apply()

                        // mark free upgrade as shown
                        getSharedPreferences("Premium", MODE_PRIVATE).edit().putBoolean("FreeUpgradeShown", true).apply()

                        // log
                        Analytics.logEvent(this@ProSubscriptionActivityOnboarding, "pro_purchase_success", params, true, true)

                        finish()
                    } else {
                        Analytics.logEvent(this@ProSubscriptionActivityOnboarding, "pro_purchase_fail", params, true, true)
                    }
                }
            })
        }

        // Selecting monthly highlights its card, hides the other two checks and switches the
        // button to the subscribe label.
        rateMonthlyLayout.setOnClickListener {
            rateMonthlyLayout.setBackgroundResource(R.drawable.border_curved_main)
            rateMonthlyImage.visibility = ImageView.VISIBLE
            rateYearlyLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateYearlyImage.visibility = ImageView.GONE
            rateLifetimeLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateLifetimeImage.visibility = ImageView.GONE
            subscription = "monthly"
            purchase.text = purchase_text_subscribe

            // With a loaded price trialMonthlyDays is 7, so this shows e.g. the try-free text
            // formatted with 7 and the monthly price string.
            if (trialMonthlyDays > 0) {
                purchaseDisclaimer.text = String.format(purchaseDisclaimer_tryDaysFreeMonthly, trialMonthlyDays, priceMonthly)
                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_tryDaysFreeMonthly_smallprint, priceMonthly)
            } else {
                purchaseDisclaimer.text = ""
                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_Monthly_smallprint, priceMonthly)
            }

            // Subsequent purchase, cancel and result events carry "monthly" instead of "default".
            params.putString("subscription", subscription)

            // set progress bar shown or not for start dialog
            if (priceMonthlyLoaded) {
                purchase.visibility = Button.VISIBLE
                purchaseLoading.visibility = ProgressBar.GONE
            } else {
                purchase.visibility = Button.GONE
                purchaseLoading.visibility = ProgressBar.VISIBLE
            }
        }

        // Mirrors the monthly listener with the yearly values.
        rateYearlyLayout.setOnClickListener {
            rateMonthlyLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateMonthlyImage.visibility = ImageView.GONE
            rateYearlyLayout.setBackgroundResource(R.drawable.border_curved_main)
            rateYearlyImage.visibility = ImageView.VISIBLE
            rateLifetimeLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateLifetimeImage.visibility = ImageView.GONE
            subscription = "yearly"
            purchase.text = purchase_text_subscribe

            if (trialYearlyDays > 0) {
                // The String.format extension gives the same result as the String.format(...) call
                // in the monthly branch.
                purchaseDisclaimer.text = "$purchaseDisclaimer_tryDaysFreeYearly".format(trialYearlyDays, priceYearly)
                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_tryDaysFreeYearly_smallprint, priceYearly)
            } else {
                purchaseDisclaimer.text = ""
                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_Yearly_smallprint, priceYearly)
            }

            params.putString("subscription", subscription)

            // set progress bar shown or not for start dialog
            if (priceYearlyLoaded) {
                purchase.visibility = Button.VISIBLE
                purchaseLoading.visibility = ProgressBar.GONE
            } else {
                purchase.visibility = Button.GONE
                purchaseLoading.visibility = ProgressBar.VISIBLE
            }
        }

        // Lifetime shows a fixed disclaimer with no trial or price inserted, and the purchase
        // label instead of subscribe.
        rateLifetimeLayout.setOnClickListener {
            rateMonthlyLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateMonthlyImage.visibility = ImageView.GONE
            rateYearlyLayout.setBackgroundResource(R.drawable.border_curved_grey_day)
            rateYearlyImage.visibility = ImageView.GONE
            rateLifetimeLayout.setBackgroundResource(R.drawable.border_curved_main)
            rateLifetimeImage.visibility = ImageView.VISIBLE
            subscription = "lifetime"
            purchase.text = purchase_text_purchase

            purchaseDisclaimer.text = resources.getText(R.string.iapPro_disclaimerLifetime)
            purchaseDisclaimerSmall.text = ""

            params.putString("subscription", subscription)

            // set progress bar shown or not for start dialog
            if (priceLifetimeLoaded) {
                purchase.visibility = Button.VISIBLE
                purchaseLoading.visibility = ProgressBar.GONE
            } else {
                purchase.visibility = Button.GONE
                purchaseLoading.visibility = ProgressBar.VISIBLE
            }
        }

        // monthly price
        val priceIAPProMonthlyAmount: TextView = findViewById(R.id.iap_pro_rate_monthly_amount)
        // View updates inside this callback go through runOnUiThread so they run on the main
        // thread whichever thread delivers the result.
        PurchaseLauncher().querySubscriptionPrice(this, "pro_monthly_onboarding", object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(priceFormated: String, priceInMicros: Long, currencyCode: String, trialPeriodDays: Int) {

                // set price to textView
                runOnUiThread {
                    // The amount text is set before the try, so it shows even if the steps below
                    // throw.
                    priceIAPProMonthlyAmount.text = priceFormated
                }

                // If Currency.getInstance rejects currencyCode, priceMonthly and trialMonthlyDays
                // already hold the new values but the catch leaves priceMonthlyLoaded false, so
                // selecting monthly keeps the spinner.
                try {
                    // trial period is fixed at 7 days
                    trialMonthlyDays = 7

                    // set price value for calculation
                    priceMonthly = priceFormated

                    // currency formatter for the default locale
                    val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()

                    // set max fraction digits to 2
                    currencyFormat.maximumFractionDigits = 2

                    // set currency to formatter from product
                    currencyFormat.currency = Currency.getInstance(currencyCode)


                    // if monthly is selected, populate text view and set visibility
                    if (subscription.equals("monthly", ignoreCase = false)) {
                        // Only when monthly is selected right now; otherwise the monthly card
                        // listener applies the stored values on its next tap.
                        runOnUiThread {
                            // depending if trial exist, show text
                            if (trialMonthlyDays > 0) {
                                purchaseDisclaimer.text = String.format(purchaseDisclaimer_tryDaysFreeMonthly, trialMonthlyDays, priceMonthly)
                                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_tryDaysFreeMonthly_smallprint, priceMonthly)
                            } else {
                                purchaseDisclaimer.text = ""
                                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_Monthly_smallprint, priceMonthly)
                            }
                            purchase.visibility = Button.VISIBLE
                            purchaseLoading.visibility = ProgressBar.GONE
                        }
                    }

                    // set that price is loaded
                    priceMonthlyLoaded = true

                } catch (exc: Exception) {
                    // if exception occurred, keep purchase button gone
                    purchase.visibility = Button.GONE
                    purchaseLoading.visibility = ProgressBar.VISIBLE
                    // With the flag false, every later tap on the monthly card hides the button
                    // and shows the spinner.
                    priceMonthlyLoaded = false
                }
            }

            // When no price is returned the flag stays false, so selecting monthly leaves the
            // spinner visible and the button hidden for the rest of this screen.
            override fun onNoPrice() = Unit
        })

        // yearly price
        val priceIAPProYearlyAmount: TextView = findViewById(R.id.iap_pro_rate_yearly_amount)
        // Same flow as the monthly query, but without a currency check, so the catch only guards
        // the assignments and the flag.
        PurchaseLauncher().querySubscriptionPrice(this, "pro_yearly_onboarding", object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(priceFormated: String, priceInMicros: Long, currencyCode: String, trialPeriodDays: Int) {

                // set price to textView
                runOnUiThread {
                    priceIAPProYearlyAmount.text = priceFormated
                }

                try {
                    // trial period is fixed at 7 days
                    trialYearlyDays = 7

                    // set price value for calculation
                    priceYearly = priceFormated

                    // if yearly is selected, populate text view and set visibility
                    if (subscription.equals("yearly", ignoreCase = false)) {
                        runOnUiThread {
                            // depending if trial exist, show text
                            if (trialYearlyDays > 0) {
                                purchaseDisclaimer.text = String.format(purchaseDisclaimer_tryDaysFreeYearly, trialYearlyDays, priceYearly)
                                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_tryDaysFreeYearly_smallprint, priceYearly)
                            } else {
                                purchaseDisclaimer.text = ""
                                purchaseDisclaimerSmall.text = String.format(purchaseDisclaimer_Yearly_smallprint, priceYearly)
                            }
                            purchase.visibility = Button.VISIBLE
                            purchaseLoading.visibility = ProgressBar.GONE
                        }
                    }

                    // set that price is loaded
                    priceYearlyLoaded = true

                } catch (exc: Exception) {
                    // set that price is not loaded
                    priceYearlyLoaded = false
                }
            }

            // A missing yearly price keeps priceYearlyLoaded false, so the default yearly
            // selection keeps showing the spinner.
            override fun onNoPrice() = Unit
        })

        // lifetime price
        val priceIAPProLifetimeAmount: TextView = findViewById(R.id.iap_pro_rate_lifetime_amount)
        // Queries a one-time product rather than a subscription; the trial argument is ignored for
        // lifetime.
        PurchaseLauncher().queryInAppPrice(this, "pro_lifetime_onboarding", object : PurchaseLauncher.PriceCallback {
            override fun onPriceLoaded(priceFormated: String, priceInMicros: Long, currencyCode: String, trialPeriodDays: Int) {

                // set price to textView
                runOnUiThread {
                    priceIAPProLifetimeAmount.text = priceFormated
                }

                // If Currency.getInstance throws for currencyCode, the catch leaves
                // priceLifetimeLoaded false, so choosing lifetime keeps the spinner.
                try {
                    // currency formatter for the default locale
                    val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()

                    // set max fraction digits to 2
                    currencyFormat.maximumFractionDigits = 2

                    // set currency to formatter from product
                    currencyFormat.currency = Currency.getInstance(currencyCode)

                    // if lifetime is selected, populate text view and set visibility
                    if (subscription.equals("lifetime", ignoreCase = false)) {
                        // Applies the same fixed disclaimer as the lifetime card listener, then
                        // swaps the spinner for the button.
                        runOnUiThread {
                            purchaseDisclaimer.text = resources.getText(R.string.iapPro_disclaimerLifetime)
                            purchaseDisclaimerSmall.text = ""
                            purchase.visibility = Button.VISIBLE
                            purchaseLoading.visibility = ProgressBar.GONE
                        }
                    }

                    // set that price is loaded
                    priceLifetimeLoaded = true

                } catch (exc: Exception) {
                    // set that price is not loaded
                    priceLifetimeLoaded = false
                }
            }

            // With no price the lifetime flag stays false, so selecting lifetime shows only the
            // spinner.
            override fun onNoPrice() = Unit
        })

        // settings overriding
        var settingsOverride: Int = 0
        // The counter is never reset: taps 1 to 6 do nothing, and tap 7 runs the block and
        // finishes the screen.
        val imageOverride: ImageView = findViewById(R.id.iap_pro_image)
        imageOverride.setOnClickListener {
            settingsOverride++
            if (settingsOverride >= 7) {
                // override pro status in settings
                val proSubscription: ProManager = ProManager()
                // Unlike the purchase path, this calls setProOverridden on ProManager instead of
                // starting a purchase, then repeats the same ad and preference steps.
                proSubscription.setProOverridden(this)

                // set ads
                val sCAdvertisement: EligibilityChecker = EligibilityChecker()
                sCAdvertisement.setAdsEnabled(this, false, false)

                // set advertisement user property
                var userProperty = UserPropertyTracker()
                // The value "ads_removed_pro_free_image" differs from the purchase path's
                // "ads_removed_pro_purchase", so stored properties tell the two routes apart.
                userProperty.setProperty(this, "advertisement", "ads_removed_pro_free_image")
                getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putBoolean("AdsSet", true).apply()
                getSharedPreferences("UserProperties", MODE_PRIVATE).edit().putString("advertisement", "ads_removed_pro_free_image").apply()

                // mark free upgrade as shown
                getSharedPreferences("Premium", MODE_PRIVATE).edit().putBoolean("FreeUpgradeShown", true).apply()

                // log
                Analytics.logEvent(this, "pro_image", params, true, true)

                // Closes the screen right after the seventh tap, so the block runs once per visit.
                finish()
            }

        }

        // remove bar
        supportActionBar?.hide()
    }
}
