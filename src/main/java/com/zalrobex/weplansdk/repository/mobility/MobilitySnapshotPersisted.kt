/*
 * Adds an integer id property to MobilitySnapshotComplete.
 */
package com.zalrobex.weplansdk.repository.mobility

import com.zalrobex.weplansdk.domain.controller.kpi.list.mobility.model.MobilitySnapshotComplete

internal interface MobilitySnapshotPersisted: MobilitySnapshotComplete {
    val id: Int
}
