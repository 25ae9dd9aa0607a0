package com.zalrobex.weplansdk.repository.ping.datasource

/**
 * Takes one ping measurement; null when it could not be taken.
 */
interface PingAcquisitionDataSource<PING> {
    fun get(url: String, count: Int, intervalInSeconds: Double): PING?
}
