/*
 * Extends KpiDataSource for network devices scans, with DATA bound to NetworkDevicesSerializable,
 * and adds storing one snapshot.
 */
package com.zalrobex.weplansdk.repository.network.devices.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored network devices snapshots, one record a scan.
 */
interface NetworkDevicesDataSource<DATA : NetworkDevicesSerializable> : KpiDataSource<NetworkDevicesSnapshot, DATA> {
    /**
     * Takes the domain snapshot; the implementation chooses the stored DATA form.
     */
    fun add(snapshot: NetworkDevicesSnapshot)
}
