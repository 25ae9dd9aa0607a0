package com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.event.alarm.Alarm
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.ConnectedDevice
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import java.io.File
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * On a Wi-Fi connection or an alarm, at most once each settings' delay, probes the hosts of the
 * Wi-Fi's /24 network and takes the devices that answered or that the ARP table knows.
 */
class NetworkDevicesAcquisitionController(
    private val getSettings: () -> NetworkDevicesSettings,
    private val getWifiData: () -> WifiData?,
    private val getLocation: () -> LocationReadable?
) : SnapshotAcquisitionController<NetworkDevicesSnapshot> {

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<NetworkDevicesSnapshot>>()
    private var lastScanMillis = 0L

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<NetworkDevicesSnapshot>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<NetworkDevicesSnapshot>) {
        listeners.remove(snapshotListener)
    }

    override fun processEvent(event: Any?) {
        if ((event is Connection && event.isWifi()) || event is Alarm) {
            val settings = getSettings()
            val now = WeplanDateUtils.nowMillis()
            if (now - lastScanMillis < settings.delay) return
            val wifiData = getWifiData() ?: return
            val ip = wifiData.ip ?: return
            lastScanMillis = now
            doAsync { scan(ip, wifiData, settings) }
        }
    }

    private fun scan(ip: String, wifiData: WifiData, settings: NetworkDevicesSettings) {
        val prefix = ip.substringBeforeLast('.') + "."
        val pool = Executors.newFixedThreadPool(32)
        val reachable = java.util.Collections.synchronizedSet(LinkedHashSet<String>())
        (1..254).map { prefix + it }.filter { it != ip }.forEach { host ->
            pool.execute {
                try {
                    if (InetAddress.getByName(host).isReachable(settings.timeout)) reachable.add(host)
                } catch (e: Exception) {
                    Logger.tag("NetworkDevices").info("Probe of $host failed: ${e.message}")
                }
            }
        }
        pool.shutdown()
        pool.awaitTermination(settings.timeout * 254L / 32 + 5000L, TimeUnit.MILLISECONDS)
        val arp = readArpTable().filterKeys { it.startsWith(prefix) && it != ip }
        val devices = (arp.keys + reachable).distinct().map { Device(it, arp[it] ?: "") }
        val snapshot = Snapshot(WeplanDateUtils.now(), getLocation(), wifiData, ip, devices, settings)
        listeners.forEach { it.onNewSnapshot(snapshot) }
    }

    /**
     * IP to MAC of the complete entries of /proc/net/arp.
     */
    private fun readArpTable(): Map<String, String> = try {
        File("/proc/net/arp").readLines().drop(1)
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it.size >= 4 && it[2] == "0x2" && it[3] != "00:00:00:00:00:00" }
            .associate { it[0] to it[3] }
    } catch (e: Exception) {
        emptyMap()
    }

    private class Device(override val ip: String, override val macAddress: String) : ConnectedDevice

    private class Snapshot(
        override val date: WeplanDate,
        override val location: LocationReadable?,
        override val wifiData: WifiData?,
        override val ip: String,
        override val connectedDeviceList: List<ConnectedDevice>,
        override val settings: NetworkDevicesSettings?
    ) : NetworkDevicesSnapshot
}
