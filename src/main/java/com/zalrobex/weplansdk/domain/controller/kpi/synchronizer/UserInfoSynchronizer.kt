package com.zalrobex.weplansdk.domain.controller.kpi.synchronizer

import android.content.Context
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.domain.controller.kpi.KpiSync
import com.zalrobex.weplansdk.domain.controller.policy.sync.SyncPolicy
import com.zalrobex.weplansdk.repository.controller.event.policy.SyncPolicyProviderSingleton

/**
 * Sends the user info the host app gave, once.
 */
class UserInfoSynchronizer(context: Context) : KpiSync {

    /**
     * Leaves the whole sync to UserManager.syncUserInfo, under the user-info policy from the
     * shared provider.
     */
    override var syncPolicy: SyncPolicy = SyncPolicyProviderSingleton.get(context).userInfoSyncPolicy

    override fun sync() {
        UserManager.syncUserInfo()
    }
}
