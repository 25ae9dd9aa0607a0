package com.zalrobex.user.extension

import com.zalrobex.user.domain.network_operator.NetworkOperator

/**
 * No known operator: codes out of range, so it is never valid.
 */
class EmptyNetworkOperator : NetworkOperator {
    override val mcc: Int = -1
    override val mnc: Int = -1
    override val countryIso: String = ""
}
