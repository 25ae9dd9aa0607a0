/*
 * Checks that values chosen on the settings screen reach what reads them, and that the consent
 * entry opens the consent screens. It also checks that the history export shares a CSV file, and
 * that the network SDK switch and the theme choice survive a restart. Most tests host
 * SettingsFragment through ScreenHost. The restart tests run the full MainActivity under
 * SpeedCheckApplication, prepared by MainActivityStart, and restart by calling the application's
 * onCreate again. Served general settings are stubbed through GeneralSettingsCache, which is reset
 * after each test.
 */
package org.solvolor.sclibrary.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.inmobi.cmp.presentation.gbc.GBCPrivacyBottomSheet
import io.neun.LocationRecord
import io.neun.R
import io.neun.SpeedometerViewModel
import io.neun.StringIds
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.solvolor.sclibrary.MainActivityStart
import org.solvolor.sclibrary.history.HistoryDatabaseHelper
import org.solvolor.sclibrary.ui.ScreenHost
import java.util.Date
import androidx.appcompat.app.AppCompatDelegate
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.solvolor.sclibrary.MainActivity
import org.solvolor.sclibrary.SpeedCheckApplication
import org.torvodor.settings.GeneralSettingsCache

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @org.junit.After fun resetGeneralSettings() = GeneralSettingsCache.reset()

    /** AppCompat keeps the activities of earlier tests, gone with their process, and would recreate them on a theme change. */
    @org.junit.Before fun forgetEarlierActivities() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    private fun settings(): Pair<androidx.appcompat.app.AppCompatActivity, SettingsFragment> {
        val (activity, _) = ScreenHost.start(R.id.settingsFragment)
        val host = activity.supportFragmentManager.fragments.first { it is NavHostFragment }
        // The screen sits in the NavHostFragment's child fragment manager, not in the activity's.
        return activity to host.childFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment
    }

    @Test fun aChosenUnitIsStoredAndReadByTheSpeedometer() {
        val (_, fragment) = settings()
        // Setting the value persists it to shared preferences, where loadUnitPreference reads it.
        fragment.findPreference<ListPreference>("speedunit")!!.value = app.getString(StringIds.unitMegabytesPerSecond)

        val viewModel = SpeedometerViewModel(app)
        viewModel.loadUnitPreference(app)
        assertEquals(StringIds.unitMegabytesPerSecond, viewModel.unitMode)
        // 0.125 = 1/8, the bits-to-bytes factor for megabytes per second.
        assertEquals(0.125f, viewModel.speedFactor)
    }

    @Test fun theConsentSwitchUpdatesDataCollection() {
        // The general settings that the app API serves: no embedded SDK on.
        GeneralSettingsCache.serve(app, """{"x-mode":false,"raltatia":false}""")
        val (_, fragment) = settings()
        // The switches show as SwitchCompat (which reads the styleable index of android:lStar).
        assertTrue(fragment.listView.findViewById<android.view.View>(androidx.preference.R.id.switchWidget) is androidx.appcompat.widget.SwitchCompat)
        val switch = fragment.findPreference<TwoStatePreference>("datacollection")!!
        // One click turns the switch on and stores consent in the "GDPR" preferences.
        switch.performClick()
        assertTrue(switch.isChecked)
        assertTrue(app.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("hasConsent", false))
    }

    // In a sandbox of its own: the consent screens' ServiceLocator keeps the storage of the first
    // application it was given for the life of its class loader.
    @Config(instrumentedPackages = ["com.inmobi.cmp"])
    @Test fun theConsentEntryOpensTheConsentScreens() {
        MainActivityStart.pointBackEndsAtLocalServer(app)
        val (activity, fragment) = settings()
        fragment.findPreference<Preference>("gdpr")!!.performClick()
        ShadowLooper.idleMainLooper()
        // The consent screen shows as a GBCPrivacyBottomSheet in the activity's fragment manager.
        assertTrue(activity.supportFragmentManager.fragments.any { it is GBCPrivacyBottomSheet })
        LocalServer.stop()
    }

    @Test fun historyExportSharesTheStoredTestsAsCsv() {
        ScreenHost.resetDatabase()
        ScreenHost.runArchTasksNow()
        // A comma in the SSID and quotes in the comment exercise the CSV quoting; 93.456 is
        // expected back rounded to 93.46.
        HistoryDatabaseHelper().storeTestLocally(app, LocationRecord().apply { ssid = "Cafe, Guest"; download = 93.456f; date = Date(0); comment = "the \"slow\" table" })
        val (activity, fragment) = settings()
        fragment.findPreference<Preference>("history_export")!!.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the share intent, whose stream is the exported file's URI.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(app.packageName + ".fileprovider", uri.authority)
        // The file is found in the external cache directory by the end of the URI's path, and it
        // holds the header plus one row.
        val rows = app.externalCacheDir!!.listFiles()!!.single { uri.path!!.endsWith(it.name) }.readLines()
        assertEquals(2, rows.size)
        // An SSID with a comma and a comment with quotes are each one quoted cell.
        assertTrue(rows[1].contains(",93.46,,\"Cafe, Guest\","))
        assertTrue(rows[1].endsWith(",\"the \"\"slow\"\" table\""))
        // The row has the header's fields: its date, in English, holds a comma.
        val fields = { row: String -> row.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")).size }
        assertEquals(fields(rows[0]), fields(rows[1]))
        // Leaves no database open for later tests.
        ScreenHost.resetDatabase()
    }

    /** The program started as the user opens it, on its Settings tab. */
    private fun startOnSettings(start: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()): SettingsFragment {
        val activity = start.get()
        // Selecting the bottom navigation item is how the user reaches the Settings tab.
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        ShadowLooper.idleMainLooper()
        // The current screen is the nav host's primary navigation fragment.
        return (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    /**
     * Drains every started-service intent up to the first null and reports whether any was
     * TardisService, so a later call sees only starts made after this one.
     */
    private fun tardisStarted() =
        generateSequence { shadowOf(app).nextStartedService }.toList().any { it.component?.className == TardisService::class.java.name }

    @Config(application = SpeedCheckApplication::class)
    @Test fun theNetworkSdkSwitchedOffStaysOffAfterARestart() {
        MainActivityStart.prepare(app, consentGiven = true)
        // weplan2 is on in the served settings for the whole test, restart included.
        GeneralSettingsCache.serve(app, """{"weplan2":true,"raltatia":false,"x-mode":false,"measurementsys":false}""")
        try {
            val switch = startOnSettings().findPreference<TwoStatePreference>("speed_notification")!!
            // Forgets the starts made during launch, so only the switch's start is counted.
            shadowOf(app).clearStartedServices()
            switch.performClick()
            // Switching on starts TardisService, and the second click switches it off.
            assertTrue(tardisStarted())
            switch.performClick()
            // The next start of the program, with the general settings still allowing the SDK.
            app.onCreate()
            // With weplan2 still on, the restarted application starts no TardisService, so the off
            // choice was kept.
            assertFalse(tardisStarted())
        } finally {
            LocalServer.stop()
        }
    }

    @Config(application = SpeedCheckApplication::class)
    @Test fun aDarkThemeChosenShowsAtOnceAndAfterARestart() {
        MainActivityStart.prepare(app, consentGiven = true)
        try {
            val start = Robolectric.buildActivity(MainActivity::class.java).setup()
            val theme = startOnSettings(start).findPreference<ListPreference>("theme")!!
            val dark = app.getString(StringIds.themeDark)
            // As the list's dialog sets a choice.
            if (theme.callChangeListener(dark)) theme.value = dark
            ShadowLooper.idleMainLooper()
            assertTrue(darkScreen(start.get()))
            // A new process starts following the system (AppCompat takes no "unspecified" back);
            // the general settings keep the embedded SDKs off.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            GeneralSettingsCache.serve(app, """{"x-mode":false,"raltatia":false}""")
            // Restarts the application over the same stored preferences, and a new activity must
            // still be dark.
            app.onCreate()
            assertTrue(darkScreen(Robolectric.buildActivity(MainActivity::class.java).setup().get()))
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            LocalServer.stop()
        }
    }

    @Config(application = SpeedCheckApplication::class)
    @Test fun theThemePickedInTheStartupPopupShowsUntilSettingsPicksOne() {
        MainActivityStart.prepare(app, consentGiven = true)
        GeneralSettingsCache.serve(app, """{"theme_popup":true,"x-mode":false,"raltatia":false}""")
        // The device is in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        try {
            val start = Robolectric.buildActivity(MainActivity::class.java).setup()
            // In night mode, the first screen is dark.
            assertTrue(darkScreen(start.get()))
            // The popup opens once the app API has answered.
            repeat(1000) { if (ShadowAlertDialog.getLatestAlertDialog() == null) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }
            // Item 0 gives a light screen, as the next assertion checks.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            ShadowLooper.idleMainLooper()
            assertFalse(darkScreen(start.get()))
            val theme = startOnSettings(start).findPreference<ListPreference>("theme")!!
            val dark = app.getString(StringIds.themeDark)
            if (theme.callChangeListener(dark)) theme.value = dark
            ShadowLooper.idleMainLooper()
            // The theme chosen in Settings then wins over the popup's choice.
            assertTrue(darkScreen(start.get()))
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            LocalServer.stop()
        }
    }

    /**
     * Dark means the window background's luminance is below 0.5; the cast needs that background to
     * be a ColorDrawable.
     */
    private fun darkScreen(activity: android.app.Activity) =
        android.graphics.Color.luminance((activity.window.decorView.background as android.graphics.drawable.ColorDrawable).color) < 0.5f
}
