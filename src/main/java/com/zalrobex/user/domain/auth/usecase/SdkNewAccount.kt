/*
 * Holds a new account's username and password; creationDate defaults to the construction time.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

data class SdkNewAccount(
    val username: String,
    val password: String,
    val creationDate: WeplanDate = WeplanDateUtils.now()
)
