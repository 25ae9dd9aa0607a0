package com.zalrobex.weplansdk.view.notification

/**
 * The kinds of content the service notification can show.
 */
sealed class WeplanNotification {
    object NetworkInfo : WeplanNotification()
}
