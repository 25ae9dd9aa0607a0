package io.neun

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

/**
 * Signs out: the token is dropped here at once, and the API is told in the background.
 */
class LogoutHandler {
    fun logout(context: Context, scope: CoroutineScope) {
        val token = TokenStore().getAccessToken(context)
        val url = String.format(Locale.ENGLISH, "%s/logout", ApiBase.url(context, "https://api.service.example"))
        TokenStore().clearToken(context)
        scope.launch(Dispatchers.IO) {
            try {
                HttpClient2().postJson(url, 10000, JSONObject().put("access_token", token))
            } catch (e: IOException) {
                // offline: the server drops the token on its own
            }
        }
    }
}
