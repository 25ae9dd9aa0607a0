package com.zalrobex.user.domain.api.caller.amazon

/**
 * Log tag of the Firehose calls.
 */
val firehoseTag = "Firehose"
