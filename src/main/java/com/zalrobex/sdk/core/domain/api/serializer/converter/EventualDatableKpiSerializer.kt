/*
 * Converts event KPIs to and from Gson JSON trees. serialize first lets the shared
 * DatableKpiSerializer write the base fields, then adds the event-specific properties, most of
 * which can be turned off with the constructor's include flags. deserialize wraps the JSON object
 * in DeserializedKpi, whose properties are parsed once at construction and fall back to each
 * type's Unknown or empty value when a key is absent. Both directions use the companion's shared,
 * lazily built Gson instance and its generic cell-list type.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellEnvironmentInfo
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSignalStrength
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.DataConnectivity
import com.zalrobex.weplansdk.DeviceSnapshot
import com.zalrobex.weplansdk.EventualDatableKpi
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.KpiTrigger
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ProcessStatusInfo
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.ServiceStateSnapshot
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.WifiData
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * The key names set the JSON property names that serialize writes. DeserializedKpi reads fixed
 * literals equal to the defaults, so output read back this way must use the default key names. The
 * include flags, all defaulting to true, are read on every serialize call.
 */
class EventualDatableKpiSerializer(
    private val locationKey: String = "location",
    private val cellKey: String = "cellData",
    private val cellFallbackKey: String = "cellFallback",
    private val secondaryCellsKey: String = "secondaryCellDataList",
    private val wifiKey: String = "wifiData",
    private val connectionKey: String = "connectionType",
    private val screenKey: String = "screenStatus",
    private val callStatusKey: String = "callStatus",
    private val callTypeKey: String = "callType",
    private val dataConnectivityKey: String = "dataConnectivity",
    private val deviceKey: String = "device",
    private val serviceStateKey: String = "serviceState",
    private val processStatusKey: String = "processInfo",
    private val eventTriggerKey: String = "eventTrigger",
    private val isDataSubscriptionKey: String = "isDataSubscription",
    var mobilityKey: String = "mobility",
    var isIncludeCell: Boolean = true,
    var isIncludeLocation: Boolean = true,
    var isIncludeScreenStatus: Boolean = true,
    var isIncludeServiceState: Boolean = true,
    var isIncludeWifiData: Boolean = true,
    var isIncludeDataConnectivity: Boolean = true,
    var isIncludeProcessInfo: Boolean = true,
    val isIncludeDeviceInfo: Boolean = true,
    var isIncludeMobility: Boolean = true
) : ItemSerializer<EventualDatableKpi> {

    /**
     * A null element gives null. Any non-null element that is not a JSON object fails the cast
     * with a ClassCastException instead of returning null.
     */
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext): EventualDatableKpi? {

        return json?.let {
            DeserializedKpi(json as JsonObject)
        }
    }

    /**
     * A null source gives null. The result is the object built by the base serializer, with the
     * event fields added to it in place.
     */
    override fun serialize(
        src: EventualDatableKpi?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement? {
        return src?.let {
            // The cast assumes DatableKpiSerializer returns a JsonObject for a non-null source, so
            // the extra properties can be added to that same object.
            val jsonObject = (datableSerializer.serialize(src, typeOfSrc, context) as JsonObject).apply {
                // The trigger is written on every call, whatever the include flags are set to.
                addProperty(eventTriggerKey, src.trigger.value)
                // The primary cell is gated by isIncludeCell. The fallback and secondary cells
                // below are not, so with the flag off they are still written when present.
                src.cellEnvironment?.apply {
                    if (isIncludeCell) {
                        add(
                            cellKey,
                            gson.toJsonTree(primaryCell, Cell::class.java)
                        )
                    }
                    // The fallback cell key is only written when a fallback cell exists. The key
                    // is never written as an explicit JSON null.
                    primaryFallbackCell?.let {
                        add(
                            cellFallbackKey,
                            gson.toJsonTree(it, Cell::class.java)
                        )
                    }
                    // An empty secondary list writes no key at all. When read back, the missing
                    // key becomes an empty list again.
                    if (secondaryCellList.isNotEmpty()) {
                        add(
                            secondaryCellsKey,
                            gson.toJsonTree(
                                secondaryCellList,
                                cellListType
                            )
                        )
                    }
                }
                // Location and Wi-Fi need both their flag and a non-null value. Otherwise the key
                // is left out.
                if (isIncludeLocation) {
                    src.location?.apply {
                        add(
                            locationKey,
                            gson.toJsonTree(this, LocationReadable::class.java)
                        )
                    }
                }
                if (isIncludeWifiData) {
                    src.wifiData?.apply {
                        add(
                            wifiKey,
                            gson.toJsonTree(this, WifiData::class.java)
                        )
                    }
                }

                // The connection, call status, call type and data subscription flag are always
                // written as their plain values, with no include flag.
                addProperty(connectionKey, src.connection.value)

                if (isIncludeScreenStatus) {
                    addProperty(screenKey, src.screenState.value)
                }

                if (isIncludeMobility) {
                    addProperty(mobilityKey, src.mobility.value)
                }

                addProperty(callStatusKey, src.callStatus.value)
                addProperty(callTypeKey, src.callType.value)
                addProperty(isDataSubscriptionKey, src.isDataSubscription)

                // Connectivity, device, service state and process info are skipped when their flag
                // is off or their isEmpty reports nothing to send. On reading, each missing key
                // maps back to that type's Unknown value.
                if (isIncludeDataConnectivity && !src.dataConnectivity.isEmpty()) {
                    add(
                        dataConnectivityKey,
                        gson.toJsonTree(
                            src.dataConnectivity,
                            DataConnectivity::class.java
                        )
                    )
                }

                if (isIncludeDeviceInfo && !src.deviceSnapshot.isEmpty()) {
                    add(
                        deviceKey,
                        gson.toJsonTree(
                            src.deviceSnapshot,
                            DeviceSnapshot::class.java
                        )
                    )
                }

                if (isIncludeServiceState && !src.serviceState.isEmpty()) {
                    add(
                        serviceStateKey,
                        gson.toJsonTree(
                            src.serviceState,
                            ServiceStateSnapshot::class.java
                        )
                    )
                }

                if (isIncludeProcessInfo && !src.processStatusInfo.isEmpty()) {
                    add(
                        processStatusKey,
                        gson.toJsonTree(
                            src.processStatusInfo,
                            ProcessStatusInfo::class.java
                        )
                    )
                }
            }

            jsonObject
        }
    }

    /**
     * Every property is read from the JSON when the object is built. Later changes to the source
     * JsonObject are not seen by this instance.
     */
    class DeserializedKpi(json: JsonObject): EventualDatableKpi {

        /**
         * When the timestamp or timezone is absent, a fixed default is used, so a date is always
         * built even from an empty object.
         */
        private val timestamp: Long = json.get("timestamp")?.asLong ?: 0
        private val timezone: String = json.get("timezone")?.asString ?: ""
        override val date: WeplanDate = WeplanDate(timestamp, timezone)

        /**
         * An absent trigger takes the trigger of EventualDatableKpi.Empty. A present string is
         * handed to KpiTrigger.from as is.
         */
        override val trigger: KpiTrigger = json.get("eventTrigger")?.asString?.let {
            KpiTrigger.from(it)
        } ?: EventualDatableKpi.Empty.trigger

        override val location: LocationReadable? = json.get("location")?.asJsonObject?.let {
            gson.fromJson(it, LocationReadable::class.java)
        }

        /**
         * The unchecked cast restores the generic parameters that Gson loses when it is given the
         * raw Cell class.
         */
        private val cell: Cell<CellIdentity, CellSignalStrength>?  = json.get("cellData")?.asJsonObject?.let {
            gson.fromJson(it, Cell::class.java) as Cell<CellIdentity, CellSignalStrength>
        }

        private val cellFallback: Cell<CellIdentity, CellSignalStrength>? = json.get("cellFallback")?.asJsonObject?.let {
            gson.fromJson(it, Cell::class.java) as Cell<CellIdentity, CellSignalStrength>
        }

        /**
         * Secondary cells are parsed with cellListType so that Gson keeps the element type. A
         * missing array gives an empty list.
         */
        private val secondaryCells: List<Cell<CellIdentity, CellSignalStrength>> = json.get("secondaryCellDataList")?.asJsonArray?.let {
            gson.fromJson<List<Cell<CellIdentity, CellSignalStrength>>>(it, cellListType)
        } ?: listOf()

        // A new view over the stored cells is built on every access
        override val cellEnvironment: CellEnvironmentInfo?
            get() = cell?.let {
                CellEnvironment(it, this)
            }

        /**
         * Holds the primary cell plus the fallback and secondary cells taken from the owning KPI
         * when the view is built. If there is no primary cell, no view exists, even when fallback
         * or secondary cells were parsed.
         */
        class CellEnvironment(private val cell: Cell<CellIdentity, CellSignalStrength>, private val kpi: DeserializedKpi) : CellEnvironmentInfo {
            override val primaryCell: Cell<CellIdentity, CellSignalStrength> = cell
            override val primaryFallbackCell: Cell<CellIdentity, CellSignalStrength>? = kpi.cellFallback
            override val secondaryCellList: List<Cell<CellIdentity, CellSignalStrength>> = kpi.secondaryCells
            /**
             * Neighbour cells are not part of the serialized form, so this list is always empty.
             */
            override val neighbourCellList: List<Cell<CellIdentity, CellSignalStrength>> = listOf()
        }

        override val wifiData: WifiData? = json.get("wifiData")?.asJsonObject?.let {
            gson.fromJson(it, WifiData::class.java)
        }

        /**
         * The integer is handed to ConnectionType.from. UNKNOWN is used only when the key is
         * absent. A present value that is not a number makes asInt throw.
         */
        override val connection: ConnectionType = json.get("connectionType")?.asInt?.let {
            ConnectionType.from(it)
        } ?: ConnectionType.UNKNOWN
        override val dataConnectivity: DataConnectivity = json.get("dataConnectivity")?.asJsonObject?.let {
            gson.fromJson(it, DataConnectivity::class.java)
        } ?: DataConnectivity.Unknown

        override val deviceSnapshot: DeviceSnapshot = json.get("device")?.asJsonObject?.let {
            gson.fromJson(it, DeviceSnapshot::class.java)
        } ?: DeviceSnapshot.Unknown
        override val serviceState: ServiceStateSnapshot = json.get("serviceState")?.asJsonObject?.let {
            gson.fromJson(it, ServiceStateSnapshot::class.java)
        } ?: ServiceStateSnapshot.Unknown
        /**
         * The screen, mobility and call fields follow the same pattern. The stored integer goes
         * through each type's from, and an absent key gives UNKNOWN, Unknown or None.
         */
        override val screenState: ScreenState = json.get("screenStatus")?.asInt?.let {
            ScreenState.from(it)
        } ?: ScreenState.UNKNOWN
        override val mobility: MobilityStatus = json.get("mobility")?.asInt?.let {
            MobilityStatus.from(it)
        } ?: MobilityStatus.UNKNOWN
        override val callStatus: CallStatus = json.get("callStatus")?.asInt?.let {
            CallStatus.from(it)
        } ?: CallStatus.Unknown
        override val callType: CallType = json.get("callType")?.asInt?.let {
            CallType.from(it)
        } ?: CallType.None
        override val processStatusInfo: ProcessStatusInfo = json.get("processInfo")?.asJsonObject?.let {
            gson.fromJson(it, ProcessStatusInfo::class.java)
        } ?: ProcessStatusInfo.Unknown
        /**
         * A missing flag reads as false, the same as a subscription that is not for data.
         */
        override val isDataSubscription: Boolean = json.get("isDataSubscription")?.asBoolean ?: false

        /**
         * The SIM connection status is neither written nor read, so every deserialized KPI reports
         * Unknown.
         */
        override val simConnectionStatus: SimConnectionStatus
            get() = SimConnectionStatus.Unknown
    }

    companion object {
        /**
         * A single base serializer is shared by all instances. It writes the fields that serialize
         * then extends.
         */
        private val datableSerializer = DatableKpiSerializer()
        /**
         * The anonymous TypeToken subclass keeps the full generic list type, which Java erasure
         * would otherwise drop, so Gson can build Cell elements for the list.
         */
        private val cellListType: Type = object : TypeToken<List<Cell<CellIdentity, CellSignalStrength>>>() {}.type
        /**
         * Built on first use and then shared. The classes passed to GsonFactory are the ones this
         * serializer turns into and out of JSON trees.
         */
        private val gson: Gson by lazy {
            GsonFactory.create(
                listOf(
                    LocationReadable::class.java,
                    Cell::class.java,
                    WifiData::class.java,
                    DataConnectivity::class.java,
                    DeviceSnapshot::class.java,
                    ServiceStateSnapshot::class.java,
                    ProcessStatusInfo::class.java
                )
            )
        }
    }
}
