/*
 * Maps the user info to user_info. Gender and age range are stored as their int values and turned
 * back through UserGender.get and UserAgeRange.getByValue on read. The sent flag records whether
 * the current values were delivered: update clears it only on a real change, while
 * updateSyncStatus sets it directly.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.repository.user.info.model.UpdateUserInfo

@DatabaseTable(tableName = "user_info")
class UserInfoEntity : UpdateUserInfo {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    /**
     * Stays Unknown until invoke or update sets a value.
     */
    @DatabaseField(columnName = "gender")
    private var genderValue: Int = UserGender.Unknown.value

    @DatabaseField(columnName = "age_range")
    private var ageRangeValue: Int = UserAgeRange.Unknown.value

    @DatabaseField(columnName = "year_birth")
    private var yearBirth: Int = 0

    @DatabaseField(columnName = "sent")
    private var sent: Boolean = false

    override fun getGender(): UserGender = UserGender.get(genderValue)
    override fun getAgeRange(): UserAgeRange = UserAgeRange.getByValue(ageRangeValue)
    override fun getAgeBirth(): Int = yearBirth
    override fun hasBeenSent(): Boolean = sent

    /**
     * A change of the values makes the info unsent again.
     */
    override fun update(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int) {
        // With stored year Y and sent true, an update with the same gender, the same range and Y
        // keeps sent true. With Y+1, all three fields are written and sent becomes false.
        if (userGender.value != genderValue || ageRange.value != ageRangeValue || yearBirth != this.yearBirth) {
            genderValue = userGender.value
            ageRangeValue = ageRange.value
            this.yearBirth = yearBirth
            sent = false
        }
    }

    override fun updateSyncStatus(sent: Boolean) {
        this.sent = sent
    }

    operator fun invoke(userInfo: UserInfo): UserInfoEntity = apply {
        genderValue = userInfo.gender.value
        ageRangeValue = userInfo.ageRange.value
        yearBirth = userInfo.ageBirth
        sent = userInfo.hasBeenSent()
    }
}
