package com.zalrobex.weplansdk.repository.network_operator

import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

/**
 * The SIM's carrier and the network operator the device is on.
 */
interface NetworkInfoRepository {
    fun getNetworkInfo(): NetworkInfoReadable
}
