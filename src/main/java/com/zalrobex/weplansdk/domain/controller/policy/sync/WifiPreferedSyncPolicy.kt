/*
 * Allows a sync once a delay has passed since the first date reported by the syncable repository.
 * The delay depends on the current connection. Accounts created less than a day ago use fixed
 * delays. Older accounts use the timeWifi and timeNetwork values from the repository's sync
 * policy.
 */
package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.sync.repository.SyncableRepository

/**
 * Policy whose sync delay depends on the current data connection
 */
class WifiPreferedSyncPolicy(
    private val syncableRepository: SyncableRepository,
    private val dataConnectionIdentifier: EventGetter<Connection>,
    private val getExtraData: () -> AccountExtraDataReadable?
) : SyncPolicy {

    override fun canSync(): Boolean {
        // For example, if the first date is 10:00 and the account is recent and on WiFi, the delay
        // is 1 hour, so syncing is allowed after 11:00.
        return syncableRepository
            .getFirstDate()
            .plusMillis(getSyncDelay().toInt())
            .isBeforeNow()
    }

    private fun getSyncDelay(): Long =
        if (isRecentAccount()) {
            // Recently created accounts use fixed delays
            getFallbackDelay()
        } else {
            getConfiguredDelay()
        }

    private fun getFallbackDelay(): Long =
        when (dataConnectionIdentifier.getCurrentData()) {
            Connection.WIFI -> 3600000L // 1 hour
            // Roaming, tethering, an unknown connection and no reading at all are treated the same
            // as mobile.
            Connection.MOBILE, Connection.ROAMING, Connection.TETHERING,
            Connection.UNKNOWN, null -> 21600000L // 6 hours
        }

    private fun getConfiguredDelay(): Long =
        when (dataConnectionIdentifier.getCurrentData()) {
            Connection.WIFI -> syncableRepository.getSyncPolicy().timeWifi
            Connection.MOBILE, Connection.ROAMING, Connection.TETHERING,
            Connection.UNKNOWN, null -> syncableRepository.getSyncPolicy().timeNetwork
        }

    /**
     * If the account is recent (created less than 1 day ago)
     */
    private fun isRecentAccount(): Boolean =
        getExtraData()?.creationDate?.plusDays(1)?.isAfterNow() ?: false
}
