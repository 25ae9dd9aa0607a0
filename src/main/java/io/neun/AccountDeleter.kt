/*
 * Deletes the account remotely: deleteAccount puts the stored access token into a JSON body,
 * builds the delete URL and launches a coroutine that switches to the IO dispatcher to call
 * sendDeleteRequest. Timeout, unknown-host and other IO exceptions raised by the request are
 * caught and printed inside that coroutine. The local token is cleared without waiting for the
 * request to finish.
 */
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
            // request failed; the caller is told
            throw e
        } catch (e: UnknownHostException) {
            // host unreachable; the caller is told
            throw e
        }

        // Both reports run only after the request returned a response.
        ErrorReporter.report(response?.statusCode())
        ErrorReporter.report(response?.body())
    }

    fun deleteAccount(context: Context, scope: CoroutineScope) {
        val json = JSONObject()
        try {
            val accessToken = TokenStore().getAccessToken(context)
            json.put("access_token", accessToken)

            // Appends "/delete" to whatever base ApiBase.url returns for this context.
            val url = String.format(Locale.ENGLISH, "%s/delete", ApiBase.url(context, "https://api.service.example"));
            scope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        sendDeleteRequest(context, json, url)
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                } catch (e: UnknownHostException) {
                    e.printStackTrace()
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: JSONException) {
            // A JSON failure skips the launch, but the token is still cleared below.
            e.printStackTrace()
        }
        // This runs right after launch returns; the request already holds the token that was
        // copied into json.
        TokenStore().clearToken(context)
    }
}
