package com.zalrobex.user.domain.user.info

/**
 * Keeps the user info the host app gives until it is sent.
 */
interface UserInfoRepository {
    fun setInfo(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int)
    fun getUserInfo(): UserInfo?
    fun markAsSent()
}
