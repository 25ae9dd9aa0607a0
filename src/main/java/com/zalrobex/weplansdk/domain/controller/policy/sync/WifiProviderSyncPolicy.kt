/*
 * Allows a sync only when the account has a valid opt-in, the device is on WiFi, and the current
 * network's BSSID has no valid data yet in the WiFi provider detector. The detectors and the
 * repository are resolved lazily from the Context, and the opt-in check runs again on every call.
 */
package com.zalrobex.weplansdk.domain.controller.policy.sync

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiDataRepository
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.repository.controller.event.detector.WifiProviderEventDetector
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector
import com.zalrobex.weplansdk.repository.getRepositoryInjector

class WifiProviderSyncPolicy(context: Context) : SyncPolicy {

    /**
     * The lazy delegates postpone the lookup until first use, so creating the policy resolves
     * nothing.
     */
    private val connectionEventDetector: EventGetter<Connection> by lazy { context.getEventDetectorProvider().connectionEventDetector }
    private val wifiDataGenerator: WifiProviderEventDetector by lazy { context.getEventDetectorProvider().wifiSsidEventDetector }
    private val wifiDataRepository: WifiDataRepository by lazy { context.getRepositoryInjector().getWifiDataRepository() }

    private val isValidOptInProvider: () -> Boolean = {
        context.getUsecaseInjector()
            .getExtraData
            .byDefault()
            .isValidOptIn()
    }

    /**
     * Because && short-circuits, a failed opt-in check means the detectors are never touched. A
     * missing BSSID yields false.
     */
    override fun canSync(): Boolean =
        isValidOptInProvider() && isWifiConnected() &&
            (getCurrentBssid()?.let { !wifiDataGenerator.hasValidData(it) } ?: false)

    private fun isWifiConnected() =
        connectionEventDetector.getCurrentData()?.isWifi() ?: false

    private fun getCurrentBssid() =
        wifiDataRepository.getCurrent()?.BSSID
}
