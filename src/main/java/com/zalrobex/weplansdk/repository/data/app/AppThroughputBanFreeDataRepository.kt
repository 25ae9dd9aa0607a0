/*
 * Persists the banned app package names as a Gson JSON array in one preference entry and reads
 * them back with the same list type token.
 */
package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.throughput.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.reflect.TypeToken

class AppThroughputBanFreeDataRepository(private val preferencesManager: PreferencesManager) : AppThroughputBanFreeRepository {

    private val collectionType = object : TypeToken<List<String?>?>() {}.type
    private val gson = ConverterFactory.gsonBuilder.create()

    override fun updateAppPackageList(appPackageList: List<String>) {
        val json = gson.toJson(appPackageList, collectionType)
        preferencesManager.saveStringPreference(BAN_LIST_CONFIG_KEY, json)
    }

    override fun getAppPackageList(): List<String> {

        // The [] default makes a list that was never saved parse as an empty list.
        val json = preferencesManager.getStringPreference(BAN_LIST_CONFIG_KEY, "[]")

        return gson.fromJson<MutableList<String>>(json, collectionType)
    }

    companion object {
        private const val BAN_LIST_CONFIG_KEY = "AppThroughputBanPackageList"
    }
}
