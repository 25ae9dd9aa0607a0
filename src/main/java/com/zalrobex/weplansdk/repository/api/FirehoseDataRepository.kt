/*
 * Decides whether syncing through Firehose is allowed and keeps two switches in preferences:
 * mobile sync, off by default, and remote updating of that setting, on by default. The connection
 * detector is fetched lazily from the context on first Wi-Fi check.
 */
package com.zalrobex.weplansdk.repository.api

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.FirehoseRepository
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class FirehoseDataRepository(
    context: Context,
    private val preferencesManager: PreferencesManager
) : FirehoseRepository {

    companion object

    private val connectionController: EventGetter<Connection> by lazy {
        context.getEventDetectorProvider().connectionEventDetector
    }

    override fun canSyncWithFirehose(): Boolean {
        // Wi-Fi is checked first, so the mobile-sync preference is read only when the current
        // connection is not Wi-Fi.
        return isConnectedToWifi() || canMobileSync()
    }

    override fun setMobileSync(mobileSync: Boolean) {
        preferencesManager.saveBooleanPreference("MobileSyncThroughFirehose", mobileSync)
    }

    override fun canMobileSync(): Boolean = preferencesManager.getBooleanPreference(
        "MobileSyncThroughFirehose",
        false
    )

    override fun updateSettingsRemotely(enable: Boolean) {
        preferencesManager.saveBooleanPreference("RemoteMobileSyncThroughFirehose", enable)
    }

    /**
     * Unlike mobile sync, this flag reads as true until explicitly saved false.
     */
    override fun isSettingsUpdatableRemotely(): Boolean = preferencesManager.getBooleanPreference(
        "RemoteMobileSyncThroughFirehose",
        true
    )

    private fun isConnectedToWifi(): Boolean {
        // No current connection data counts as not on Wi-Fi.
        return connectionController.getCurrentData()?.isWifi() ?: false
    }
}
