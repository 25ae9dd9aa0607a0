/*
 * Assembles an AndroidLocationFetcherManager from freshly built parts on each buildAdapter call. A
 * fused provider, a database provider and a location source that reads through that database feed
 * location collection. Permission, Play Services, provider-settings and consent checkers decide
 * whether collection may run. Every storage-backed DAO and the params store use the storage from
 * AppConfigHolder.config, so they share one persisted state.
 */
package io.neun

import android.content.Context
import android.os.Build

class AdapterFactory {
    fun buildAdapter(applicationContext: Context): AndroidLocationFetcherManager {
        val fusedProvider = FusedLocationProvider(applicationContext)
        val databaseProvider = DatabaseProvider(applicationContext)
        val locationSource = DatabaseLocationSource(databaseProvider)
        val config = AppConfigHolder.config
        val collectLocationConfig = AndroidLocationFetcherManager.CollectLocationConfig(
            fusedProvider,
            databaseProvider,
            locationSource,
            LocationCollectionModeDao(config.getStorage()),
            LocationParamsStore(config.getStorage(), config.getSettings()),
            ForegroundConfigDao(config.getStorage()),
        )
        val checkConfig = AndroidLocationFetcherManager.CheckCollectLocationConditionsConfig(
            PermissionChecker3(applicationContext),
            PlayServicesChecker(applicationContext),
            ProviderSettings(applicationContext),
            AndroidLocationConsentDao(config.getStorage()),
        )

        return AndroidLocationFetcherManager(
            AndroidLocationFetcherManager.ManagerConfig(
                checkConfig,
                collectLocationConfig,
                config,
                SdkEnabledDao(config.getStorage()),
                Build.VERSION.RELEASE
            )
        )
    }
}
