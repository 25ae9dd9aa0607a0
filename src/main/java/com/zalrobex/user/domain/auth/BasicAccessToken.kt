package com.zalrobex.user.domain.auth

import com.zalrobex.utils.date.WeplanDate

/**
 * The access token requests are sent with, as "type token", until its expiry date.
 */
interface BasicAccessToken {
    val token: String
    val type: String
    val expireDate: WeplanDate

    fun hasExpired(): Boolean = expireDate.isBeforeNow()
}
