package com.zalrobex.utils.location.repository.datasource

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.serialization.WeplanLocationSettingsSerializer
import java.util.concurrent.TimeUnit

/**
 * Keeps the location request settings as JSON in the app's preferences; until some are stored,
 * a balanced request every 5 minutes.
 */
class PreferencesLocationSettingsDataSource(context: Context) : LocationSettingsDataSource<WeplanLocationSettings> {

    private val preferences by lazy { context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }

    private val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, WeplanLocationSettingsSerializer())
        .create()

    override fun get(): WeplanLocationSettings =
        preferences.getString(KEY, null)?.let { gson.fromJson(it, WeplanLocationSettings::class.java) }
            ?: DefaultSettings

    override fun update(settings: WeplanLocationSettings) {
        preferences.edit().putString(KEY, gson.toJson(settings, WeplanLocationSettings::class.java)).apply()
    }

    private object DefaultSettings : WeplanLocationSettings {
        override val priority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy
        override val minIntervalInMillis: Long = TimeUnit.MINUTES.toMillis(1)
        override val intervalInMillis: Long = TimeUnit.MINUTES.toMillis(5)
        override val maxWaitTime: Long = TimeUnit.MINUTES.toMillis(10)
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val maxEvents: Int = Int.MAX_VALUE
    }

    private companion object {
        const val PREFERENCES = "weplan_location"
        const val KEY = "LocationSettings"
    }
}
