package org.solvolor.sclibrary

import android.app.Application
import androidx.preference.PreferenceManager
import org.solvolor.sclibrary.ui.settings.SettingsFragment
import org.torvodor.support.SpeedCheckStartup

/** The application: applies the theme chosen in the settings and runs the startup items of every process of the app. */
open class SpeedCheckApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        PreferenceManager.getDefaultSharedPreferences(this).getString("theme", null)?.let { SettingsFragment.applyTheme(this, it) }
        SpeedCheckStartup().generalApplicationStartupItems(this)
    }
}
