package com.zalrobex.weplansdk.repository.data.internet.acquisition.traffic

import android.net.TrafficStats
import com.zalrobex.weplansdk.domain.controller.data.internet.model.TrafficUsage

/**
 * The device's mobile traffic counters since boot, read from TrafficStats on each access.
 */
class TrafficDataUsage : TrafficUsage {
    override val bytesIn: Long
        get() = TrafficStats.getMobileRxBytes()

    override val bytesOut: Long
        get() = TrafficStats.getMobileTxBytes()
}
