package io.neun

import android.content.Context
import android.util.Log

/**
 * Sets a user property of the event log, such as "advertisement" with the reason ads were
 * removed.
 */
class UserPropertyTracker {

    fun setProperty(context: Context, name: String, value: String) {
        Log.i("Analytics", "user property $name=$value")
    }
}
