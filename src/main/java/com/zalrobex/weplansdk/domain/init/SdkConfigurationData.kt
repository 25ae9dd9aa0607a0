package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

/**
 * What the configuration factory gets to build the SDK's configuration.
 */
class SdkConfigurationData(val getNetworkInfo: () -> NetworkInfoReadable)
