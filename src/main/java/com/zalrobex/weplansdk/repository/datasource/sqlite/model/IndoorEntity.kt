/*
 * Maps one indoor snapshot to the indoor table through ORMLite and back to the
 * IndoorDataSerializable view. fill copies an IndoorData into the columns and returns the same
 * entity, turning enums into numbers or names and nested data into JSON. The getters parse those
 * columns again on every access. Scan, sensor and screen data go through one Gson instance held in
 * the companion object with custom serializers, while cell, Wi-Fi, location and battery use their
 * own JSON helpers. The class is open, so subclasses inherit these columns and mappings.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScreenUsageInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.SensorEventInfoSerializer
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.cell.model.CellDataReadable
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.sensor.model.SensorEventInfo
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorData
import com.zalrobex.weplansdk.domain.controller.kpi.list.indoor.model.IndoorDataSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.screen.model.ScreenUsageInfo

/**
 * One indoor snapshot of weplan_sdk.db; cell, Wi-Fi, location, battery, scans, sensors and screen
 * are kept as their JSON forms. ActiveSnapshotEntity keeps the same columns in its own table.
 */
@DatabaseTable(tableName = "indoor")
open class IndoorEntity() : IndoorDataSerializable {

    /**
     * Shared by all instances, including those of subclasses.
     */
    companion object {
        /**
         * Built once on first use. Hierarchy adapters also apply to subtypes of the three
         * registered types.
         */
        private val gson by lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(SensorEventInfo::class.java, SensorEventInfoSerializer())
                .registerTypeHierarchyAdapter(ScreenUsageInfo::class.java, ScreenUsageInfoSerializer())
                .create()
        }
        /**
         * Full generic list types, so Gson keeps the element type when it writes and reads the two
         * lists.
         */
        private val scanListType = object : TypeToken<List<ScanWifiData>>() {}.type
        private val sensorListType = object : TypeToken<List<SensorEventInfo>>() {}.type
    }

    /**
     * Filled in by the database on insert; fill never touches it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    /**
     * Stored by readable name and looked up again through RingerMode.get.
     */
    @DatabaseField(columnName = "ringer_mode")
    var ringerModeName: String = RingerMode.Unknown.readableName

    @DatabaseField(columnName = "connection")
    var connectionType: Int = Connection.UNKNOWN.type

    @DatabaseField(columnName = "network")
    var networkType: Int = Network.NETWORK_TYPE_UNKNOWN.type

    @DatabaseField(columnName = "cell_data")
    var cellDataJson: String? = null

    @DatabaseField(columnName = "wifi_data")
    var wifiDataJson: String? = null

    @DatabaseField(columnName = "location")
    var locationJson: String? = null

    /**
     * batteryInfo applies !! to the parsed value, so it throws if BatteryInfo.fromJsonString
     * returns null for this column; fill should run before the entity is read.
     */
    @DatabaseField(columnName = "battery")
    var batteryJson: String = ""

    @DatabaseField(columnName = "mobility")
    var mobility: String = MobilityStatus.UNKNOWN.readableName

    /**
     * Holds an empty JSON array by default, so the list getters parse to empty lists on an entity
     * that was never filled.
     */
    @DatabaseField(columnName = "scan_wifi")
    var scanWifiJson: String = "[]"

    @DatabaseField(columnName = "sensors")
    var sensorsJson: String = "[]"

    @DatabaseField(columnName = "screen_usage")
    var screenUsageJson: String = ""

    /**
     * Returns this entity through apply, so a new instance can be filled and passed on in one
     * expression. It overwrites every column except id.
     */
    fun fill(data: IndoorData, idRlp: Int) = apply {
        this.idRlp = idRlp
        timestamp = data.date.millis
        timezone = data.date.timezone
        ringerModeName = data.ringerMode.readableName
        connectionType = data.connection.type
        networkType = data.network.type
        cellDataJson = data.cellData?.toJsonString()
        wifiDataJson = data.wifiData?.toJsonString()
        // Location is written through the serializer singleton as a LocationReadable, and a null
        // location leaves the column null.
        locationJson = data.location?.let { SerializerSingleton.toJsonString(it, LocationReadable::class.java) }
        batteryJson = data.batteryInfo.toJsonString()
        mobility = data.currentMobility.readableName
        // Written with the same gson instance and type tokens that the getters read with, so
        // writer and reader have to change together.
        scanWifiJson = gson.toJson(data.scanWifiList, scanListType)
        sensorsJson = gson.toJson(data.currentSensorStatus, sensorListType)
        screenUsageJson = gson.toJson(data.screenUsageInfo, ScreenUsageInfo::class.java)
    }

    override val date: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val ringerMode: RingerMode get() = RingerMode.get(ringerModeName)
    override val connection: Connection get() = Connection.get(connectionType)
    override val network: Network get() = Network.get(networkType)
    override val cellData: CellDataReadable? get() = CellDataReadable.get(cellDataJson)
    override val wifiData: WifiData? get() = WifiData.fromJsonString(wifiDataJson)
    override val location: LocationReadable?
        get() = locationJson?.let { SerializerSingleton.fromJsonString(it, LocationReadable::class.java) }
    /**
     * Throws when the stored battery JSON yields no BatteryInfo.
     */
    override val batteryInfo: BatteryInfo get() = BatteryInfo.fromJsonString(batteryJson)!!
    override val currentMobility: MobilityStatus get() = MobilityStatus.get(mobility)
    /**
     * Each access parses the JSON into a new list.
     */
    override val scanWifiList: List<ScanWifiData> get() = gson.fromJson(scanWifiJson, scanListType)
    override val currentSensorStatus: List<SensorEventInfo> get() = gson.fromJson(sensorsJson, sensorListType)
    override val screenUsageInfo: ScreenUsageInfo get() = gson.fromJson(screenUsageJson, ScreenUsageInfo::class.java)
}
