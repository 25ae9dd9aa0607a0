package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model.NetworkPingInfo
import com.zalrobex.weplansdk.repository.controller.kpi.list.KpiDataSource

/**
 * The stored pings.
 */
interface PingDataSource<PING : NetworkPingInfo> : KpiDataSource<NetworkPingInfo, PING> {
    fun save(pingInfo: NetworkPingInfo)

    /**
     * The most recent ping, or null when none is stored.
     */
    fun getLast(): PING?
}
