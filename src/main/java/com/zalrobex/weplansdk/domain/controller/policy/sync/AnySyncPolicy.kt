package com.zalrobex.weplansdk.domain.controller.policy.sync

/**
 * Sync at any moment, whatever the connection.
 */
class AnySyncPolicy : SyncPolicy {
    override fun canSync(): Boolean = true
}
