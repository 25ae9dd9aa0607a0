package com.zalrobex.weplansdk.domain.api.caller

/**
 * Whether data may go through Firehose now: always on Wi-Fi, on mobile data only when mobile sync
 * is on; the remote settings may change that switch while they are allowed to.
 */
interface FirehoseRepository {
    fun canSyncWithFirehose(): Boolean
    fun setMobileSync(mobileSync: Boolean)
    fun canMobileSync(): Boolean
    fun updateSettingsRemotely(enable: Boolean)
    fun isSettingsUpdatableRemotely(): Boolean
}
