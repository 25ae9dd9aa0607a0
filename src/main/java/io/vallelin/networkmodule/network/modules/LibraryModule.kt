/*
 * Turns NetworkSettings into the BaseModuleSettings that BaseModule builds its client and Retrofit
 * from. The settings use x-api-key as the header key and turn the gzip interceptor on. They supply
 * no Gson of their own and keep NetworkSettings as the extra settings object. Each repository
 * wraps the same api, and SettingRepository also receives the shared preferences.
 */
package io.vallelin.networkmodule.network.modules

import io.vallelin.networkmodule.core.modules.base.BaseModule
import io.vallelin.networkmodule.core.modules.base.BaseModuleSettingsImpl
import io.vallelin.networkmodule.core.modules.base.GzipRequestInterceptor
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.networkmodule.network.api.NetworkApi
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.utils.core.persistence.SharedPreferences
import retrofit2.Retrofit

/**
 * Builds the network module's API and its repositories.
 */
class LibraryModule(
    val networkSettings: NetworkSettings,
    val sharedPreferences: SharedPreferences,
    debug: Boolean
) : BaseModule<NetworkApi>(
    BaseModuleSettingsImpl(
        "x-api-key", networkSettings.apiKey, networkSettings.interceptors, networkSettings.timeouts,
        true, GzipRequestInterceptor(), null, debug, networkSettings.baseUrl, networkSettings
    )
) {
    /**
     * Both values come straight from BaseModule, so this module adds no headers or builder options
     * of its own.
     */
    override fun provideHeaderMap(): Map<String, String> = apiKeyHeaders

    override fun provideRetrofitBuilder(): Retrofit.Builder = defaultRetrofitBuilder

    override fun provideApiClassType(): Class<NetworkApi> = NetworkApi::class.java

    /**
     * by lazy means api is first read when a repository is first used, not while LibraryModule is
     * being constructed.
     */
    val settingRepository by lazy { SettingRepository(api, sharedPreferences) }
    val eventsRepository by lazy { EventsRepository(api) }
    val locationsRepository by lazy { LocationRepository(api) }
    val beaconRepository by lazy { BeaconRepository(api) }
    val ipv4Repository by lazy { Ipv4Repository(api) }
    val wirelessRegistryRepository by lazy { SignalFrameRepository(api) }

    companion object {
        /**
         * Only forwards to the constructor, so each call builds a new module with its own client.
         */
        fun initialize(networkSettings: NetworkSettings, sharedPreferences: SharedPreferences, debug: Boolean) =
            LibraryModule(networkSettings, sharedPreferences, debug)
    }
}
