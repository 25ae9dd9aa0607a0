package com.zalrobex.user.domain.network_operator

/**
 * A mobile network: country code (mcc), network code (mnc) and country ISO.
 */
interface NetworkOperator {
    val mcc: Int
    val mnc: Int
    val countryIso: String

    /**
     * Unknown codes are stored as out-of-range values (such as Int.MAX_VALUE), which are not valid.
     */
    fun isValid(): Boolean = mcc in 1..999 && mnc in 0..999
}
