/*
 * Turns a phone call record into a flat JSON object, serialization only. Scalar fields are written
 * with addProperty under the key names gathered in Field. Signal averages and per-technology
 * durations go through the addGreaterThanZeroProperty helper. The optional start and end cell data
 * are nested as trees from a Gson built from ConverterFactory's shared builder. Enum-like values
 * are written as their type, value or readableName, not as nested objects.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.kpi.list.call.phone.model.PhoneCallSerializable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PhoneCallSerializer : JsonSerializer<PhoneCallSerializable> {

    /**
     * JSON key names for the call payload; most follow their constant name, but TIMESTAMP_START is
     * written as plain "timestamp" and the availability keys use the short voWifi/volte spellings.
     */
    object Field {

        const val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        const val TYPE = "type"
        const val NETWORK_START = "networkStart"
        const val CONNECTION_START = "connectionStart"
        const val NETWORK_END = "networkEnd"
        const val CONNECTION_END = "connectionEnd"
        const val HAS_CSFB = "hasCsfb"
        const val AVERAGE_DBM = "averageDbm"
        const val AVERAGE_DBM_CDMA = "averageDbmCdma"
        const val AVERAGE_DBM_GSM = "averageDbmGsm"
        const val AVERAGE_DBM_LTE = "averageDbmLte"
        const val AVERAGE_DBM_WCDMA = "averageDbmWcdma"
        const val DURATION_2G = "duration2G"
        const val DURATION_3G = "duration3G"
        const val DURATION_4G = "duration4G"
        const val DURATION_WIFI = "durationWifi"
        const val DURATION_UNKNOWN = "durationUnknown"
        const val PHONE_NUMBER = "phoneNumber"
        const val HANDOVER_COUNT = "handoverCount"
        const val TIMESTAMP_START = "timestamp"
        const val TIMESTAMP_END = "timestampEnd"
        const val TIMEZONE = "timezone"
        const val CELL_DATA_START = "cellDataStart"
        const val CELL_DATA_END = "cellDataEnd"
        const val VOWIFI_AVAILABILITY_START = "voWifiStart"
        const val VOWIFI_AVAILABILITY_END = "voWifiEnd"
        const val VOLTE_AVAILABILITY_START = "volteStart"
        const val VOLTE_AVAILABILITY_END = "volteEnd"
        const val IS_DUAL_SIM = "isDualSim"
        const val CSFB_TIME = "csfbTime"
        const val OFFHOOK_TIME = "offhookTime"
        const val MOBILITY_START = "mobilityStart"
        const val MOBILITY_END = "mobilityEnd"
    }

    override fun serialize(src: PhoneCallSerializable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        val jsonObject = JsonObject()

        // A new Gson is built from the shared builder on every call, so nested cell data uses
        // whatever adapters that builder has registered; PingDetailSerializer instead caches one
        // per instance.
        val gson = ConverterFactory.gsonBuilder.create()
        jsonObject.addProperty(Field.ID_RELATION_LINE_PLAN, src.relationLinePlanId)
        jsonObject.addProperty(Field.TYPE, src.type.value)
        jsonObject.addProperty(Field.NETWORK_START, src.networkAtStart.type)
        jsonObject.addProperty(Field.CONNECTION_START, src.connectionAtStart.type)
        jsonObject.addProperty(Field.NETWORK_END, src.networkAtEnd.type)
        jsonObject.addProperty(Field.CONNECTION_END, src.connectionAtEnd.type)
        jsonObject.addProperty(Field.HAS_CSFB, src.hasCsFallback())
        // Dbm averages and durations use addGreaterThanZeroProperty instead of addProperty, so
        // whether each key appears depends on that helper's check of the value, unlike the
        // unconditional fields above.
        jsonObject.addGreaterThanZeroProperty(Field.AVERAGE_DBM, src.averageDbm)
        jsonObject.addGreaterThanZeroProperty(Field.AVERAGE_DBM_CDMA, src.cdmaAverageDbm)
        jsonObject.addGreaterThanZeroProperty(Field.AVERAGE_DBM_GSM, src.gsmAverageDbm)
        jsonObject.addGreaterThanZeroProperty(Field.AVERAGE_DBM_WCDMA, src.wcdmAverageDbm)
        jsonObject.addGreaterThanZeroProperty(Field.AVERAGE_DBM_LTE, src.lteAverageDbm)
        jsonObject.addGreaterThanZeroProperty(Field.DURATION_2G,
            src.`2gDurationInMillis`)
        jsonObject.addGreaterThanZeroProperty(Field.DURATION_3G,
            src.`3gDurationInMillis`)
        jsonObject.addGreaterThanZeroProperty(Field.DURATION_4G,
            src.`4gDurationInMillis`)
        jsonObject.addGreaterThanZeroProperty(Field.DURATION_WIFI, src.wifiDurationInMillis)
        jsonObject.addGreaterThanZeroProperty(Field.DURATION_UNKNOWN,
            src.unknownDurationInMillis)
        // Only the hashed form of the phone number is written.
        jsonObject.addProperty(Field.PHONE_NUMBER, src.hashedPhoneNumber)
        jsonObject.addProperty(Field.HANDOVER_COUNT, src.handOverCount)

        // The start date supplies both the timestamp and the single timezone field; the end date
        // contributes only its millis, so no separate end timezone is written.
        src.startDate.let {
            jsonObject.addProperty(Field.TIMESTAMP_START, it.millis)
            jsonObject.addProperty(Field.TIMEZONE, it.timezone)
        }
        jsonObject.addProperty(Field.TIMESTAMP_END, src.endDate.millis)

        // Cell data is nested only when present; passing CellDataReadable as the type makes Gson
        // pick the adapter for that declared type rather than for the runtime class.
        src.callStartCellData?.apply {
            jsonObject.add(Field.CELL_DATA_START, gson.toJsonTree(this, CellDataReadable::class.java))
        }
        src.callEndCellData?.apply {
            jsonObject.add(Field.CELL_DATA_END, gson.toJsonTree(this, CellDataReadable::class.java))
        }

        // VoWiFi and VoLTE availability, the dual-SIM flag, and the CSFB and off-hook times are
        // always added as keys, whatever their values.
        jsonObject.addProperty(Field.VOWIFI_AVAILABILITY_START, src.voWifiAvailableStart)
        jsonObject.addProperty(Field.VOWIFI_AVAILABILITY_END, src.voWifiAvailableEnd)
        jsonObject.addProperty(Field.VOLTE_AVAILABILITY_START, src.volteAvailableStart)
        jsonObject.addProperty(Field.VOLTE_AVAILABILITY_END, src.volteAvailableEnd)
        jsonObject.addProperty(Field.IS_DUAL_SIM, src.isDualSim)
        jsonObject.addProperty(Field.CSFB_TIME, src.csfbTimeInMillis)
        jsonObject.addProperty(Field.OFFHOOK_TIME, src.offhookTimeInMillis)

        // Mobility at start and end is sent as its readableName string.
        jsonObject.addProperty(Field.MOBILITY_START, src.mobilityStart.readableName)
        jsonObject.addProperty(Field.MOBILITY_END, src.mobilityEnd.readableName)

        return jsonObject
    }
}
