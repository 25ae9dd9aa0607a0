package com.zalrobex.weplansdk.domain.controller.data.radio

import com.zalrobex.utils.date.WeplanDate

/**
 * A change of radio technology and when it was seen.
 */
interface RadioTechnologyTransition {
    val from: RadioTechnology
    val to: RadioTechnology
    val date: WeplanDate
}
