/*
 * Hands the default WebView user agent to a consumer, or null when getting it throws. An
 * AndroidRuntimeException is also logged as a possibly missing WebView.
 */
package io.neun

import android.content.Context
import android.util.AndroidRuntimeException
import android.webkit.WebSettings

class UserAgentProvider(private val context: Context) {
    fun getUserAgent(consumer: ResultConsumer<String>) {
        try {
            consumer.accept(WebSettings.getDefaultUserAgent(context))
        } catch (e: Exception) {
            if (e is AndroidRuntimeException) {
                AppLogger.e(TAG, "WebView could be missing here")
            }
            // Any exception ends with null, so consumers must handle a missing user agent.
            consumer.accept(null)
        }
    }

    companion object {
        private val TAG = UserAgentProvider::class.java.simpleName
    }
}
