/*
 * Maps a remote settings JSON payload onto the KpiGlobalSettings interface, with Gson binding each
 * key through its @SerializedName/@Expose annotations. Each per-KPI entry becomes a
 * KpiSettingResponse whose generation and sync policy objects stay in raw, all-nullable form until
 * a caller asks for them. The interface getters expose the raw fields directly, while getGenPolicy
 * and getSyncPolicy convert on demand. Nothing is validated at parse time, so an incomplete
 * payload shows up as null settings or policies rather than as an error.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiGenPolicyConverter
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicy
import com.zalrobex.weplansdk.domain.controller.kpi.policy.KpiSyncPolicyConverter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills instances field by field, so every property starts null and stays null when its key
 * is missing from the JSON.
 */
class RemoteKpiGlobalSettingsResponse: KpiGlobalSettings {

    /**
     * The annotation binds the JSON key "activeSnapshotKpi" to this property, so the Kotlin name
     * plays no part in parsing.
     */
    @SerializedName("activeSnapshotKpi")
    @Expose
    var activeSnasphotKpi: KpiSettingResponse? = null

    @SerializedName("appCellTrafficKpi")
    @Expose
    var appCellTrafficKpi: KpiSettingResponse? = null

    @SerializedName("appThroughputKpi")
    @Expose
    var appThroughputKpi: KpiSettingResponse? = null

    @SerializedName("appUsageKpi")
    @Expose
    var appUsageKpi: KpiSettingResponse? = null

    @SerializedName("batteryKpi")
    @Expose
    var batteryKpi: KpiSettingResponse? = null

    @SerializedName("cellDataKpi")
    @Expose
    var cellDataKpi: KpiSettingResponse? = null

    @SerializedName("globalThroughputKpi")
    @Expose
    var globalThroughputKpi: KpiSettingResponse? = null

    @SerializedName("indoorKpi")
    @Expose
    var indoorKpi: KpiSettingResponse? = null

    @SerializedName("locationGroupKpi")
    @Expose
    var locationGroupKpi: KpiSettingResponse? = null

    @SerializedName("mobilityKpi")
    @Expose
    var mobilityKpi: KpiSettingResponse? = null

    @SerializedName("networkDevicesKpi")
    @Expose
    var networkDevicesKpi: KpiSettingResponse? = null

    @SerializedName("phoneCallKpi")
    @Expose
    var phoneCallKpi: KpiSettingResponse? = null

    @SerializedName("pingKpi")
    @Expose
    var pingKpi: KpiSettingResponse? = null

    @SerializedName("scanWifiKpi")
    @Expose
    var scanWifiKpi: KpiSettingResponse? = null

    @SerializedName("screenKpi")
    @Expose
    var screenKpi: KpiSettingResponse? = null

    /**
     * Each of these getters returns its raw field unchanged, typed as KpiSetting; a KPI absent
     * from the payload yields null, not a default setting.
     */
    override val activeSnapshotKpiSetting: KpiSetting? get() {
        return activeSnasphotKpi
    }

    override val appCellTrafficKpiSetting: KpiSetting? get() {
        return appCellTrafficKpi
    }

    override val appThroughputKpiSetting: KpiSetting? get() {
        return appThroughputKpi
    }

    override val appUsageKpiSetting: KpiSetting? get() {
        return appUsageKpi
    }

    override val batteryKpiSetting: KpiSetting? get() {
        return batteryKpi
    }

    override val cellDataKpiSetting: KpiSetting? get() {
        return cellDataKpi
    }

    /**
     * This name must match the interface property exactly for the override to compile.
     */
    override val globalThrouhputKpiSetting: KpiSetting? get() {
        return globalThroughputKpi
    }

    override val indoorKpiSetting: KpiSetting? get() {
        return indoorKpi
    }

    override val locationGroupKpiSetting: KpiSetting? get() {
        return locationGroupKpi
    }

    override val mobilityKpiSetting: KpiSetting? get() {
        return mobilityKpi
    }

    override val networkDevicesKpiSettings: KpiSetting? get() {
        return networkDevicesKpi
    }

    override val phoneCallKpiSetting: KpiSetting? get() {
        return phoneCallKpi
    }

    override val pingKpiSetting: KpiSetting? get() {
        return pingKpi
    }

    override val scanWifiKpiSetting: KpiSetting? get() {
        return scanWifiKpi
    }

    override val screenKpiSetting: KpiSetting? get() {
        return screenKpi
    }

    /**
     * Rebuilt on every read. When expireTimestamp was absent, the date is built from 0L instead of
     * being null, so a missing expiry and a timestamp of 0 give the same date.
     */
    override val expireDate: WeplanDate get() {
        return WeplanDate(expireTimeStamp ?: 0L)
    }

    @SerializedName("expireTimestamp")
    @Expose
    var expireTimeStamp: Long? = null

    /**
     * Holds one KPI's policies as parsed. Each call to getGenPolicy or getSyncPolicy runs a fresh
     * conversion and returns a new object, or null when the nested entry is missing or incomplete.
     */
    class KpiSettingResponse: KpiSetting {

        @SerializedName("genPolicy")
        @Expose
        var genPolicyResponse: KpiGenPolicyResponse? = null

        @SerializedName("syncPolicy")
        @Expose
        var syncPolicyResponse: KpiSyncPolicyResponse? = null

        override fun getGenPolicy(): KpiGenPolicy? {
            return genPolicyResponse?.toKpiGenPolicy()
        }

        override fun getSyncPolicy(): KpiSyncPolicy? {
            return syncPolicyResponse?.toKpiSync()
        }

    }

    class KpiGenPolicyResponse: KpiGenPolicyConverter {

        @SerializedName("enabled")
        @Expose
        var enabled: Boolean? = null

        /**
         * Passed unchanged to getGranularityInMinutes, so the payload value is used as a count of
         * minutes with no conversion.
         */
        @SerializedName("granularity")
        @Expose
        var granularity: Int? = null

        /**
         * Both fields are required; for example, {"enabled": true} with no granularity returns
         * null. The values are copied into locals, so later changes to this response do not alter
         * the returned policy.
         */
        override fun toKpiGenPolicy(): KpiGenPolicy? {
            val mEnabled = enabled ?: return null
            val mGranularity = granularity ?: return null

            return object : KpiGenPolicy {
                override fun isEnabled(): Boolean {
                    return mEnabled
                }

                override fun getGranularityInMinutes(): Int {
                    return mGranularity
                }
            }
        }
    }

    class KpiSyncPolicyResponse: KpiSyncPolicyConverter {

        @SerializedName("timeNetwork")
        @Expose
        var timeNetwork: Long? = null

        @SerializedName("timeWifi")
        @Expose
        var timeWifi: Long? = null

        @SerializedName("itemLimit")
        @Expose
        var itemLimit: Int? = null

        @SerializedName("collectionLimit")
        @Expose
        var collectionLimit: Int? = null

        /**
         * Only the two times are required. A payload with timeNetwork and timeWifi but no limits
         * still yields a policy, whose limits come from KpiSyncPolicy.Default. The times are
         * captured here, unlike the limits below.
         */
        override fun toKpiSync(): KpiSyncPolicy? {
            val mTimeNetwork = timeNetwork ?: return null
            val mTimeWifi = timeWifi ?: return null
            return object : KpiSyncPolicy {
                override fun getTimeNetwork(): Long {
                    return mTimeNetwork
                }

                override fun getTimeWifi(): Long {
                    return mTimeWifi
                }

                // Limits are read on each call, falling back to the defaults when unset
                override fun getItemLimit(): Int {
                    return this@KpiSyncPolicyResponse.itemLimit ?: KpiSyncPolicy.Default.getItemLimit()
                }

                override fun getCollectionLimit(): Int {
                    return this@KpiSyncPolicyResponse.collectionLimit ?: KpiSyncPolicy.Default.getCollectionLimit()
                }
            }
        }
    }

}
