/*
 * Stores a mutable app user id and treats it as available only when it is non-empty.
 */
package com.zalrobex.user.domain.user

interface AppUserIdRepository {

    var appUserId: String

    fun isAppUserIdAvailable(): Boolean {
        return appUserId.isNotEmpty()
    }

}
