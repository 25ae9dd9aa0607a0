package com.zalrobex.weplansdk.domain.controller.data.wifi.provider

/**
 * How long a looked-up Wi-Fi provider stays valid, and whether SSIDs may be kept.
 */
interface WifiProviderSettings {
    fun getExpireTimeInMillis(): Long
    fun getUnknownExpireTimeInMillis(): Long
    fun isSsidInfoEnabled(): Boolean
}
