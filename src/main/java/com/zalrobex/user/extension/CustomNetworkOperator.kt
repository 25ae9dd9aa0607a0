package com.zalrobex.user.extension

import com.zalrobex.user.domain.network_operator.NetworkOperator

/**
 * The operator reported by the telephony service as one "MCCMNC" text: the first three digits are
 * the country code, the rest the network code; text that doesn't parse gives -1.
 */
class CustomNetworkOperator(networkOperator: String?, networkCountryIso: String?) : NetworkOperator {
    override val mcc: Int = networkOperator?.takeIf { it.length > 3 }?.substring(0, 3)?.toIntOrNull() ?: -1
    override val mnc: Int = networkOperator?.takeIf { it.length > 3 }?.substring(3)?.toIntOrNull() ?: -1
    override val countryIso: String = networkCountryIso.orEmpty()
}
