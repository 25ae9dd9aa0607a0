/*
 * Picks a configuration by whether ExtendedSdk holds an account repository, falling back to
 * SdkConfiguration when none is set, while sdkData goes unused.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

interface ExtendedSdkConfigurationFactory {

    fun create(context: Context, sdkData: SdkConfigurationData): SdkConfigurable {
        return ExtendedSdk.getAccountRepository()?.let {
            ExtendedSdkConfiguration?: SdkConfiguration(context)
        } ?: SdkConfiguration(context)
    }

}
