package com.zalrobex.weplansdk.domain.controller.notification

import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.view.notification.WeplanNotification

/**
 * Custom data to be added on notifications [com.zalrobex.weplansdk.domain.controller.NotificationUpdate.Data]
 *
 */
internal class CustomNotificationData(override val iconResourceId: Int,
                                      override val notificationType: WeplanNotification,
                                      override val title: String,
                                      override val summary: String? = null
) : NotificationUpdate.Data
