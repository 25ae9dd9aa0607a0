package com.raltatia

import android.content.SharedPreferences

/** Where and as whom the SDK calls its back end. */
data class ApiConfig(val apiUrl: String, val clientId: String, val clientSecret: String)

/** The API url and client id are stored settings; the client key given to initialise is the secret. */
class ApiConfigRepository(private val preferences: SharedPreferences, private val sdkState: SdkState) {
    fun getApiConfig(): ApiConfig? {
        val apiUrl = preferences.getString("api_url", null) ?: return null
        return ApiConfig(apiUrl, preferences.getString("client_id", null) ?: "", sdkState.apiKey() ?: "")
    }
}

/** What a request to the back end gave: the HTTP status (0 when none came) and the body. */
data class RequestResult(val code: Int, val body: String = "", val error: Exception? = null) {
    val isSuccessful: Boolean get() = code in 200..299
}

/** Reports the SDK's errors to the log. */
object ErrorReporter {
    fun reportError(message: String) {
        android.util.Log.e("RaltatiaSdk", message)
    }

    fun reportException(message: String, e: Exception) {
        android.util.Log.e("RaltatiaSdk", message, e)
    }
}

/** Source of the current time for config refreshes. */
class DateTimeRepository {
    fun currentTimeMillis() = System.currentTimeMillis()
}
