/*
 * Reads the default WebView user agent on the main thread and stores it under
 * "vallelin.userAgentString" with a synchronous commit. It returns the commit result, or null when
 * no user agent came back.
 */
package io.vallelin.locs.work.workers.startup

import android.content.Context
import android.webkit.WebView
import io.vallelin.utils.core.persistence.SharedPreferences
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

suspend fun updateUserAgentInSharedPrefs(context: Context,
                                         sharedPreferences: SharedPreferences): Boolean? {

    val userAgent = withContext(IO + SupervisorJob()) {

        // A WebView may only be created on the main thread.
        val uAgent = withContext(Main) {
            // Any failure creating the WebView is rethrown by getOrThrow, so the caller gets the
            // exception rather than null.
            kotlin.runCatching {
                WebView(context.applicationContext).settings.userAgentString
            }
        }.getOrThrow()

        uAgent

    }

    return if (userAgent != null) {
        sharedPreferences.edit().putString("vallelin.userAgentString", userAgent)
            .commit()
    } else null

}
