package com.zalrobex.weplansdk.init

/**
 * Told once the service answers the INIT message: started, or the error that stopped it.
 */
interface WeplanSdkCallback {
    fun onSdkInit()
    fun onSdkError(error: WeplanSdkException)
}
