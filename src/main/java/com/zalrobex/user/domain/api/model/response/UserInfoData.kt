/*
 * Builds a Gson-serializable snapshot of a user's profile, converting a UserInfo into the JSON
 * keys rwd_id, gender, birthday and age_range.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfoData(
    userInfo: UserInfo,
    idRwd: Int
) {
    @SerializedName("rwd_id")
    @Expose
    val idRwd: Int = idRwd

    @SerializedName("gender")
    @Expose
    val gender: Int = userInfo.gender.value

    /**
     * A positive ageBirth is sent as text, so 1990 becomes "1990"; zero or a negative value gives
     * null.
     */
    @SerializedName("birthday")
    @Expose
    val birthDate: String? = if (userInfo.ageBirth > 0) userInfo.ageBirth.toString() else null

    @SerializedName("age_range")
    @Expose
    val ageRange: AgeRange = AgeRange(userInfo.ageRange)

    /**
     * Maps each UserAgeRange to numeric bounds, leaving an open end null. LessThan20 gives min
     * null and max 20, MoreThan60 gives min 60 and max null, and Unknown leaves both null.
     */
    class AgeRange(userAgeRange: UserAgeRange) {
        @SerializedName("min")
        @Expose
        val minAgeRange: Int? = when (userAgeRange) {
            UserAgeRange.LessThan20 -> null
            UserAgeRange.Between21and30 -> 21
            UserAgeRange.Between31and45 -> 31
            UserAgeRange.Between46and60 -> 46
            UserAgeRange.MoreThan60 -> 60
            UserAgeRange.Unknown -> null
        }

        @SerializedName("max")
        @Expose
        val maxAgeRange: Int? = when (userAgeRange) {
            UserAgeRange.LessThan20 -> 20
            UserAgeRange.Between21and30 -> 30
            UserAgeRange.Between31and45 -> 45
            UserAgeRange.Between46and60 -> 60
            UserAgeRange.MoreThan60 -> null
            UserAgeRange.Unknown -> null
        }
    }
}
