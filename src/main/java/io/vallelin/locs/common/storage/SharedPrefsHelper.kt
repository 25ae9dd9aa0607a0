/*
 * Gives Java callers a SharedPrefsHelper class for these helpers. One returns the default wrapper
 * file from CustomPreferenceManager, and the other two open platform preference files directly in
 * private mode.
 */
@file:JvmName("SharedPrefsHelper")

package io.vallelin.locs.common.storage

import android.content.Context
import io.vallelin.utils.core.persistence.SharedPreferences

const val SCHEDULING_SHARED_PREFS_FILENAME = "XSCHEDULING_SHARED_PREFS_FILENAME"
/**
 * This filename is the same string as the version key stored inside the default file, but it names
 * a separate file.
 */
const val SDKVersionPrefsKeys_FILENAME = "sdkVersionSharedPrefsKey"
const val WORK_INFO_TAG = "xworkInfoTag"
const val sdkVersionSharedPrefsKey = "sdkVersionSharedPrefsKey"

fun provideCustomSharedPrefs(context: Context): SharedPreferences =
    CustomPreferenceManager.getDefaultSharedPreferences(context)

fun provideWorkSchedulingSharedPrefs(context: Context): android.content.SharedPreferences =
    context.getSharedPreferences(SCHEDULING_SHARED_PREFS_FILENAME, Context.MODE_PRIVATE)

fun sdkVersionPrefs(context: Context): android.content.SharedPreferences =
    context.getSharedPreferences(SDKVersionPrefsKeys_FILENAME, Context.MODE_PRIVATE)
