package com.zalrobex.utils.date

/**
 * The period from startDateTime to endDateTime.
 */
class WeplanInterval(val startDateTime: WeplanDate, val endDateTime: WeplanDate)
