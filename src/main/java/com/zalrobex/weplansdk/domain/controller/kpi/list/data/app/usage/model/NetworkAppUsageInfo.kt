/*
 * Extends app usage info with the time and network type under which the usage was recorded.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.usage.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.kpi.list.data.app.AppUsageInfoReadable

interface NetworkAppUsageInfo : AppUsageInfoReadable {
    val dateTime: WeplanDate
    val network: Network
}
