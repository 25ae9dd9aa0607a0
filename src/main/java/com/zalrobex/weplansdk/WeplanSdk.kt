package com.zalrobex.weplansdk

import android.content.Context

/**
 * Enables the SDK with the given client credentials using this context.
 */
fun Context.enableWeplanSdk(clientId: String, clientSecret: String) {
    WeplanSdk
        .withContext(this)
        .withClientId(clientId)
        .withClientSecret(clientSecret)
        .enable()
}

fun Context.disableWeplanSdk() {
    WeplanSdk
        .withContext(this)
        .disable()
}
