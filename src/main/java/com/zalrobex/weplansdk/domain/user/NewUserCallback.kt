package com.zalrobex.weplansdk.domain.user

import com.zalrobex.weplansdk.init.WeplanSdkException

/**
 * Hears the outcome of the SDK user's registration.
 */
interface NewUserCallback {
    fun onUserRegistered()
    fun onUserRegistrationError(error: WeplanSdkException)
}
