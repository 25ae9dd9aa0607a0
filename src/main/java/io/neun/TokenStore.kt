package io.neun

import android.content.Context
import org.torvodor.support.User

/**
 * The signed-in account (user id and API token) and this installation's UUID, kept through
 * org.torvodor.support.User, so that both generations read the same account.
 */
class TokenStore {
    fun saveToken(context: Context, userId: Int, token: String) = User.setUserCredentials(context, userId, token)

    fun save(context: Context, userId: Int, token: String) = saveToken(context, userId, token)

    fun hasToken(context: Context): Boolean = User.getUserToken(context) != null

    fun isLoggedIn(context: Context): Boolean = User.loggedIn(context)

    fun getUserId(context: Context): Int = User.getUserId(context)

    fun getAccessToken(context: Context): String? = User.getUserToken(context)

    fun clearToken(context: Context) = User.deleteUserCredentials(context)

    /** Created on first use and kept for the installation. */
    fun getUuid(context: Context): String = User.getUuid(context)
}
