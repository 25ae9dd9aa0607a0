package com.inmobi.cmp.data.storage

import android.content.Context

/** Keys of the CMP's stored values. */
enum class SharedStorageKeys(val value: String) {
    /** Where the CMP's back end is, ending in "/". */
    BASE_URL("base_url"),
    TC_STRING("IABTCF_TCString"),
    NON_IAB_CONSENT_ENCODED("non_iab_consent_encoded"),
    AC_STRING("IABTCF_AddtlConsent"),
    GBC_CONSENTS("gbc_consents")
}

/** The CMP's values, kept in the app's default preferences so other SDKs can read them. */
class SharedStorage(context: Context) {
    private val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getStringPreference(key: SharedStorageKeys): String? = preferences.getString(key.value, null)

    fun saveStringPreference(key: SharedStorageKeys, value: String) =
        preferences.edit().putString(key.value, value).apply()
}
