package com.zalrobex.user.repository.user.info.model

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo

/**
 * A stored user info that can be changed in place.
 */
interface UpdateUserInfo : UserInfo {
    fun update(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int)
    fun updateSyncStatus(sent: Boolean)
}
