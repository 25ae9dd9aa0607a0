/*
 * Stores user profile info as separate keys in a private shared-preferences file and rebuilds a
 * UserInfo snapshot from them on read. setInfo writes only when some value differs from what is
 * stored and then clears the sent flag, while markAsSent sets it. getUserInfo treats a missing or
 * unknown gender as no info at all, so setInfo with an unknown gender writes keys that later read
 * back as null.
 */
package com.zalrobex.user.repository.user.info

import android.content.Context
import android.content.SharedPreferences

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.domain.user.info.UserInfoRepository

@Deprecated("Not valid for multiprocess")
class UserInfoPreferencesRepository(
    private val context: Context
) : UserInfoRepository {

    companion object {
        private const val GENDER = "UserInfoGender"
        private const val AGE_RANGE = "UserInfoAgeRange"
        private const val YEAR_BIRTH = "UserInfoBirth"
        private const val IS_SYNC = "UserInfoSync"
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences("UserInfoEntity", Context.MODE_PRIVATE)
    }

    override fun setInfo(userGender: UserGender, ageRange: UserAgeRange, yearBirth: Int) {

        // Skipping unchanged input keeps a record that was already sent from being marked unsent
        // again.
        if (isInfoChanged(userGender, ageRange, yearBirth)) {
            val editor = getPreferences().edit()
            editor?.let {
                it.putString(GENDER, userGender.readableName)
                it.putInt(AGE_RANGE, ageRange.value)
                it.putInt(YEAR_BIRTH, yearBirth)
                it.putBoolean(IS_SYNC, false)
                // commit writes synchronously, unlike markAsSent, which uses apply.
                it.commit()
            }
        }
    }

    /**
     * Example: stored gender known and birth year 1990, called with the same gender and range but
     * 1991, gives true. With no usable stored gender the null info also gives true.
     */
    private fun isInfoChanged(gender: UserGender, range: UserAgeRange, yearBirth: Int): Boolean {
        val info = getUserInfo()
        return info == null ||
                info.getGender() != gender ||
                info.getAgeRange() != range ||
                info.getAgeBirth() != yearBirth
    }

    override fun getUserInfo(): UserInfo? {
        val prefs = getPreferences()
        // A missing key, or a null anywhere in the lookup, falls back to Unknown.
        val gender = prefs.getString(GENDER, UserGender.Unknown.readableName)?.let {
            UserGender.get(it)
        } ?: UserGender.Unknown
        return if (gender != UserGender.Unknown) {
            object : UserInfo {
                /**
                 * These values are read once when the object is built, so later writes do not
                 * change a snapshot already returned. A missing birth year reads as 0.
                 */
                val range = UserAgeRange.getByValue(
                    prefs.getInt(AGE_RANGE, UserAgeRange.Unknown.value)
                )
                val yearBirth = prefs.getInt(YEAR_BIRTH, 0)
                val sync = prefs.getBoolean(IS_SYNC, false)

                override fun getGender(): UserGender {
                    return gender
                }

                override fun getAgeRange(): UserAgeRange {
                    return range
                }

                override fun getAgeBirth(): Int {
                    return yearBirth
                }

                override fun hasBeenSent(): Boolean {
                    return sync
                }
            }
        } else null
    }

    override fun markAsSent() {
        getPreferences().edit().putBoolean(IS_SYNC, true).apply()
    }
}
