package io.neun

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountDeleter {
    suspend fun sendDeleteRequest(context: Context, json: JSONObject, url: String) {
        var response: HttpClient2.HttpResponse? = null
        try {
            response = HttpClient2().sendRequest(url, 10_000, json)
        } catch (e: SocketTimeoutException) {
            // request failed; the response stays null
        } catch (e: UnknownHostException) {
            // host unreachable; the response stays null
        }

        // Both reports run even when the request failed, and then receive null for the status and
        // the body.
        ErrorReporter.report(response?.statusCode())
        ErrorReporter.report(response?.body())
    }

    fun deleteAccount(context: Context, scope: CoroutineScope) {
        val json = JSONObject()
        try {
            val accessToken = TokenStore().getAccessToken(context)
            json.put("access_token", accessToken)

            val url = String.format(Locale.ENGLISH, "%s/delete", ApiBase.url(context, "https://api.service.example"));
            // The request runs in the background, so deleteAccount returns before it completes.
            scope.launch {
                withContext(Dispatchers.IO) {
                    sendDeleteRequest(context, json, url)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs without waiting for the request, and also after a JSONException; the token was read
        // into json first.
        TokenStore().clearToken(context)
    }
}
