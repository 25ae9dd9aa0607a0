package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Asks for the provider of the Wi-Fi the device is on, unless a valid one is known.
 */
class WifiProviderSynchronizer(private val context: Context) : KpiSync {

    override var syncPolicy: SyncPolicy = AnySyncPolicy()

    override fun sync() {
        context.getRepositoryInjector().wifiDataRepository.getCurrent()?.let {
            context.getRepositoryInjector().wifiProviderRepository.checkByBssid(it.BSSID, it.SSID)
        }
    }
}
