/*
 * Holds one optional KpiSetting per Kpi plus an expiry date, and serializes through
 * SerializerSingleton. getSetting maps a Kpi value to its matching property. isValid compares
 * expireDate with now. fromJsonString turns stored JSON back into settings and passes null
 * through.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.settings

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.controller.kpi.Kpi

interface KpiGlobalSettings {
    val appUsageKpiSetting: KpiSetting?
    val appThroughputKpiSetting: KpiSetting?
    val globalThrouhputKpiSetting: KpiSetting?
    val batteryKpiSetting: KpiSetting?
    val phoneCallKpiSetting: KpiSetting?
    val appCellTrafficKpiSetting: KpiSetting?
    val mobilityKpiSetting: KpiSetting?
    val indoorKpiSetting: KpiSetting?
    val pingKpiSetting: KpiSetting?
    val cellDataKpiSetting: KpiSetting?
    val scanWifiKpiSetting: KpiSetting?
    val activeSnapshotKpiSetting: KpiSetting?
    val screenKpiSetting: KpiSetting?
    val locationGroupKpiSetting: KpiSetting?
    val networkDevicesKpiSettings: KpiSetting?

    val expireDate: WeplanDate

    /**
     * The when has no else branch, so a new Kpi value must get a case here before the code
     * compiles. A null result means there is no setting for that Kpi.
     */
    fun getSetting(kpi: Kpi): KpiSetting? {
        return when(kpi) {
            Kpi.GlobalThrouhput -> globalThrouhputKpiSetting
            Kpi.Ping -> pingKpiSetting
            Kpi.PhoneCall -> phoneCallKpiSetting
            Kpi.Mobility -> mobilityKpiSetting
            Kpi.CellData -> cellDataKpiSetting
            Kpi.AppThroughput -> appThroughputKpiSetting
            Kpi.AppUsage -> appUsageKpiSetting
            Kpi.AppCellTraffic -> appCellTrafficKpiSetting
            Kpi.Battery -> batteryKpiSetting
            Kpi.Indoor -> indoorKpiSetting
            Kpi.ScanWifi -> scanWifiKpiSetting
            Kpi.ActiveSnapshot -> activeSnapshotKpiSetting
            Kpi.Screen -> screenKpiSetting
            Kpi.LocationGroup -> locationGroupKpiSetting
            Kpi.NetworkDevices -> networkDevicesKpiSettings
        }
    }

    /**
     * Passes the interface type rather than the runtime class, the same type that fromJsonString
     * later asks SerializerSingleton for.
     */
    fun toJsonString(): String = SerializerSingleton.toJsonString(this, KpiGlobalSettings::class.java)

    /**
     * Settings are valid if expireDate is after the current date
     */
    fun isValid(): Boolean = expireDate.isAfterNow()

    companion object {
        /**
         * Retrieve [KpiGlobalSettings] from Json representation. Returns null if argument [json] is null
         */
        fun fromJsonString(json: String?): KpiGlobalSettings? {
            // run executes only on non-null json, so null input returns null without calling the
            // serializer. A null result from the serializer also passes straight through.
            return json?.run { SerializerSingleton.fromJsonString(this, KpiGlobalSettings::class.java) }
        }
    }

}
