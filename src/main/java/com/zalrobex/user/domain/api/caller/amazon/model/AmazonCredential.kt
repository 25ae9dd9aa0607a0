/*
 * Models a cloud access credential that is valid only when both key strings are non-empty and the
 * expiry date has not yet passed.
 */
package com.zalrobex.user.domain.api.caller.amazon.model

import com.zalrobex.utils.date.WeplanDate

interface AmazonCredential {
    val keySecret: String
    val accessKeyId: String
    val expireDate: WeplanDate

    val isExpired: Boolean
        get() = expireDate.isBeforeNow()

    val isAvailable: Boolean
        get() = accessKeyId.isNotEmpty() && keySecret.isNotEmpty()

    val isValid: Boolean
        get() = isAvailable && isExpired.not()

    fun getStreamName(firehoseStream: FirehoseStream): String
}
