/*
 * Returns the UserInfoRepository implementation, always a GoogleIdUserInfoRepository wrapping the
 * given context.
 */
package com.zalrobex.weplansdk.repository.user

import android.content.Context

import com.zalrobex.weplansdk.domain.user.UserInfoRepository

class UserInfoRepositoryFactory {

    companion object {

        fun create(context: Context): UserInfoRepository {
            return GoogleIdUserInfoRepository(context)
        }
    }
}
