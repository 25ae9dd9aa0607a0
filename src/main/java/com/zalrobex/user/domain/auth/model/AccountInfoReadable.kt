package com.zalrobex.user.domain.auth.model

import com.zalrobex.utils.date.WeplanDate

/**
 * The SDK user's own account: the credentials it logs in with.
 */
interface AccountInfoReadable {
    val username: String
    val password: String
    val creationDate: WeplanDate
}
