package com.zalrobex.weplansdk.domain.controller.data.mobility

/**
 * Told by a MobilityStatusRepository when the mobility status changes.
 */
interface MobilityListener {
    fun onMobilityStatusChanged(mobilityStatus: MobilityStatus)
}
