package com.zalrobex.weplansdk.utils.shared_preferences

/**
 * The SDK's key-value settings; a get returns the default (0, false, "" when not
 * given) while the key was never saved.
 */
interface PreferencesManager {
    fun getLongPreference(key: String, defaultValue: Long = 0L): Long
    fun saveLongPreference(key: String, value: Long)
    fun getIntPreference(key: String, defaultValue: Int = 0): Int
    fun saveIntPreference(key: String, value: Int)
    fun getBooleanPreference(key: String, defaultValue: Boolean = false): Boolean
    fun saveBooleanPreference(key: String, value: Boolean)
    fun getStringPreference(key: String, defaultValue: String = ""): String
    fun saveStringPreference(key: String, value: String)
}
