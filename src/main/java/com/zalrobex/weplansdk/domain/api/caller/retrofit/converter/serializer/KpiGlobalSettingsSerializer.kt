/*
 * Converts KpiGlobalSettings to and from JSON for a Gson setup that registers this class as its
 * adapter. Writing builds a JsonObject right away: two expiry fields, plus one child object for
 * each KPI setting that is not null. Each child is rendered by a private Gson that hands
 * KpiSetting to KpiSettingSerializer. Reading parses nothing up front; it wraps the JsonObject,
 * and each property parses its own key on first read and keeps the result. Both directions share
 * the companion Gson and one fixed set of key names, so a key renamed on one side must be renamed
 * on the other to round-trip.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiGlobalSettings
import com.zalrobex.weplansdk.domain.controller.kpi.settings.KpiSetting
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Acts as both JsonSerializer and JsonDeserializer, so one instance can be registered for both
 * directions, and it holds no state of its own.
 */
class KpiGlobalSettingsSerializer : JsonDeserializer<KpiGlobalSettings>, JsonSerializer<KpiGlobalSettings> {

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(KpiSetting::class.java, KpiSettingSerializer())
                .create()
        }
    }

    /**
     * A null source yields null rather than JsonNull. A null setting is left out entirely instead
     * of being written as null, which matches the reader returning null when a key is absent.
     */
    override fun serialize(src: KpiGlobalSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let { goodSrc ->
            JsonObject().apply {
                // The reader restores expireDate from this numeric field only.
                addProperty("expireTimestamp", goodSrc.expireDate.millis)
                // A human-readable copy of the day part that deserialize never reads, so editing
                // it in stored JSON has no effect.
                addProperty("expireDate", WeplanDateUtils.formatDateTime(goodSrc.expireDate.toLocalDate()))
                // Passing KpiSetting::class.java as the type keeps Gson on the KpiSetting adapter
                // whatever the runtime subclass is; every setting below follows the same pattern.
                goodSrc.activeSnapshotKpiSetting?.let { activeSnapshotSetting ->
                    add("activeSnapshot", gson.toJsonTree(activeSnapshotSetting, KpiSetting::class.java))
                }
                goodSrc.appCellTrafficKpiSetting?.let { appCellTrafficSetting ->
                    add("appCellTraffic", gson.toJsonTree(appCellTrafficSetting, KpiSetting::class.java))
                }
                goodSrc.appThroughputKpiSetting?.let { appThroughtputSetting ->
                    add("appThroughput", gson.toJsonTree(appThroughtputSetting, KpiSetting::class.java))
                }
                goodSrc.appUsageKpiSetting?.let { appUsageSetting ->
                    add("appUsage", gson.toJsonTree(appUsageSetting, KpiSetting::class.java))
                }
                goodSrc.batteryKpiSetting?.let { batterySetting ->
                    add("battery", gson.toJsonTree(batterySetting, KpiSetting::class.java))
                }
                goodSrc.cellDataKpiSetting?.let { cellDataSetting ->
                    add("cellData", gson.toJsonTree(cellDataSetting, KpiSetting::class.java))
                }
                // The property name is used as it stands, but the JSON key is globalThroughput,
                // which is the key globalThroughputLazy reads back.
                goodSrc.globalThrouhputKpiSetting?.let { globalThroughputSetting ->
                    add("globalThroughput", gson.toJsonTree(globalThroughputSetting, KpiSetting::class.java))
                }
                goodSrc.indoorKpiSetting?.let { indoorSetting ->
                    add("indoor", gson.toJsonTree(indoorSetting, KpiSetting::class.java))
                }
                goodSrc.locationGroupKpiSetting?.let { locationGroupSetting ->
                    add("locationGroup", gson.toJsonTree(locationGroupSetting, KpiSetting::class.java))
                }
                goodSrc.mobilityKpiSetting?.let { mobilitySetting ->
                    add("mobility", gson.toJsonTree(mobilitySetting, KpiSetting::class.java))
                }
                // The property name ends in Settings, while the key is networkDevices, mirrored by
                // networkDevicesLazy.
                goodSrc.networkDevicesKpiSettings?.let { networkDevicesSetting ->
                    add("networkDevices", gson.toJsonTree(networkDevicesSetting, KpiSetting::class.java))
                }
                goodSrc.phoneCallKpiSetting?.let { phoneCallSetting ->
                    add("phoneCall", gson.toJsonTree(phoneCallSetting, KpiSetting::class.java))
                }
                goodSrc.pingKpiSetting?.let { pingSetting ->
                    add("ping", gson.toJsonTree(pingSetting, KpiSetting::class.java))
                }
                goodSrc.scanWifiKpiSetting?.let { scanWifiSetting ->
                    add("scanWifi", gson.toJsonTree(scanWifiSetting, KpiSetting::class.java))
                }
                goodSrc.screenKpiSetting?.let { screenSetting ->
                    add("screen", gson.toJsonTree(screenSetting, KpiSetting::class.java))
                }
            }
        }
    }

    /**
     * A null element gives null. Any other element must be a JsonObject; an array or primitive
     * makes the cast throw ClassCastException. Nothing inside the object is checked here, and the
     * context goes unused because nested values go through the companion Gson.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KpiGlobalSettings? {
        return json?.let { goodJson ->
            JsonKpiGlobalSettings(goodJson as JsonObject)
        }
    }

    /**
     * A read-only view over the received JsonObject, which the lazy blocks capture and keep alive
     * as long as this instance. Each property is a getter that returns a lazy's value, so each key
     * is parsed once, on first access. Kotlin's default lazy is synchronized, so concurrent first
     * reads parse a key once. If parsing throws, the exception is not cached and the next read
     * tries again.
     */
    private class JsonKpiGlobalSettings(json: JsonObject) : KpiGlobalSettings {

        override val expireDate: WeplanDate
            get() = getDateExpire()
        private val expireDateLazy = lazy {
            // If expireTimestamp is missing, json.get returns null and asLong fails, but only when
            // expireDate is first read, not during deserialize. The millis pass through
            // toLocalDate, so the value read back is whatever toLocalDate makes of that instant,
            // not the WeplanDate that serialize was given.
            WeplanDate(json.get("expireTimestamp").asLong).toLocalDate()
        }
        private fun getDateExpire(): WeplanDate {
            return expireDateLazy.value
        }

        /**
         * Null both when the key was never present and when serialize skipped a null setting, so
         * the two cases cannot be told apart after a round trip.
         */
        override val activeSnapshotKpiSetting: KpiSetting?
            get() = getActiveSnapshot()
        private val activeSnapshotLazy = lazy {
            // Only the key's presence is checked; whether the element has a usable shape is left
            // to KpiSettingSerializer to accept or reject.
            if (json.has("activeSnapshot")) {
                // Errors from the setting adapter surface on the first read of
                // activeSnapshotKpiSetting, not inside deserialize, and the same holds for every
                // setting below.
                gson.fromJson<KpiSetting>(json.get("activeSnapshot"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getActiveSnapshot(): KpiSetting? {
            return activeSnapshotLazy.value
        }

        override val appCellTrafficKpiSetting: KpiSetting?
            get() = getAppCellTraffic()
        private val appCellTrafficLazy = lazy {
            if (json.has("appCellTraffic")) {
                gson.fromJson<KpiSetting>(json.get("appCellTraffic"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getAppCellTraffic(): KpiSetting? {
            return appCellTrafficLazy.value
        }

        override val appThroughputKpiSetting: KpiSetting?
            get() = getAppThroughput()
        private val appThroughputLazy = lazy {
            if (json.has("appThroughput")) {
                gson.fromJson<KpiSetting>(json.get("appThroughput"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getAppThroughput(): KpiSetting? {
            return appThroughputLazy.value
        }

        override val appUsageKpiSetting: KpiSetting?
            get() = getAppUsage()
        private val appUsageLazy = lazy {
            if (json.has("appUsage")) {
                gson.fromJson<KpiSetting>(json.get("appUsage"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getAppUsage(): KpiSetting? {
            return appUsageLazy.value
        }

        override val batteryKpiSetting: KpiSetting?
            get() = getBattery()
        private val batteryLazy = lazy {
            if (json.has("battery")) {
                gson.fromJson<KpiSetting>(json.get("battery"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getBattery(): KpiSetting? {
            return batteryLazy.value
        }

        override val cellDataKpiSetting: KpiSetting?
            get() = getCellData()
        private val cellDataLazy = lazy {
            if (json.has("cellData")) {
                gson.fromJson<KpiSetting>(json.get("cellData"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getCellData(): KpiSetting? {
            return cellDataLazy.value
        }

        override val globalThrouhputKpiSetting: KpiSetting?
            get() = getGlobalThroughput()
        private val globalThroughputLazy = lazy {
            if (json.has("globalThroughput")) {
                gson.fromJson<KpiSetting>(json.get("globalThroughput"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getGlobalThroughput(): KpiSetting? {
            return globalThroughputLazy.value
        }

        override val indoorKpiSetting: KpiSetting?
            get() = getIndoor()
        private val indoorLazy = lazy {
            if (json.has("indoor")) {
                gson.fromJson<KpiSetting>(json.get("indoor"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getIndoor(): KpiSetting? {
            return indoorLazy.value
        }

        override val locationGroupKpiSetting: KpiSetting?
            get() = getLocationGroup()
        private val locationGroupLazy = lazy {
            if (json.has("locationGroup")) {
                gson.fromJson<KpiSetting>(json.get("locationGroup"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getLocationGroup(): KpiSetting? {
            return locationGroupLazy.value
        }

        override val mobilityKpiSetting: KpiSetting?
            get() = getMobility()
        private val mobilityLazy = lazy {
            if (json.has("mobility")) {
                gson.fromJson<KpiSetting>(json.get("mobility"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getMobility(): KpiSetting? {
            return mobilityLazy.value
        }

        override val networkDevicesKpiSettings: KpiSetting?
            get() = getNetworkDevices()
        private val networkDevicesLazy = lazy {
            if (json.has("networkDevices")) {
                gson.fromJson<KpiSetting>(json.get("networkDevices"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getNetworkDevices(): KpiSetting? {
            return networkDevicesLazy.value
        }

        override val phoneCallKpiSetting: KpiSetting?
            get() = getPhoneCall()
        private val phoneCallLazy = lazy {
            if (json.has("phoneCall")) {
                gson.fromJson<KpiSetting>(json.get("phoneCall"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getPhoneCall(): KpiSetting? {
            return phoneCallLazy.value
        }

        override val pingKpiSetting: KpiSetting?
            get() = getPing()
        private val pingLazy = lazy {
            if (json.has("ping")) {
                gson.fromJson<KpiSetting>(json.get("ping"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getPing(): KpiSetting? {
            return pingLazy.value
        }

        override val scanWifiKpiSetting: KpiSetting?
            get() = getScanWifi()
        private val scanWifiLazy = lazy {
            if (json.has("scanWifi")) {
                gson.fromJson<KpiSetting>(json.get("scanWifi"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getScanWifi(): KpiSetting? {
            return scanWifiLazy.value
        }

        /**
         * The last of the fifteen settings. Each key read in this class matches the one serialize
         * writes for the same setting.
         */
        override val screenKpiSetting: KpiSetting?
            get() = getScreen()
        private val screenLazy = lazy {
            if (json.has("screen")) {
                gson.fromJson<KpiSetting>(json.get("screen"), KpiSetting::class.java)
            } else {
                null
            }
        }
        private fun getScreen(): KpiSetting? {
            return screenLazy.value
        }

    }
}
