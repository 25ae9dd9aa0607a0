/*
 * Mirrors the Android preferences API without Android types, so platform-free code can read and
 * write key-value pairs. Reads take a default for missing keys. Writes go through an Editor whose
 * put, remove and clear calls return the Editor, so they can be chained before commit, which
 * returns a Boolean, or apply.
 */
package io.vallelin.utils.core.persistence

/**
 * Platform-free form of android.content.SharedPreferences.
 */
interface SharedPreferences {
    fun contains(key: String): Boolean
    fun edit(): Editor
    fun getAll(): Map<String, *>
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun getFloat(key: String, defValue: Float): Float
    fun getInt(key: String, defValue: Int): Int
    fun getLong(key: String, defValue: Long): Long
    fun getString(key: String, defValue: String?): String?
    fun getStringSet(key: String, defValues: Set<String>?): Set<String>?

    interface Editor {
        fun apply()
        fun clear(): Editor
        fun commit(): Boolean
        fun putBoolean(key: String, value: Boolean): Editor
        fun putFloat(key: String, value: Float): Editor
        fun putInt(key: String, value: Int): Editor
        fun putLong(key: String, value: Long): Editor
        fun putString(key: String, value: String?): Editor
        fun putStringSet(key: String, values: Set<String>?): Editor
        fun remove(key: String): Editor
    }
}
