/*
 * The request body for the remote settings call, serialized by Gson through its @Expose and
 * @SerializedName annotations. The per-section dates arrive as a SettingsDate and are flattened
 * into a name-to-millis map when the object is built.
 */
package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.cell.model.identity.CellIdentity

/**
 * The request for the SDK's remote settings: the network operator, the account's line plan, the
 * cells seen since the last request and when each settings section was last received (0: never).
 */
class OptIn(
    @Expose @SerializedName("mcc") val mcc: Int?,
    @Expose @SerializedName("mnc") val mnc: Int?,
    @Expose @SerializedName("idRelationLinePlan") val relationLinePlanId: Int,
    @Expose @SerializedName("cellIdentities") val cellIdentityList: List<CellIdentityInfo>,
    settingsDate: SettingsDate
) {

    @Expose
    @SerializedName("lastSettingsDates")
    val lastSettingsDates: Map<String, Long> = with(settingsDate) {
        // Computed once at construction. settingsDate is a plain constructor parameter, not a
        // property, so only this map is sent. Some key names differ from the property names:
        // pingDate goes out as "latency" and profileLocationDate as "locationProfile". mapOf keeps
        // this listing order.
        mapOf(
            "location" to locationDate.millis,
            "wifi" to wifiDate.millis,
            "throughput" to throughputDate.millis,
            "latency" to pingDate.millis,
            "wifiScan" to scanWifiDate.millis,
            "locationGroup" to locationGroup.millis,
            "globalThroughput" to globalThroughput.millis,
            "locationProfile" to profileLocationDate.millis,
            "triggerSettings" to triggerSettingsDate.millis,
            "indoor" to indoorDate.millis,
            "networkDevices" to networkDevicesDate.millis,
            "firehose" to firehoseDate.millis
        )
    }

    /**
     * Settings are asked for a registered line plan only.
     */
    fun isValid(): Boolean = relationLinePlanId > 0

    class CellIdentityInfo(
        @Expose @SerializedName("cellId") val cellId: Int,
        @Expose @SerializedName("mcc") val mcc: Int,
        @Expose @SerializedName("mnc") val mnc: Int
    ) {
        companion object {
            /**
             * Maps the identity's countryIdentifier to mcc and its networkCarrierIdentifier to
             * mnc.
             */
            fun get(cellIdentity: CellIdentity) = CellIdentityInfo(
                cellIdentity.cellId,
                cellIdentity.countryIdentifier,
                cellIdentity.networkCarrierIdentifier
            )
        }
    }

    /**
     * Each of these twelve dates becomes one entry of lastSettingsDates, so adding a section means
     * adding both a property here and a key there.
     */
    interface SettingsDate {
        val locationDate: WeplanDate
        val wifiDate: WeplanDate
        val throughputDate: WeplanDate
        val pingDate: WeplanDate
        val scanWifiDate: WeplanDate
        val locationGroup: WeplanDate
        val globalThroughput: WeplanDate
        val profileLocationDate: WeplanDate
        val triggerSettingsDate: WeplanDate
        val indoorDate: WeplanDate
        val networkDevicesDate: WeplanDate
        val firehoseDate: WeplanDate
    }
}
