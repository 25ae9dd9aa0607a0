/*
 * Resolves the internet provider of a Wi-Fi BSSID through two cache levels, a memory store in
 * front of a SQLite store, and makes a network request when nothing fresh is cached. Lookups go
 * through findByBssid, which skips expired memory entries and copies SQLite hits into memory.
 * checkByBssid starts at most one request at a time. Its callback saves the result to SQLite, or a
 * placeholder for an unknown provider on error, and notifies listeners on the UI thread after a
 * success. Expiry times come from preferences, which are read into a cached settings object that
 * updateSettings resets after saving new values.
 */
package com.zalrobex.weplansdk.repository.data.internet

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.controller.data.wifi.WifiProviderInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderInfoRepository
import com.zalrobex.weplansdk.domain.controller.data.wifi.provider.WifiProviderSettings
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteWifiProviderDataSource
import com.zalrobex.weplansdk.repository.data.internet.datasource.SsidInfoDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

/**
 * isExtraDataValid is asked on every checkByBssid call. memCache and sqliteDataSource are the two
 * levels that findByBssid searches in that order.
 */
internal class WifiProviderInfoDataRepository(
        private val memCache: SsidInfoDataSource,
        private val sqliteDataSource: SqliteWifiProviderDataSource,
        private val sdkDataApiCalls: SdkDataApiCalls,
        private val preferencesManager: PreferencesManager,
        private val isExtraDataValid: () -> Boolean)
    : WifiProviderInfoRepository {

    companion object {
        /**
         * 24 h = 86,400,000 ms. It is the default lifetime of a fetched provider and also the
         * upper cap on the lifetime of the unknown-provider placeholder.
         */
        private const val DEFAULT_WIFI_EXPIRE_TIME_IN_MS = 1000 * 60 * 60 * 24L
        /**
         * 12 h = 43,200,000 ms, the default lifetime of the placeholder saved when a request
         * fails.
         */
        private const val DEFAULT_WIFI_UNKNOWN_EXPIRE_TIME_IN_MS = 1000 * 60 * 60 * 12L
        private const val DEFAULT_IS_SSID_INFO_ENABLED = true

        // Preference Keys
        private const val WIFI_PROVIDER_EXPIRE_TIME_PREFERENCE_KEY = "wifiProviderExpireTime"
        private const val WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME_PREFERENCE_KEY = "wifiProviderUnknownExpireTime"
        private const val WIFI_PROVIDER_SSID_INFO_ENABLED_PREFERENCE_KEY = "wifiProviderSsidInfoEnabled"

    }

    init {
        // Builds and caches the settings in the background, so the first preference reads do not
        // run on the constructing thread.
        doAsync {
            settings
        }
    }

    override fun getByBssid(bssid: String): WifiProviderInfo {
        // An expired hit is still returned, but it triggers a purge of expired entries in both
        // stores. With no hit the caller gets a placeholder whose expiry is its own creation time.
        return findByBssid(bssid)?.also {
            if (it.expired) {
                memCache.deleteExpired()
                sqliteDataSource.deleteExpired()
            }
        } ?: UnknownWifiProviderInfo(bssid)
    }

    /**
     * Guarded by the repository's monitor, both in the settings getter and in updateSettings.
     */
    private var cachedSettings: WifiProviderSettings? = null

    override val settings: WifiProviderSettings
        /**
         * Synchronized, so two threads reading at once build only one settings object.
         */
        @Synchronized get() = cachedSettings ?: createSettings()
                .also { cachedSettings = it }


    private fun createSettings(): WifiProviderSettings {
        return object: WifiProviderSettings {
            /**
             * Values are read from preferences once, when the object is built. Later preference
             * changes show only after cachedSettings is reset.
             */
            private val expireTime = getExpireTimePreference()
            private val unknownExpireTime = getUnknownExpireTimePreference()
            private val ssidInfoEnabled = isSsidInfoEnabledPreference()

            override fun getExpireTimeInMillis() = expireTime
            override fun getUnknownExpireTimeInMillis() = unknownExpireTime
            override fun isSsidInfoEnabled() = ssidInfoEnabled
        }
    }

    override fun checkByBssid(bssid: String, ssid: String?) {
        // While extra data is not valid, nothing is looked up or requested.
        if (isExtraDataValid().not()) return

        val wifiProviderInfo = findByBssid(bssid)
        // A non-null, unexpired record is fresh enough. Otherwise a request is made, and a missing
        // SSID is sent as UNKNOWN_SSID.
        if (exists(wifiProviderInfo) && !wifiProviderInfo.expired) return

        requestWifiProvider(bssid, ssid ?: WifiProviderInfo.UNKNOWN_SSID)
    }

    override fun hasValidWifiProvider(bssid: String): Boolean = findByBssid(bssid)?.valid ?: false

    override fun updateSettings(wifiProviderSettings: WifiProviderSettings) {
        doAsync {
            // Compare against the stored values before they are overwritten
            val settingsChanged = hasSettingsChanged(wifiProviderSettings.getExpireTimeInMillis(), wifiProviderSettings.getUnknownExpireTimeInMillis())

            preferencesManager.saveLongPreference(WIFI_PROVIDER_EXPIRE_TIME_PREFERENCE_KEY, wifiProviderSettings.getExpireTimeInMillis())
            preferencesManager.saveLongPreference(WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME_PREFERENCE_KEY, wifiProviderSettings.getUnknownExpireTimeInMillis())
            preferencesManager.saveBooleanPreference(WIFI_PROVIDER_SSID_INFO_ENABLED_PREFERENCE_KEY, wifiProviderSettings.isSsidInfoEnabled())

            // Only the two expiry times count as a change, so toggling the SSID flag alone keeps
            // stored entries. Only SQLite is cleared, and memory entries stay until they expire.
            if (settingsChanged) {
                sqliteDataSource.clear()
            }
            synchronized(this@WifiProviderInfoDataRepository) {
                // The next read of settings rebuilds it from the values just saved.
                cachedSettings = null
            }
        }
    }

    private fun hasSettingsChanged(expireTime: Long, unknownExpireTime: Long): Boolean =
            getExpireTimePreference() != expireTime || getUnknownExpireTimePreference() != unknownExpireTime

    private fun getExpireTimePreference(): Long = preferencesManager.getLongPreference(WIFI_PROVIDER_EXPIRE_TIME_PREFERENCE_KEY, DEFAULT_WIFI_EXPIRE_TIME_IN_MS)
    private fun getUnknownExpireTimePreference(): Long = preferencesManager.getLongPreference(WIFI_PROVIDER_UNKNOWN_EXPIRE_TIME_PREFERENCE_KEY, DEFAULT_WIFI_UNKNOWN_EXPIRE_TIME_IN_MS)
    private fun isSsidInfoEnabledPreference(): Boolean = preferencesManager.getBooleanPreference(WIFI_PROVIDER_SSID_INFO_ENABLED_PREFERENCE_KEY, DEFAULT_IS_SSID_INFO_ENABLED)

    private fun findByBssid(bssid: String): WifiProviderInfo? {
        // An expired memory hit counts as missing, so the lookup falls through to SQLite.
        val savedData = memCache.getByBssidName(bssid)?.let { wifiProviderInfo ->
            wifiProviderInfo.let {
                if (it.expired) {
                    null
                } else {
                    it
                }
            }
        }

        // A SQLite hit is copied into memory whether or not it has expired. Callers decide what to
        // do with stale data through the expired check.
        return savedData ?: sqliteDataSource.getByBssidName(bssid)?.also {
            memCache.save(it)
        }
    }

    /**
     * Set before the API call and cleared by the callback on both success and error. It is read
     * and written without the monitor that guards the settings.
     */
    private var ongoingPetition: Boolean = false
    private val listeners: MutableList<WifiProviderInfoRepository.WifiProviderInfoListener> = ArrayList()

    override fun addListener(callback: WifiProviderInfoRepository.WifiProviderInfoListener) {
        listeners.add(callback)
    }

    override fun removeListener(callback: WifiProviderInfoRepository.WifiProviderInfoListener) {
        if (listeners.contains(callback)) {
            listeners.remove(callback)
        }
    }

    private fun requestWifiProvider(bssid: String, ssid: String) {
        // A second call while a request is pending returns without queueing, even for a different
        // BSSID. UNKNOWN_BSSID is never requested.
        if (ongoingPetition || bssid == WifiProviderInfo.UNKNOWN_BSSID) return
        ongoingPetition = true
        sdkDataApiCalls.getWifiProviderInfo()
                .listening(WifiProviderRequestCallback(ssid, bssid))
                .inBackground()
    }

    private fun getSsidIfEnabled(ssid: String): String {
        // With SSID info disabled, records are stored with an empty SSID instead of the network
        // name.
        return if (!settings.isSsidInfoEnabled()) "" else ssid
    }

    private val WifiProviderInfo?.expired: Boolean
        get() {
            // A null record or a null expiry counts as expired, so a lookup without a usable date
            // leads checkByBssid to request again.
            return this?.expiresAt?.isBeforeNow() ?: true
        }

    private fun exists(info: WifiProviderInfo?): Boolean {
        return info != null
    }

    private val WifiProviderInfo.valid: Boolean
        get() = !expired


    private inner class WifiProviderRequestCallback(
            private val ssid: String,
            private val bssid: String
    ): WrapperApi.ApiResponse<WifiProviderResponse> {

        override fun onSuccessfulResponse(response: WifiProviderResponse?) {
            handleResponse(response)
        }

        fun handleResponse(response: WifiProviderResponse?) {
            Logger.Log.info("Ok requesting wifiProvider ssid: $ssid, bssid: $bssid, listenerSize: ${listeners.size}")
            doAsync {
                // Missing response fields fall back to UNKNOWN_PROVIDER, 0 and empty ranges. The
                // expiry is now plus the expire preference, so the default of 86,400,000 ms gives
                // one day from now.
                val wifiProviderInfo = SsidInfo().invoke(getSsidIfEnabled(ssid),
                        bssid,
                        response?.ispName ?: WifiProviderInfo.UNKNOWN_PROVIDER,
                        response?.idIpRange ?: 0,
                        WeplanDate().millis + getExpireTimePreference(),
                        response?.rangeStart ?: "",
                        response?.rangeEnd ?: "")
                // Saved only to SQLite. Memory receives it on the next findByBssid that misses
                // there.
                sqliteDataSource.save(wifiProviderInfo)
                // Listeners are notified and the in-flight flag is cleared on the UI thread, only
                // after the save has finished.
                uiThread {
                    listeners.forEach { listener ->
                        listener.onNewWifiProviderSaved(wifiProviderInfo)
                    }
                    ongoingPetition = false
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            Logger.Log.info("Error requesting wifiProvider code: $code, message: $message")
            // The saved placeholder gives checkByBssid a fresh entry, so no retry happens until it
            // expires. The flag is cleared here on the callback's own thread.
            saveUnknownProvider()
            ongoingPetition = false
        }

        private fun saveUnknownProvider() {
            // Capped at the one-day default. A 48 h preference of 172,800,000 ms becomes
            // 86,400,000, which also keeps the Int conversion below in range.
            val unknownExpireTime = minOf(getUnknownExpireTimePreference(), DEFAULT_WIFI_EXPIRE_TIME_IN_MS)
            sqliteDataSource.save(SsidInfo().invoke(getSsidIfEnabled(ssid),
                    bssid,
                    WifiProviderInfo.UNKNOWN_PROVIDER,
                    0,
                    WeplanDate().plusMillis(unknownExpireTime.toInt()).millis,
                    "",
                    ""))
        }
    }

    /**
     * Returned by getByBssid for unknown BSSIDs and never stored. Its expiry equals its creation
     * time, so it reads as stale almost at once.
     */
    private class UnknownWifiProviderInfo(private val bssid: String): WifiProviderInfo {
        private val creationDate: WeplanDate = WeplanDateUtils.now()

        override val wifiBssid: String get() = bssid
        override val wifiSsid: String? get() = null
        override val rangeStart: String get() = ""
        override val rangeEnd: String get() = ""
        override val expiresAt: WeplanDate get() = creationDate
    }

}
