package io.neun

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.torvodor.gdpr.GDPRSettings

/**
 * The consent screen's and the settings' view of GDPRSettings, which stores the data collection
 * choice ("hasConsent" in the "GDPR" preferences; the "datacollection" setting mirrors it) and
 * hands it on to the server and the embedded SDKs. Once it is stored the consent counts as given.
 */
class ConsentHelper {

    fun isConsentGiven(context: Context?): Boolean =
        context != null && GDPRSettings.isConsentSet(context)

    /** True while the answer is put off: the screen was left with consent false. */
    fun isConsentPending(context: Context?): Boolean =
        context != null && prefs(context).getBoolean("consentPending", false)

    /**
     * Stores the answer of the consent screen: with consent, performance is the data collection
     * choice; url is the choice for the visited-address data.
     */
    fun setConsent(activity: Activity?, performance: Boolean, url: Boolean, consent: Boolean) {
        if (activity == null) return
        prefs(activity).edit().putBoolean("consentPending", !consent).putBoolean("url", url).apply()
        if (consent) {
            updateDataCollection(activity, performance, isUserAction = true, isInitialSetup = true)
        }
    }

    /** Applies the stored data collection choice once onboarding has asked for permissions. */
    fun handleConsent(activity: Activity?) {
        if (activity == null || !prefs(activity).contains("hasConsent")) return
        updateDataCollection(activity, prefs(activity).getBoolean("hasConsent", false), isUserAction = false, isInitialSetup = true)
    }

    /**
     * Stores the data collection choice through GDPRSettings; null removes it. A user's own change
     * is logged. isInitialSetup tells the onboarding from a later change in the settings, as the
     * older consent dialog (true) and settings (false) told GDPRSettings.
     */
    fun updateDataCollection(activity: Activity?, consent: Boolean?, isUserAction: Boolean, isInitialSetup: Boolean) {
        if (activity == null) return
        GDPRSettings().setGDPRConsentStatus(activity, consent, isInitialSetup)
        if (consent != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("datacollection", consent).apply()
        }
        if (isUserAction) {
            Analytics.logEvent(activity, if (consent == true) "datacollection_on" else "datacollection_off", null)
        }
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
}
