package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter

/**
 * Sync only while the current connection is Wi-Fi; an unknown connection does not sync.
 */
class WifiOnlySyncPolicy(private val connectionEventGetter: EventGetter<Connection>) : SyncPolicy {
    override fun canSync(): Boolean = connectionEventGetter.getCurrentData()?.isWifi() ?: false
}
