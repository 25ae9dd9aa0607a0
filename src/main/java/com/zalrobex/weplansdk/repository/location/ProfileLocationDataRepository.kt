/*
 * Keeps four location settings profiles and a Config that assigns a LocationProfile to each of
 * several states, storing each as Gson JSON in preferences and falling back to built-in defaults
 * when a key is empty. Every WeplanLocationRepository call is forwarded to the wrapped repository.
 * Reads go through an in-memory cache that getProfiles fills lazily; updateProfiles replaces it
 * and writes all keys, while updateProfile and invalidateCache clear it so the next read reloads
 * from preferences. A separate boolean flag, defaulting to true, is read and written by the
 * remote-update methods.
 */
package com.zalrobex.weplansdk.repository.location

import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.serialization.WeplanLocationSettingsSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationProfileConfigSerializer
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.LocationProfile
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository.Config
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.profile.ProfileLocationRepository.Profiles
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrobex.utils.async.doAsync
import java.util.concurrent.TimeUnit

class ProfileLocationDataRepository(private val locationRepository: WeplanLocationRepository, private val preferences: PreferencesManager) : WeplanLocationRepository by locationRepository, ProfileLocationRepository {

    companion object

    // Preference keys
    private object Key {
        const val LOCATION_CONFIG = "LocationProfileConfig"
        const val NO_POWER = "LocationProfileNone"
        const val LOW = "LocationProfileLow"
        const val BALANCED = "LocationProfileBalanced"
        const val HIGH = "LocationProfileHigh"

        const val LOCATION_PROFILE_REPOSITORY_ENABLED = "LocationProfileUpdateConfig"
    }

    /**
     * Null means the next getProfiles call rebuilds the profiles from preferences.
     */
    private var profilesCache: Profiles? = null

    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, WeplanLocationSettingsSerializer())
        .registerTypeHierarchyAdapter(Config::class.java, LocationProfileConfigSerializer())
        .create()

    /**
     * The constructor does not wait for this load. A getProfiles call made meanwhile either waits
     * for it or builds and caches the profiles itself.
     */
    init {
        // Loads the stored profiles in the background
        doAsync {
            getProfiles()
        }
    }

    override fun shouldUpdateRemotely(): Boolean {
        // Returns true until updateRemotely has saved a value.
        return preferences.getBooleanPreference(Key.LOCATION_PROFILE_REPOSITORY_ENABLED, true)
    }

    override fun updateRemotely(enabled: Boolean) {
        preferences.saveBooleanPreference(Key.LOCATION_PROFILE_REPOSITORY_ENABLED, enabled)
    }

    @Synchronized
    override fun getProfiles(): Profiles {
        // Building reads five preference keys, so only the first call after a cache clear pays
        // that cost; synchronization keeps two threads from building it twice.
        return profilesCache ?: createProfiles().also {
            profilesCache = it
        }
    }

    @Synchronized
    override fun updateProfiles(profiles: Profiles) {
        // The passed object itself becomes the cache, so later reads return it and not a reloaded
        // copy; all five keys are then rewritten.
        profilesCache = profiles
        saveProfiles(profiles)
    }

    @Synchronized
    override fun updateProfile(profile: LocationProfile, locationSettings: WeplanLocationSettings) {
        // The built Profiles object holds fixed values, so it cannot be patched; clearing it makes
        // the next getProfiles rebuild every profile, picking up the JSON saved here.
        profilesCache = null
        val key = getProfileKey(profile)
        val json = gson.toJson(locationSettings, WeplanLocationSettings::class.java)
        preferences.saveStringPreference(key, json)
    }

    override fun invalidateCache() {
        // Stored values stay untouched; only the in-memory copy is dropped.
        profilesCache = null
    }

    private fun createProfiles(): Profiles {
        // Each value is loaded once when this object is created, so it is a snapshot: later
        // preference writes do not change it until the cache is rebuilt.
        return object : Profiles {
            private val configValue: Config = loadConfig()
            override fun getConfig(): Config = configValue

            private val noneSettings: WeplanLocationSettings = loadSettings(LocationProfile.NONE)
            private val lowSettings: WeplanLocationSettings = loadSettings(LocationProfile.LOW)
            private val balancedSettings: WeplanLocationSettings = loadSettings(LocationProfile.BALANCED)
            private val highSettings: WeplanLocationSettings = loadSettings(LocationProfile.HIGH)

            override fun getNoneProfile(): WeplanLocationSettings = noneSettings

            override fun getLowProfile(): WeplanLocationSettings = lowSettings

            override fun getBalancedProfile(): WeplanLocationSettings = balancedSettings

            override fun getHighProfile(): WeplanLocationSettings = highSettings
        }
    }

    private fun saveProfiles(profiles: Profiles) {
        // profiles.config calls getConfig(); the keys written here must match those getProfileKey
        // returns so loadSettings finds them.
        val json = gson.toJson(profiles.config, Config::class.java)
        preferences.saveStringPreference(Key.LOCATION_CONFIG, json)

        var jsonSettings = gson.toJson(profiles.noneProfile, WeplanLocationSettings::class.java)
        preferences.saveStringPreference(Key.NO_POWER, jsonSettings)

        jsonSettings = gson.toJson(profiles.lowProfile, WeplanLocationSettings::class.java)
        preferences.saveStringPreference(Key.LOW, jsonSettings)

        jsonSettings = gson.toJson(profiles.balancedProfile, WeplanLocationSettings::class.java)
        preferences.saveStringPreference(Key.BALANCED, jsonSettings)

        jsonSettings = gson.toJson(profiles.highProfile, WeplanLocationSettings::class.java)
        preferences.saveStringPreference(Key.HIGH, jsonSettings)
    }

    private fun loadConfig(): Config {
        // A missing key yields the empty default, which selects DefaultProfileConfig.
        val json = preferences.getStringPreference(Key.LOCATION_CONFIG, "")
        return if (json.isNotEmpty()) {
            // Malformed stored JSON makes Gson throw, and the exception propagates out of
            // getProfiles.
            gson.fromJson(json, Config::class.java)
        } else {
            DefaultProfileConfig
        }
    }

    private fun loadSettings(profile: LocationProfile): WeplanLocationSettings {
        val json = preferences.getStringPreference(getProfileKey(profile), "")
        return if (json.isNotEmpty()) {
            gson.fromJson(json, WeplanLocationSettings::class.java)
        } else {
            getDefaultSettings(profile)
        }
    }

    /**
     * The when is exhaustive over the enum, so adding a LocationProfile constant fails to compile
     * until it gets a key here and a default below.
     */
    private fun getProfileKey(profile: LocationProfile): String {
        return when (profile) {
            LocationProfile.NONE -> Key.NO_POWER
            LocationProfile.LOW -> Key.LOW
            LocationProfile.BALANCED -> Key.BALANCED
            LocationProfile.HIGH -> Key.HIGH
        }
    }

    /**
     * Used only when the profile's key holds no JSON; for example LOW with nothing stored gives
     * LowPowerLocationSettings.
     */
    private fun getDefaultSettings(profile: LocationProfile): WeplanLocationSettings {
        return when (profile) {
            LocationProfile.NONE -> NoPowerLocationSettings
            LocationProfile.BALANCED -> BalancedLocationSettings
            LocationProfile.LOW -> LowPowerLocationSettings
            LocationProfile.HIGH -> PreciseLocationSettings
        }
    }

    /**
     * Same timing as the low-power defaults (1 min minimum interval, 10 min interval, 1 h max
     * wait) with only the priority differing.
     */
    private object NoPowerLocationSettings: WeplanLocationSettings {
        override val priority: LocationPriority = LocationPriority.NoPower
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val minIntervalInMillis: Long = TimeUnit.MINUTES.toMillis(1)
        override val intervalInMillis: Long = TimeUnit.MINUTES.toMillis(10)
        override val maxEvents: Int = Int.MAX_VALUE
        override val maxWaitTime: Long = TimeUnit.HOURS.toMillis(1)
        override fun toString(): String {
            return "LowLocationSettings"
        }
    }

    private object LowPowerLocationSettings: WeplanLocationSettings {
        override val priority: LocationPriority = LocationPriority.LowPower
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val minIntervalInMillis: Long = TimeUnit.MINUTES.toMillis(1)
        override val intervalInMillis: Long = TimeUnit.MINUTES.toMillis(10)
        override val maxEvents: Int = Int.MAX_VALUE
        override val maxWaitTime: Long = TimeUnit.HOURS.toMillis(1)
        override fun toString(): String {
            return "LowLocationSettings"
        }
    }

    /**
     * Intervals of 60 s minimum and 300 s (5 min) normal, with a 600 s (10 min) max wait;
     * expiration and maxEvents use the largest Long and Int.
     */
    private object BalancedLocationSettings: WeplanLocationSettings {
        override val priority: LocationPriority = LocationPriority.BalancedPowerAccuracy
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val minIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(60)
        override val intervalInMillis: Long = TimeUnit.SECONDS.toMillis(300)
        override val maxEvents: Int = Int.MAX_VALUE
        override val maxWaitTime: Long = TimeUnit.SECONDS.toMillis(600)
        override fun toString(): String {
            return "BalancedLocationSettings"
        }
    }

    /**
     * The shortest timings of the four defaults: 10 s minimum interval, 60 s interval and 300 s (5
     * min) max wait.
     */
    private object PreciseLocationSettings: WeplanLocationSettings {
        override val priority: LocationPriority = LocationPriority.HighAccuracy
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val minIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(10)
        override val intervalInMillis: Long = TimeUnit.SECONDS.toMillis(60)
        override val maxEvents: Int = Int.MAX_VALUE
        override val maxWaitTime: Long = TimeUnit.SECONDS.toMillis(300)
        override fun toString(): String {
            return "PreciseLocationSettings"
        }
    }

    /**
     * Used when no config is stored: HIGH for on foot, walking and running, LOW for vehicle and
     * bicycle, BALANCED for still, tilting and unknown.
     */
    private object DefaultProfileConfig : Config {
        override fun getOnFootProfile(): LocationProfile = LocationProfile.HIGH
        override fun getWalkingProfile(): LocationProfile = LocationProfile.HIGH
        override fun getRunningProfile(): LocationProfile = LocationProfile.HIGH
        override fun getInVehicleProfile(): LocationProfile = LocationProfile.LOW
        override fun getOnBicycleProfile(): LocationProfile = LocationProfile.LOW
        override fun getStillProfile(): LocationProfile = LocationProfile.BALANCED
        override fun getTiltingProfile(): LocationProfile = LocationProfile.BALANCED
        override fun getUnknownProfile(): LocationProfile = LocationProfile.BALANCED
    }
}
