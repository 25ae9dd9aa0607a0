package com.zalrobex.weplansdk.domain.controller.data.internet.model

/**
 * The device's total mobile traffic counters since boot.
 */
interface TrafficUsage {
    val bytesIn: Long
    val bytesOut: Long
}
