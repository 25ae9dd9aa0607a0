package com.zalrobex.weplansdk.domain.controller.kpi.list.mobility

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.SnapshotAcquisitionController
import com.zalrobex.weplansdk.domain.controller.data.location.LocationReadable
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshot

/**
 * Each change of mobility status closes the period spent in the previous one: its listeners get
 * that period, from the previous change to now, with the location at both ends. The first status
 * seen only opens a period.
 */
class MobilitySnapshotAcquisitionController(
    private val getLocation: () -> LocationReadable?
) : SnapshotAcquisitionController<MobilitySnapshot> {

    private val listeners = mutableListOf<SnapshotAcquisitionController.SnapshotListener<MobilitySnapshot>>()

    private var current: MobilityStatus? = null
    private var currentStart: WeplanDate = WeplanDateUtils.now()
    private var currentLocation: LocationReadable? = null

    override fun addListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<MobilitySnapshot>) {
        if (!listeners.contains(snapshotListener)) listeners.add(snapshotListener)
    }

    override fun removeListener(snapshotListener: SnapshotAcquisitionController.SnapshotListener<MobilitySnapshot>) {
        listeners.remove(snapshotListener)
    }

    override fun processEvent(event: Any?) {
        if (event !is MobilityStatus || event == current) return
        val now = WeplanDateUtils.now()
        val location = getLocation()
        current?.let { previous ->
            val snapshot = Period(previous, event, currentStart, now, currentLocation, location)
            listeners.forEach { it.onNewSnapshot(snapshot) }
        }
        current = event
        currentStart = now
        currentLocation = location
    }

    private class Period(
        override val mobilityStatus: MobilityStatus,
        override val mobilityStatusTo: MobilityStatus,
        override val startDate: WeplanDate,
        override val endDate: WeplanDate,
        override val locationStart: LocationReadable?,
        override val locationEnd: LocationReadable?
    ) : MobilitySnapshot
}
