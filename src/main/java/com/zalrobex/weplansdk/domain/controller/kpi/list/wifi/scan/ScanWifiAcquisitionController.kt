/*
 * Turns every ScanWifiEvent into a snapshot at once and hands it to each listener; nothing is kept
 * between events. The Wi-Fi, mobility and location getters run inside processEvent, so they
 * reflect the state when the event is handled.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.data.WifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.kpi.list.wifi.scan.model.ScanWifiSnapshot

/**
 * Each Wi-Fi scan becomes a snapshot with the connected Wi-Fi, the mobility status and the last
 * location at the time of the scan.
 */
class ScanWifiAcquisitionController(
    private val getWifiData: () -> WifiData?,
    private val getMobilityStatus: () -> MobilityStatus,
    private val getLocation: () -> LocationReadable?
) : SnapshotAcquisitionController<ScanWifiSnapshot> {

    /**
     * addListener skips a listener already present, so each receives a snapshot once.
     */
    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<ScanWifiSnapshot>>()

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<ScanWifiSnapshot>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<ScanWifiSnapshot>) {
        listeners.remove(snapshotListener)
    }

    /**
     * Any other event is ignored.
     */
    override fun processEvent(event: Any?) {
        if (event is ScanWifiEvent) {
            // The date is taken when the event is handled, not from the event; the scan list is
            // passed on as the event holds it.
            val snapshot = Snapshot(WeplanDateUtils.now(), getMobilityStatus(), event.scanWifiList, getWifiData(), getLocation())
            // Every listener gets the same Snapshot instance.
            listeners.forEach { it.onNewSnapshot(snapshot) }
        }
    }

    private class Snapshot(
        override val date: WeplanDate,
        override val mobilityStatus: MobilityStatus,
        override val scanWifiList: List<ScanWifiData>,
        override val wifiData: WifiData?,
        override val location: LocationReadable?
    ) : ScanWifiSnapshot
}
