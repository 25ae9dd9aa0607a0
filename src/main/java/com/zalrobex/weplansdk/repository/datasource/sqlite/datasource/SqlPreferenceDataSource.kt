/*
 * A key-value settings store on the preference table, with every value kept as text under its
 * string key. save writes value.toString() through createOrUpdate, so each key holds one row and a
 * second save overwrites it. Reads parse the text back and return the given default when the key
 * is missing or the text does not parse.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * The SDK's settings, kept in the preference table of weplan_sdk.db.
 */
class SqlPreferenceDataSource(context: Context) : PreferencesManager {

    private val dao: Dao<Preference, String> by lazy { sdkDao(context) }

    /**
     * Null when no row has this key.
     */
    private fun get(key: String): String? = dao.queryForId(key)?.value

    private fun save(key: String, value: Any) {
        dao.createOrUpdate(Preference(key, value.toString()))
    }

    override fun getLongPreference(key: String, defaultValue: Long): Long = get(key)?.toLongOrNull() ?: defaultValue
    override fun saveLongPreference(key: String, value: Long) = save(key, value)
    /**
     * If a value was saved as Long and is read as Int, "5000000000" fails toIntOrNull and the
     * default is returned.
     */
    override fun getIntPreference(key: String, defaultValue: Int): Int = get(key)?.toIntOrNull() ?: defaultValue
    override fun saveIntPreference(key: String, value: Int) = save(key, value)
    /**
     * Only the exact text "true" or "false" parses, so a stored "TRUE" or "1" gives the default.
     */
    override fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean = get(key)?.toBooleanStrictOrNull() ?: defaultValue
    override fun saveBooleanPreference(key: String, value: Boolean) = save(key, value)
    override fun getStringPreference(key: String, defaultValue: String): String = get(key) ?: defaultValue
    override fun saveStringPreference(key: String, value: String) = save(key, value)
}
