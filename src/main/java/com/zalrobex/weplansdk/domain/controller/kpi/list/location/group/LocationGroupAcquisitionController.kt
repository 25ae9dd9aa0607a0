package com.zalrobex.weplansdk.domain.controller.kpi.list.location.group

import android.location.Location
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiEvent
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroup
import com.zalrobex.weplansdk.domain.controller.kpi.list.location.group.model.LocationGroupSettings

/**
 * Groups the locations that follow one another within the settings' distance of the group's first
 * location. A location farther away closes the group (its listeners get it) and opens the next
 * one; locations less accurate than the settings allow are skipped. A wifi scan joins the open
 * group when it comes within maxTimeToGroupByWifiScan of the group's last location.
 */
class LocationGroupAcquisitionController(
    private val getSettings: () -> LocationGroupSettings,
    private val getMobilityStatus: () -> MobilityStatus
) : SnapshotAcquisitionController<LocationGroup> {

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<LocationGroup>>()

    private var group: Group? = null

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<LocationGroup>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<LocationGroup>) {
        listeners.remove(snapshotListener)
    }

    override fun processEvent(event: Any?) {
        when (event) {
            is LocationReadable -> processLocation(event)
            is ScanWifiEvent -> group?.takeIf {
                WeplanDateUtils.nowMillis() - it.dateEnd.millis <= getSettings().maxTimeToGroupByWifiScan
            }?.scanWifiList = event.scanWifiList
        }
    }

    private fun processLocation(location: LocationReadable) {
        val settings = getSettings()
        if (!location.isValid() || (location.hasAccuracy() && location.accuracy > settings.maxAccuracy)) return
        val now = WeplanDateUtils.now()
        val current = group
        if (current != null) {
            val distance = distance(current.location, location)
            if (distance <= current.limitInMeters) {
                current.add(distance, now)
                return
            }
            listeners.forEach { it.onNewSnapshot(current) }
        }
        group = Group(location, location.date ?: now, now, settings.groupDistanceLimit, getMobilityStatus())
    }

    private fun distance(from: LocationReadable, to: LocationReadable): Float {
        val result = FloatArray(1)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
        return result[0]
    }

    private class Group(
        override val location: LocationReadable,
        override val dateSample: WeplanDate,
        override val dateStart: WeplanDate,
        override val limitInMeters: Int,
        override val mobilityStatus: MobilityStatus
    ) : LocationGroup {
        override var dateEnd: WeplanDate = dateStart
        override var eventCount: Int = 1
        override var minDistance: Float = 0f
        override var maxDistance: Float = 0f
        override var scanWifiList: List<com.zalrobex.weplansdk.domain.controller.data.wifi.scan.ScanWifiData> = emptyList()

        fun add(distance: Float, date: WeplanDate) {
            minDistance = if (eventCount == 1) distance else minOf(minDistance, distance)
            maxDistance = maxOf(maxDistance, distance)
            eventCount++
            dateEnd = date
        }
    }
}
