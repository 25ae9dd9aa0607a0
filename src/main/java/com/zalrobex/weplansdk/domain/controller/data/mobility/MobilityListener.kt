package com.zalrobex.weplansdk.domain.controller.data.mobility

/**
 * Told each new mobility status a MobilityStatusRepository sets.
 */
interface MobilityListener {
    fun onMobilityStatusChanged(mobilityStatus: MobilityStatus)
}
