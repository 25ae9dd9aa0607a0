package io.neun

import android.content.Context
import java.util.UUID

/**
 * The signed-in account (user id and API token) and this installation's UUID, kept in the "User"
 * preferences.
 */
class TokenStore {
    private fun prefs(context: Context) = context.getSharedPreferences("User", Context.MODE_PRIVATE)

    fun saveToken(context: Context, userId: Int, token: String) {
        prefs(context).edit().putInt("userId", userId).putString("token", token).apply()
    }

    fun save(context: Context, userId: Int, token: String) = saveToken(context, userId, token)

    fun hasToken(context: Context): Boolean = prefs(context).getString("token", null) != null

    fun isLoggedIn(context: Context): Boolean = hasToken(context)

    fun getUserId(context: Context): Int = prefs(context).getInt("userId", -1)

    fun getAccessToken(context: Context): String? = prefs(context).getString("token", null)

    fun clearToken(context: Context) {
        prefs(context).edit().remove("userId").remove("token").apply()
    }

    /** Created on first use and kept for the installation. */
    fun getUuid(context: Context): String {
        prefs(context).getString("uuid", null)?.let { return it }
        val uuid = UUID.randomUUID().toString()
        prefs(context).edit().putString("uuid", uuid).apply()
        return uuid
    }
}
