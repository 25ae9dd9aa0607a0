/*
 * Adapts Android's SharedPreferences.Editor to the library's SharedPreferences.Editor interface by
 * forwarding each call to the wrapped editor. Put, remove and clear return this wrapper rather
 * than the platform editor's return value, so chained calls keep the library type. Changes stay
 * pending in the wrapped editor until apply or commit is called.
 */
package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

/** @suppress */
internal class SharedPreferencesEditorImpl(
    private val sharedPrefsEditor: android.content.SharedPreferences.Editor
): SharedPreferences.Editor {

  /**
   * Writes asynchronously and gives no result, unlike commit, which writes synchronously and
   * reports success.
   */
  override fun apply() {
    sharedPrefsEditor.apply()
  }

  override fun clear(): SharedPreferences.Editor {
    sharedPrefsEditor.clear()
    return this
  }

  override fun commit(): Boolean = sharedPrefsEditor.commit()

  override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
    sharedPrefsEditor.putBoolean(key, value)
    return this
  }

  override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
    sharedPrefsEditor.putFloat(key, value)
    return this
  }

  override fun putInt(key: String, value: Int): SharedPreferences.Editor {
    sharedPrefsEditor.putInt(key, value)
    return this
  }

  override fun putLong(key: String, value: Long): SharedPreferences.Editor {
    sharedPrefsEditor.putLong(key, value)
    return this
  }

  /**
   * A null value is forwarded unchanged to the platform editor.
   */
  override fun putString(key: String, value: String?): SharedPreferences.Editor {
    sharedPrefsEditor.putString(key, value)
    return this
  }

  override fun putStringSet(key: String, values: Set<String>?): SharedPreferences.Editor {
    sharedPrefsEditor.putStringSet(key, values)
    return this
  }

  override fun remove(key: String): SharedPreferences.Editor {
    sharedPrefsEditor.remove(key)
    return this
  }
}
