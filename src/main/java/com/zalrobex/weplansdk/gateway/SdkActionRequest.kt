package com.zalrobex.weplansdk.gateway

/**
 * Asks the running SDK service to perform an action; the listener runs once, on its reply.
 */
interface SdkActionRequest {
    fun requestSdkAction(sdkAction: SdkAction, arg1: Int, arg2: Int)
    fun requestSdkAction(sdkAction: SdkAction, arg1: Int, arg2: Int, sdkActionListener: (() -> Unit))
}
