/*
 * Builds an SdkConfiguration for the given context and ignores sdkData entirely.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

interface CoreSdkConfigurationFactory {

    fun create(context: Context, sdkData: SdkConfigurationData): SdkConfigurable {
        return SdkConfiguration(context)
    }

}
