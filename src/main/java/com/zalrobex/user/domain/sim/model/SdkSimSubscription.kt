package com.zalrobex.user.domain.sim.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

/**
 * A SIM the SDK knows, with the device and line plan relations the server gave it.
 */
interface SdkSimSubscription : AccountExtraDataReadable {
    val subscriberId: String
    val iccId: String
    val mcc: Int
    val mnc: Int
    val carrierName: String
    val countryIso: String
}
