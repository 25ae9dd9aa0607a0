package com.raltatia

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * The SDK's stored state: enabled (set by config and commands), initialised, the client key, the
 * app version last handled, the data collection setting, the device id and the feature flags.
 */
class SdkState(private val context: Context, private val preferences: SharedPreferences) {

    private var sdkEnabled = preferences.getBoolean("sdk_enabled", true)

    fun isSdkEnabled() = sdkEnabled

    /** Reads the enabled flag again after ConfigRepository.setSdkEnabled. */
    fun refreshState() {
        sdkEnabled = preferences.getBoolean("sdk_enabled", true)
    }

    fun isInitialised() = preferences.getBoolean("initialised", false)

    fun setInitialised(apiKey: String) =
        preferences.edit().putBoolean("initialised", true).putString("api_key", apiKey).apply()

    fun apiKey(): String? = preferences.getString("api_key", null)

    /** True when the app runs another version than the one the SDK last started with. */
    fun isUpgraded() = preferences.getInt("app_version", AppVersion.versionCode(context)) != AppVersion.versionCode(context)

    fun storeAppVersion() = preferences.edit().putInt("app_version", AppVersion.versionCode(context)).apply()

    fun isEnabled() = preferences.getBoolean("data_collection", false)

    fun setEnabled(enabled: Boolean) = preferences.edit().putBoolean("data_collection", enabled).apply()

    fun setAppVisible(visible: Boolean) = preferences.edit().putBoolean("app_visible", visible).apply()

    /** A random id with the time it was made, kept for the life of the installation. */
    @Synchronized
    fun getDeviceIdTime(): String = preferences.getString("device_id_time", null)
        ?: "${UUID.randomUUID()}-${System.currentTimeMillis()}".also {
            preferences.edit().putString("device_id_time", it).apply()
        }

    fun shouldUseJobScheduler() = preferences.getBoolean("use_job_scheduler", false)
}

/** Start time of the current data collection; 0 when none runs. */
class DataCollectionState(private val preferences: SharedPreferences) {
    fun reset() = preferences.edit().putLong("collection_started", 0L).apply()

    fun restart() = preferences.edit().putLong("collection_started", System.currentTimeMillis()).apply()
}

/** Refreshes a due config once the SDK process has its settings. */
class InitialisationListener(private val configInitialiser: com.raltatia.sdk.domain.task.ConfigInitialiser) {
    fun onServiceLocatorInitialised() {
        if (configInitialiser.shouldInitialiseConfig) configInitialiser.updateConfig(false)
    }
}

/** Marks the running app version as handled, so isUpgraded() is false until the next upgrade. */
class PostInitialisationHandler(private val sdkState: SdkState) {
    fun onDataCollectionStarted() = sdkState.storeAppVersion()
}

/** Version code of the host app, sent with forget-user requests. */
object AppVersion {
    @Suppress("DEPRECATION")
    fun versionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }
}
