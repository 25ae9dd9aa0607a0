@file:JvmName("SharedPreferencesImplKt")

package io.vallelin.utils.android.persistence

import io.vallelin.utils.core.persistence.SharedPreferences

/** Helper function that gets an instance of [SharedPreferences] from an
 * [android.content.SharedPreferences] object. */
fun android.content.SharedPreferences.toUtilsSharedPrefs(): SharedPreferences
  = SharedPreferencesImpl(this)

/** @suppress */
fun android.content.SharedPreferences.Editor.toUtilsSharedPrefsEditor(): SharedPreferences.Editor
  = SharedPreferencesEditorImpl(this)
