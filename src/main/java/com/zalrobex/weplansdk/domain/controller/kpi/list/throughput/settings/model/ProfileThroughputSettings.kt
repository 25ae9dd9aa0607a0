package com.zalrobex.weplansdk.domain.controller.kpi.list.throughput.settings.model

import com.zalrobex.weplansdk.domain.controller.data.net.Connection
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage

/**
 * The throughput settings of each kind of network; a missing profile means no sessions there.
 */
interface ProfileThroughputSettings {
    val profile2G: ThroughputSettings?
    val profile3G: ThroughputSettings?
    val profile4G: ThroughputSettings?
    val profileWifi: ThroughputSettings?

    /**
     * Wi-Fi takes the Wi-Fi profile; any mobile connection the profile of its network's
     * generation.
     */
    fun get(connection: Connection, network: Network): ThroughputSettings? = when {
        connection.isWifi() -> profileWifi
        connection.isAnyMobile() -> when (network.coverage) {
            NetworkCoverage.COVERAGE_2G -> profile2G
            NetworkCoverage.COVERAGE_3G -> profile3G
            NetworkCoverage.COVERAGE_4G -> profile4G
            else -> null
        }
        else -> null
    }
}
