package com.zalrobex.weplansdk.domain.init

/**
 * The factory this build uses: the core configuration.
 */
object SdkConfigurationFactory : CoreSdkConfigurationFactory
