package io.neun

import android.util.Log

/**
 * Debug trace of the app's steps, written to logcat.
 */
object DebugLog {
    @JvmStatic
    fun log(message: String) {
        Log.d("DebugLog", message)
    }
}
