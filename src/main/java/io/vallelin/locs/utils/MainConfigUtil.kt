/*
 * Reads the SDK's main config and derives each module's settings from it. provideMainConfig tries
 * the downloaded settings, stored Base64-encoded in the network preferences, then the app's JSON
 * in the main config preferences, then the defaults. A value that fails to decode or parse falls
 * through to the next source. Each provide and create method parses the config again, so settings
 * built after a download use the new values.
 */
package io.vallelin.locs.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.locs.common.config.MovementConfig
import io.vallelin.locs.common.utils.InstallationIdUtils
import io.vallelin.locs.initialize.JobSchedulerHelper
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.tracking.events.EventServiceSettings
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.movement.lite.MovementServiceSettings
import io.vallelin.utils.android.persistence.toUtilsSharedPrefs

/** The android part of the main config; local until settings were downloaded. */
data class DroidConfig(@SerializedName("local") val local: Boolean = true) {
    fun isNotLocal() = !local
}

/** Which events are recorded and how often. */
data class EventsConfig(
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("inMemoryIntervalMillis") val inMemoryIntervalMillis: Long = 60_000L,
    @SerializedName("eventLimit") val eventLimit: Long = 1000L
)

/**
 * The SDK's settings: its back end, work intervals, events and movement.
 */
data class MainConfig(
    @SerializedName("android") val android: DroidConfig = DroidConfig(),
    @SerializedName("baseUrl") val baseUrl: String = MainConfigUtil.DEFAULT_BASE_URL,
    @SerializedName("work") val work: WorkSettings = WorkSettings(),
    @SerializedName("events") val events: EventsConfig = EventsConfig(),
    @SerializedName("movement") val movement: MovementConfig = MovementConfig()
)

/**
 * Builds each part's settings from the main config: the settings last downloaded (Base64 JSON),
 * else the app's own config in the preferences "vallelin.main.config" (key "mainConfig"), else the
 * defaults.
 */
object MainConfigUtil {

    const val DEFAULT_BASE_URL = "https://api.vallelin.io/"
    const val MAIN_CONFIG_PREFS = "vallelin.main.config"
    const val MAIN_CONFIG_KEY = "mainConfig"
    private const val NETWORK_PREFS = "vallelin.network.prefs"

    /**
     * Shared by all calls; a Gson instance is safe to use from several threads.
     */
    private val gson = Gson()

    private fun networkPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE)

    fun provideMainConfig(context: Context): MainConfig {
        // A malformed Base64 string or bad JSON throws, and runCatching turns that into null so
        // the app's own config is tried next.
        val downloaded = networkPrefs(context).getString(SettingRepository.ENCODED_SETTINGS_KEY, null)?.let {
            runCatching { gson.fromJson(String(Base64.decode(it, Base64.NO_WRAP)), MainConfig::class.java) }.getOrNull()
        }
        // Gson returns null for an empty string, which also falls through to the next source.
        // Every MainConfig field has a default, so Kotlin emits a no-argument constructor and Gson
        // keeps the default for any field missing from the JSON; an explicit JSON null still
        // overwrites it.
        return downloaded ?: context.getSharedPreferences(MAIN_CONFIG_PREFS, Context.MODE_PRIVATE)
            .getString(MAIN_CONFIG_KEY, null)
            ?.let { runCatching { gson.fromJson(it, MainConfig::class.java) }.getOrNull() }
            ?: MainConfig()
    }

    /**
     * Parses the full config on each call and keeps only its work section.
     */
    fun provideWorkSettings(context: Context): WorkSettings = provideMainConfig(context).work

    /**
     * apiKey is an empty string when the manifest has no key; baseUrl follows the same config
     * source order as provideMainConfig.
     */
    fun provideNetworkSettings(context: Context) = NetworkSettings(
        apiKey = ApiHelper.provideApiKey(context),
        baseUrl = provideMainConfig(context).baseUrl,
        sharedPreferences = networkPrefs(context).toUtilsSharedPrefs()
    )

    /**
     * Uses the application context for the providers, so the settings do not hold on to an
     * activity.
     */
    fun createConsentNetworkSettings(context: Context) = ConsentNetworkSettings(
        apiKey = ApiHelper.provideApiKey(context),
        baseUrl = provideMainConfig(context).baseUrl,
        providersContract = AndroidProvidersContract(context.applicationContext),
        consentSharedPreferences = context.getSharedPreferences("vallelin.consent.prefs", Context.MODE_PRIVATE).toUtilsSharedPrefs(),
        installationTime = runCatching {
            // If the package info cannot be read, installationTime falls back to 0.
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        }.getOrDefault(0L)
    )

    /**
     * The EventApiContract lambda looks up NetworkService each time it sends, not when these
     * settings are built.
     */
    fun createEventServiceSettings(context: Context): EventServiceSettings {
        val events = provideMainConfig(context).events
        return EventServiceSettings(
            enabled = events.enabled,
            eventApiContract = EventApiContract { NetworkService.get().eventsRepository.send(it) },
            jobSchedulerHelperContract = JobSchedulerHelper.getInstance(context),
            uniqueIdProvider = { InstallationIdUtils.currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(it) },
            inMemoryIntervalMillis = events.inMemoryIntervalMillis,
            eventLimit = events.eventLimit
        )
    }

    /**
     * The whole movement config is also passed as the helper config, so both read the same values.
     */
    fun createMovementServiceSettings(context: Context): MovementServiceSettings {
        val movement = provideMainConfig(context).movement
        return MovementServiceSettings(
            enabled = movement.enabled,
            enableActiveLocationEventTracker = movement.enableActiveLocationEventTracker,
            locationMovementHelperConfig = movement
        )
    }
}
