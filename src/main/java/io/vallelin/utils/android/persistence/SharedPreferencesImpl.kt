/*
 * Adapts Android's SharedPreferences to the library's SharedPreferences interface by delegating
 * every read to the wrapped instance. Getters return the given default when the key is absent.
 */
package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

/** @suppress */
internal class SharedPreferencesImpl(
  private val sharedPrefs: android.content.SharedPreferences
) : SharedPreferences {

  override fun contains(key: String): Boolean = sharedPrefs.contains(key)

  /**
   * Wraps the editor returned by this call to edit() in a new SharedPreferencesEditorImpl, so
   * edits go to the same underlying preferences.
   */
  override fun edit(): SharedPreferences.Editor =
    SharedPreferencesEditorImpl(sharedPrefs.edit())

  /**
   * Returns the map from the platform's getAll unchanged, without wrapping it.
   */
  override fun getAll(): Map<String, *> = sharedPrefs.all

  override fun getBoolean(key: String, defValue: Boolean): Boolean =
    sharedPrefs.getBoolean(key, defValue)

  override fun getFloat(key: String, defValue: Float): Float =
    sharedPrefs.getFloat(key, defValue)

  override fun getInt(key: String, defValue: Int): Int =
    sharedPrefs.getInt(key, defValue)

  override fun getLong(key: String, defValue: Long): Long =
    sharedPrefs.getLong(key, defValue)

  override fun getString(key: String, defValue: String?): String? =
    sharedPrefs.getString(key, defValue)

  override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? =
    sharedPrefs.getStringSet(key, defValues)
}
