package com.zalrobex.user.repository.user

import android.content.Context
import android.content.SharedPreferences

import com.zalrobex.user.domain.user.AppUserIdRepository

class PreferencesAppUserIdRepository(private val context: Context) : AppUserIdRepository {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_APP_USER_ID, Context.MODE_PRIVATE)
    }

    override fun setAppUserId(userId: String) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        preferences.edit().putString(APP_USER_ID_KEY, userId).apply()
    }

    override fun getAppUserId(): String {
        // Returns an empty string when no id has been stored, because the default passed to
        // getString is non-null.
        return preferences.getString(APP_USER_ID_KEY, "")!!
    }

    companion object {
        private const val PREFERENCES_APP_USER_ID = "WeplanSdkPreferences"

        private const val APP_USER_ID_KEY = "app_user_id"
    }

}
