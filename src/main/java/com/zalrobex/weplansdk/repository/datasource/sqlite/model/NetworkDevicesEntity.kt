/*
 * Stores one network devices snapshot as a row of network_devices and reads it back as
 * NetworkDevicesSerializable. The secondary constructor writes the date as millis and timezone,
 * writes location, Wi-Fi data and the device list as JSON, and copies the settings into two
 * numeric columns. The getters decode those columns again on each access, so every read returns a
 * newly parsed value.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot

/**
 * One network devices scan of weplan_sdk.db; devices, Wi-Fi and location are kept as JSON.
 */
@DatabaseTable(tableName = "network_devices")
class NetworkDevicesEntity() : NetworkDevicesSerializable {

    @DatabaseField(generatedId = true, columnName = "id")
    var id: Int = 0

    @DatabaseField(columnName = "id_rlp")
    override var idRlp: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "timezone")
    var timezone: String = ""

    @DatabaseField(columnName = "location")
    var locationJson: String? = null

    @DatabaseField(columnName = "wifi_data")
    var wifiDataJson: String? = null

    @DatabaseField(columnName = "ip")
    override var ip: String = ""

    /**
     * Defaults to an empty JSON array, so a row without devices still decodes through
     * ConnectedDevice.toConnectedDeviceList.
     */
    @DatabaseField(columnName = "devices")
    var devicesJson: String = "[]"

    /**
     * -1 marks a snapshot without settings; the settings getter reads any negative timeout as no
     * settings.
     */
    @DatabaseField(columnName = "timeout")
    var timeout: Int = -1

    @DatabaseField(columnName = "delay")
    var delay: Long = -1

    constructor(snapshot: NetworkDevicesSnapshot, idRlp: Int) : this() {
        this.idRlp = idRlp
        timestamp = snapshot.date.millis
        timezone = snapshot.date.timezone
        locationJson = snapshot.location?.let { SerializerSingleton.toJsonString(it, LocationReadable::class.java) }
        wifiDataJson = snapshot.wifiData?.toJsonString()
        ip = snapshot.ip
        devicesJson = ConnectedDevice.toJsonString(snapshot.connectedDeviceList)
        // Runs only when the snapshot has settings; otherwise timeout and delay keep -1 and
        // settings reads back null.
        snapshot.settings?.let {
            timeout = it.timeout
            delay = it.delay
        }
    }

    override val date: WeplanDate get() = WeplanDate(timestamp, timezone)
    override val location: LocationReadable?
        get() = locationJson?.let { SerializerSingleton.fromJsonString(it, LocationReadable::class.java) }
    override val wifiData: WifiData? get() = WifiData.fromJsonString(wifiDataJson)
    override val connectedDeviceList: List<ConnectedDevice> get() = ConnectedDevice.toConnectedDeviceList(devicesJson)
    /**
     * Returns a view over the entity's current columns rather than a copy. A row with timeout 500
     * and delay 20 yields settings with those values, and changing timeout later changes what the
     * same view returns.
     */
    override val settings: NetworkDevicesSettings?
        get() = if (timeout < 0) null else object : NetworkDevicesSettings {
            override fun getTimeout(): Int = this@NetworkDevicesEntity.timeout
            override fun getDelay(): Long = this@NetworkDevicesEntity.delay
        }
}
