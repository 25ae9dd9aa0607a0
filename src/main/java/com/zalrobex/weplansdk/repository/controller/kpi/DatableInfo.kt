package com.zalrobex.weplansdk.repository.controller.kpi

import com.zalrobex.utils.date.WeplanDate

/**
 * Anything stamped with the date it describes.
 */
interface DatableInfo {
    val date: WeplanDate
}
