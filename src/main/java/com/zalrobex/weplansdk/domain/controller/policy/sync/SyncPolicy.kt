package com.zalrobex.weplansdk.domain.controller.policy.sync

/**
 * Decides, when asked, whether data may be sent now.
 */
interface SyncPolicy {
    fun canSync(): Boolean
}
