package com.zalrobex.weplansdk.domain.config.repository

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable

/**
 * Keeps the credentials so the SDK can be started again after the process restarts.
 */
interface SdkConfigRepository {
    fun getConfig(): SdkConfigReadable?
    fun saveConfig(sdkConfig: SdkConfigReadable)
}
