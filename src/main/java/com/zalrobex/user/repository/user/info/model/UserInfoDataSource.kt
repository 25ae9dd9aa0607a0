/*
 * Reads, inserts and writes back a user info that callers change in place.
 */
package com.zalrobex.user.repository.user.info.model

import com.zalrobex.user.domain.user.info.UserInfo

interface UserInfoDataSource<DATA : UpdateUserInfo> {
    fun get(): DATA?
    fun create(userInfo: UserInfo)
    fun update(userInfo: DATA)
}
