package com.zalrobex.weplansdk.domain.controller.policy.sync

/**
 * Groups every sync policy the SDK can pick from. Implementers must supply most of them, while
 * forcedSyncPolicy, neverSyncPolicy and defaultSyncPolicy have bodies here. The forced and never
 * getters build a new anonymous object on each access. defaultSyncPolicy delegates to
 * anySyncPolicy, so changing anySyncPolicy also changes the default.
 */
interface SyncPolicyProvider {
    /**
     * Sync any time
     */
    val forcedSyncPolicy: SyncPolicy
        get() = object : SyncPolicy {
            override fun canSync(): Boolean = true
        }

    /**
     * Never sync
     */
    val neverSyncPolicy: SyncPolicy
        get() = object : SyncPolicy {
            override fun canSync(): Boolean = false
        }

    val anySyncPolicy: SyncPolicy

    val optInSyncPolicy: SyncPolicy

    val unregisteredUserSyncPolicy: SyncPolicy

    val wifiOnlySyncPolicy: SyncPolicy

    /**
     * Defaults to [anySyncPolicy]
     */
    val defaultSyncPolicy: SyncPolicy
        get() = anySyncPolicy

    val kpiGlobalSettingsSyncPolicy: SyncPolicy

    val wifiProviderSyncPolicy: SyncPolicy

    val newSimSyncPolicy: SyncPolicy

    val simRecordSyncPolicy: SyncPolicy

    val userInfoSyncPolicy: SyncPolicy

    val remoteSyncPolicy: RemoteSyncPolicy

    val first12HoursSyncPolicy: SyncPolicy

}
