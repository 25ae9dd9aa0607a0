package com.zalrobex.weplansdk.domain.controller.policy.sync

import com.zalrobex.user.domain.auth.usecase.UserManager

/**
 * Syncs while there is user info the server has not got.
 */
class UserInfoSyncPolicy : SyncPolicy {
    override fun canSync(): Boolean =
        UserManager.getUserInfo()?.hasBeenSent() == false
}
