/*
 * Keeps a single app user id string in a private shared-preferences file and reads or writes it
 * through the appUserId property.
 */
package com.zalrobex.user.repository.user

import android.content.Context
import android.content.SharedPreferences

import com.zalrobex.user.domain.user.AppUserIdRepository

class PreferencesAppUserIdRepository(private val context: Context) : AppUserIdRepository {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_APP_USER_ID, Context.MODE_PRIVATE)
    }

    /**
     * Reads give an empty string when nothing is stored yet; writes use apply, so the disk write
     * happens in the background while later reads in this process already see the new value.
     */
    override var appUserId: String
        get() = preferences.getString(APP_USER_ID_KEY, "")!!
        set(userId) {
            preferences.edit().putString(APP_USER_ID_KEY, userId).apply()
        }

    companion object {
        private const val PREFERENCES_APP_USER_ID = "WeplanSdkPreferences"

        private const val APP_USER_ID_KEY = "app_user_id"
    }

}
