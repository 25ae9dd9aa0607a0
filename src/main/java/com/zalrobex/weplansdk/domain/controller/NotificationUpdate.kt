package com.zalrobex.weplansdk.domain.controller

import com.zalrobex.weplansdk.view.notification.WeplanNotification

/**
 * Something shown in the service notification; refresh() recomputes getData() and shows it.
 */
interface NotificationUpdate {
    fun refresh()
    fun getData(): Data

    interface Data {
        val iconResourceId: Int
        val notificationType: WeplanNotification
        val title: String
        val summary: String?
    }
}
