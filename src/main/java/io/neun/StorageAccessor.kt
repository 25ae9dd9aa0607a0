package io.neun

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences file, which every settings DAO reads and writes.
 */
class StorageAccessor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("lcs_preferences", Context.MODE_PRIVATE)

    fun preferences(): SharedPreferences = prefs

    fun getPreferences(): SharedPreferences = prefs

    fun sharedPreferences(): SharedPreferences = prefs
}
