package io.neun

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Usage events of the app's screens.
 */
object Analytics {
    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context, name: String, params: Bundle?, once: Boolean = false, user: Boolean = false) {
        Log.i("Analytics", "$name ${params ?: ""}")
    }
}
