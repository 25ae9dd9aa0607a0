/*
 * Builds the settings screen from an XML preference resource and sends clicks and value changes of
 * its keyed entries to this fragment, which is the single listener. The "premium" and "remove_ads"
 * entries start purchase activities through purchaseLauncher. Each return from those activities
 * calls refreshAdPreferences again, which asks ProManager for the pro status and lets
 * AdStatusListener set the visibility of both entries. Theme changes go through applyTheme, which
 * maps the stored choice to an AppCompat night mode.
 */
package org.solvolor.sclibrary.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.inmobi.cmp.ChoiceCmp
import io.neun.AccountDialogs
import io.neun.Analytics
import io.neun.AttrIds
import io.neun.ConsentHelper
import io.neun.DebugLog
import io.neun.EligibilityChecker
import io.neun.PreferenceIds
import io.neun.ReviewLauncher
import io.neun.SdkInitializer
import io.neun.StoreOpener
import io.neun.StringIds
import io.neun.ThemeUtils
import io.neun.VersionInfo
import io.neun.lifecycleScopeOf
import org.solvolor.sclibrary.billing.RemoveAdsIAPActivity
import org.solvolor.sclibrary.history.HistoryDatabaseHelper
import org.solvolor.sclibrary.pro.ProManager
import org.solvolor.sclibrary.pro.ProSubscriptionActivity

/**
 * Serves as both the click listener and the change listener for the preferences wired in
 * onCreatePreferences.
 */
class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {

    companion object {

        /**
         * Refreshes the ad related preferences once a purchase activity returns.
         */
        private fun refreshAfterResult(fragment: SettingsFragment, @Suppress("UNUSED_PARAMETER") result: ActivityResult) {
            // The result code and data are ignored, so a cancelled purchase refreshes the entries
            // the same way a completed one does.
            fragment.refreshAdPreferences()
        }

        /** Sets the app's night mode for a choice of the "theme" setting. */
        fun applyTheme(context: Context, theme: String?) {
            // The choice is compared with localized strings, so the stored value must equal one of
            // these two resources exactly. Any other value, null included, falls through to the
            // else branch.
            if (theme == context.getString(StringIds.themeLight)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (theme == context.getString(StringIds.themeDark)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                // Example: with no explicit light or dark choice, a system in dark mode gives
                // MODE_NIGHT_FOLLOW_SYSTEM, while a system in light mode gives
                // MODE_NIGHT_AUTO_BATTERY.
                if(ThemeUtils.isSystemDarkMode()){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
                }
            }
        }
    }

    /** Launches the purchase activities and refreshes the preferences afterwards. */
    val purchaseLauncher =
        registerForActivityResult(StartActivityForResult()) { it: ActivityResult -> refreshAfterResult(this, it) }

    /**
     * Needs the preference hierarchy to be loaded already. While no activity is attached, no
     * status check is made and both entries keep their current visibility. A missing entry is
     * passed as null and the listener skips it.
     */
    fun refreshAdPreferences() {
        val subscription = findPreference<Preference>("premium")
        val removeAds = findPreference<Preference>("remove_ads")
        activity?.let { activityCtx ->
            ProManager().requirePro(activityCtx, SettingsFragment.AdStatusListener(subscription,
                removeAds, this))
        }
    }

    /**
     * Shows or hides the purchase preferences depending on the pro status.
     */
    private class AdStatusListener(
        private val premiumPreference: Preference?,
        private val removeAdsPreference: Preference?,
        private val fragment: SettingsFragment
    ) : ProManager.ProResultCallback {
        /**
         * Example: active false with an ineligible context shows "premium" and hides "remove_ads";
         * active true hides both, whatever the eligibility.
         */
        override fun onResult(active: Boolean) {
            DebugLog.log("isActive "+active)
            if(active){
                premiumPreference?.isVisible = false
                removeAdsPreference?.isVisible = false
            } else {
                premiumPreference?.isVisible = true
                removeAdsPreference?.isVisible = true
                DebugLog.log("SCAdvertisement().advertisementActive(context) " + EligibilityChecker().isEligible(fragment.context)
                )
                // The result of this check decides only the "remove_ads" entry, and it overrides
                // the visibility set just above.
                if (EligibilityChecker().isEligible(fragment.context)) {
                    removeAdsPreference?.isVisible = true
                } else {
                    removeAdsPreference?.isVisible = false
                }
            }

        }
    }

    /**
     * Tints the icon of the given preference and of all its children to the theme color.
     */
    fun tintPreferenceIcons(group: Preference?) {
        val typedValue = TypedValue()
        val themeColor = AttrIds.themeColor

        // The attribute is resolved with references followed and its resourceId is read, so it
        // must point to a color resource for ContextCompat.getColor below to succeed.
        requireActivity().theme.resolveAttribute(themeColor, typedValue, true)
        val colorResId = typedValue.resourceId

        // A preference without an icon is skipped here, but its children are still visited below.
        // A null argument does nothing at all.
        group?.icon?.let { drawable ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the BlendMode filter is used with SRC_ATOP. Older versions use the
                // PorterDuff filter with SRC_IN.
                drawable.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(requireContext(), colorResId),
                    BlendMode.SRC_ATOP
                )
            } else {
                @Suppress("DEPRECATION")
                drawable.setColorFilter(
                    ContextCompat.getColor(requireContext(), colorResId),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }

        // Recurses depth first, so nested groups at any depth get their icons tinted.
        if (group is PreferenceGroup) {
            for (i in 0 until group.preferenceCount) {
                tintPreferenceIcons(group.getPreference(i))
            }
        }
    }

    /**
     * Returning true marks the click as handled. Keys not listed here reach the final false and
     * are left to the default handling.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        DebugLog.log(preference.key)

        when(preference.key){
            "version" -> {
                activity?.let { activityContext ->
                    SdkInitializer().showInfoDialog(activityContext)
                }
                return true
            }
            "gdpr" -> {
                context?.let {
                    Analytics.logEvent(it,"settings_button_gdpr", null)
                }
                // The analytics event and the forced consent UI are each skipped while the
                // fragment is detached.
                activity?.let { activityContext -> ChoiceCmp.forceDisplayUI(activityContext) }
                return true
            }
            "history_delete" -> {
                activity?.let { activityContext ->
                    HistoryDatabaseHelper().showDeleteDialog(activityContext)
                }
                return true
            }
            "history_export" -> {
                activity?.let { activityContext ->
                    HistoryDatabaseHelper().exportHistory(activityContext)
                }
                return true
            }

            "account" -> {
                // Unlike the null-checked branches, requireActivity throws if the fragment is
                // detached.
                AccountDialogs().showAccountDialog(requireActivity(), lifecycleScopeOf(this))
                return true
            }
            "support" -> {
                context?.let {
                    Analytics.logEvent(it,"settings_button_feedback", null)
                }
                context?.let { StoreOpener().openStore(it) }

                return true
            }
            "remove_ads" -> {
                val intent = Intent(activity, RemoveAdsIAPActivity::class.java)
                // Both purchase entries share purchaseLauncher, so returning from either activity
                // triggers the same refresh.
                purchaseLauncher.launch(intent)

                return true
            }
            "premium" -> {
                val intent = Intent(activity, ProSubscriptionActivity::class.java)
                purchaseLauncher.launch(intent)

                return true
            }
            "rate" -> {
                ReviewLauncher().launch(requireActivity())

                return true
            }
            "privacy_policy" -> {
                context?.let {
                    Analytics.logEvent(it,"settings_button_privacy", null)
                }

                val urlIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.app.example/privacy")
                )
                // A failure to start the viewer, for example when no app can handle the intent, is
                // swallowed, and the click still counts as handled.
                try { startActivity(urlIntent) } catch (_: Exception) { }
                return true
            }
        }

        return false
    }

    /**
     * Returning true lets the preference store the new value. Unknown keys return false, which
     * rejects the change.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when {
            preference.key == "theme" -> {
                val activity = requireActivity()
                // The pick replaces the startup popup's, which MainActivity's start would apply over it.
                activity.getSharedPreferences("Theme", Context.MODE_PRIVATE).run { if (contains("Theme")) { edit().remove("Theme").apply(); activity.recreate() } }
                // The safe cast turns a value that is not a String into null, which applyTheme
                // treats as neither light nor dark.
                applyTheme(activity, newValue as? String)

                return true
            }
            preference.key == "datacollection" -> {
                // A value that is not a Boolean becomes null and is passed on as null.
                val consent = newValue as? Boolean

                ConsentHelper().updateDataCollection(activity, consent, isUserAction = true, isInitialSetup = false)

                return true
            }
            preference.key == "speed_notification" -> {
                //save the setting

                val newPref = newValue as Boolean
                // The cast above throws for a value that is not a Boolean. The flag is stored
                // under "active" before initSdk is called.
                context?.getSharedPreferences("weplan", Context.MODE_PRIVATE)?.edit()?.putBoolean("active", newPref)?.apply()

                SdkInitializer().initSdk(activity, false)

                DebugLog.log("speed_notification: $newValue")

                return true
            }
            else -> return false
        }
    }

    @Suppress("UNUSED_PARAMETER")
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before any findPreference call, because every lookup below searches this
        // inflated hierarchy.
        setPreferencesFromResource(PreferenceIds.settingsXml, rootKey)

        findPreference<Preference>("account")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("rate")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("support")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("premium")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("remove_ads")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("theme")?.setOnPreferenceChangeListener(this)
        findPreference<Preference>("history_export")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("history_delete")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("privacy_policy")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("datacollection")?.setOnPreferenceChangeListener(this)
        findPreference<Preference>("gdpr")?.setOnPreferenceClickListener(this)
        findPreference<Preference>("speed_notification")?.setOnPreferenceChangeListener(this)
        findPreference<Preference>("version")?.setOnPreferenceClickListener(this)

        refreshAdPreferences()
        findPreference<Preference>("version")?.summary = context?.let { VersionInfo().getVersionName(it) }


        //Tint the icons of the layout group to the theme color
        val pref = findPreference<Preference>("layout")
        tintPreferenceIcons(pref)
    }
}
