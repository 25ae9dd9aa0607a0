/*
 * Keeps user profile info (gender, age range, birth year) in a generic data source and tracks
 * whether it has been sent. Each operation begins with datasource.get, so the data source holds
 * all state. An existing record is changed in place and written back; otherwise a new one is
 * created.
 */
package com.zalrobex.user.repository.user.info

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.domain.user.info.UserInfoRepository
import com.zalrobex.user.repository.user.info.model.UpdateUserInfo
import com.zalrobex.user.repository.user.info.model.UserInfoDataSource

class DefaultUserInfoRepository<DATA : UpdateUserInfo>(
    private val datasource: UserInfoDataSource<DATA>
) : UserInfoRepository {

    /**
     * A new record always starts with hasBeenSent false. An existing record is changed through its
     * own update method before being saved, so its sent status is left to that method.
     */
    override fun setInfo(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int) {
        val currentInfo = datasource.get()
        if (currentInfo != null) {
            currentInfo.update(userGender, ageRange, yearBirth)
            datasource.update(currentInfo)
        } else {
            datasource.create(object : UserInfo {
                override fun getGender(): UserGender = userGender
                override fun getAgeRange(): UserAgeRange = ageRange
                override fun getAgeBirth(): Int = yearBirth
                override fun hasBeenSent(): Boolean = false
            })
        }
    }

    override fun getUserInfo(): UserInfo? {
        return datasource.get()
    }

    /**
     * With nothing stored yet this does nothing, so no empty record is created just to hold the
     * flag.
     */
    override fun markAsSent() {
        val userInfo = datasource.get()
        if (userInfo != null) {
            userInfo.updateSyncStatus(true)
            datasource.update(userInfo)
        }
    }

}
