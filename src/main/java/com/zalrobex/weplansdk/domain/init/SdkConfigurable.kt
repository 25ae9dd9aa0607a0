package com.zalrobex.weplansdk.domain.init

import com.zalrobex.weplansdk.domain.user.NewUserCallback

/**
 * The SDK's user set-up: checkUser() registers the user when needed, and listeners hear the result.
 */
interface SdkConfigurable {
    fun addListener(callback: NewUserCallback)
    fun removeListener(callback: NewUserCallback)
    fun checkUser()
}
