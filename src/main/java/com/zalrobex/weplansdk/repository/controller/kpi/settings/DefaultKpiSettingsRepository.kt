/*
 * Keeps KPI global settings in a memory cache in front of a data source and pushes changes to
 * registered listeners. Construction starts a background load. Reads go to the source only while
 * the cache is empty. Writes persist, then cache, then notify. Invalidation reloads in the
 * background and notifies on the UI thread.
 */
package com.zalrobex.weplansdk.repository.controller.kpi.settings

import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettingsRepository
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class DefaultKpiSettingsRepository(private val dataSource: GlobalSettingsDataSource<KpiGlobalSettings>): KpiGlobalSettingsRepository {

    /**
     * Null means not loaded yet: getKpiGlobalSettings fills it lazily and invalidateCache resets
     * it.
     */
    private var cachedKpiGlobalSettings: KpiGlobalSettings? = null

    init {
        doAsync {
            getKpiGlobalSettings()
        }
    }

    private val settingsListeners = arrayListOf<(settings: KpiGlobalSettings) -> Unit>()

    override fun shouldUpdateRemotely(): Boolean {
        return dataSource.canUpdateRemotely()
    }

    override fun updateRemotely(shouldUpdate: Boolean) {
       dataSource.setUpdateRemotely(shouldUpdate)
    }

    /**
     * Duplicates are skipped by equality, so registering the same lambda instance twice keeps only
     * one entry.
     */
    override fun addKpiGlobalSettingsListener(callback: (settings: KpiGlobalSettings) -> Unit) {
        if (!settingsListeners.contains(callback)) {
            settingsListeners.add(callback)
        }
    }

    override fun removeKpiGlobalSettingsListener(callback: (settings: KpiGlobalSettings) -> Unit) {
        if (settingsListeners.contains(callback)) {
            settingsListeners.remove(callback)
        }
    }

    /**
     * Listeners run on the caller's thread, after the value has been persisted and cached.
     */
    override fun updateKpiGlobalSettings(kpiGlobalSettings: KpiGlobalSettings) {
        dataSource.update(kpiGlobalSettings)
        cachedKpiGlobalSettings = kpiGlobalSettings

        settingsListeners.forEach {
            it.invoke(kpiGlobalSettings)
        }
    }

    @Synchronized
    override fun getKpiGlobalSettings(): KpiGlobalSettings? {
        if (cachedKpiGlobalSettings == null) {
            // When the source has nothing, the function returns null and leaves the cache empty,
            // so the next call asks the source again.
            cachedKpiGlobalSettings = dataSource.getKpiGlobalSettings() ?: return null
        }

        return cachedKpiGlobalSettings
    }

    override fun invalidateCache() {
        cachedKpiGlobalSettings = null
        doAsync {
            val settings = dataSource.getKpiGlobalSettings()

            uiThread {
                // A value cached while the background read was running wins over the freshly read
                // one; if both are null, no listener is called.
                val newSettings = cachedKpiGlobalSettings ?: settings ?: return@uiThread

                cachedKpiGlobalSettings = newSettings

                settingsListeners.forEach { listener ->
                    listener.invoke(newSettings)
                }
            }
        }
    }
}
