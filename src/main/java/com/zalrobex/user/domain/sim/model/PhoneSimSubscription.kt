package com.zalrobex.user.domain.sim.model

/**
 * A SIM the phone holds, as the telephony service reports it.
 */
interface PhoneSimSubscription {
    val subscriptionId: Int
    val subscriberId: String
    val iccId: String
    val mcc: Int
    val mnc: Int
    val carrierName: String
    val displayName: String
    val countryIso: String
}
