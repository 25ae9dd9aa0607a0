package com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model

/**
 * A stored mobility period with the account line it belongs to.
 */
interface MobilitySnapshotComplete : MobilitySnapshot {
    val idRlp: Int
}
