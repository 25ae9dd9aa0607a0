package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton

/**
 * Asks the server for the relations of each phone SIM the SDK has not stored yet.
 */
class SimSynchronizer(context: Context) : KpiSync {

    override var syncPolicy: SyncPolicy = SyncPolicyProviderSingleton.get(context).newSimSyncPolicy

    override fun sync() {
        UserManager.syncSims()
    }
}
