package com.zalrobex.weplansdk.repository.config.datasource

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable

/**
 * Stored credentials; create builds the stored type from any config without saving it.
 */
interface SdkConfigDataSource<CONFIG : SdkConfigReadable> {
    fun get(): CONFIG?
    fun create(sdkConfig: SdkConfigReadable): CONFIG
    fun save(sdkConfig: SdkConfigReadable)
    fun clear()
}
