package com.zalrobex.weplansdk.domain.config.model

/**
 * The client credentials the SDK was enabled with.
 */
interface SdkConfigReadable {
    val clientId: String
    val clientSecret: String
}
