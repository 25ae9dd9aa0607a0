package com.zalrobex.user.extension

import android.telephony.TelephonyManager
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

/**
 * SIM carrier and country as the telephony service reports them ("Unknown" when it doesn't).
 */
class TelephonyNetworkInfo(
    telephonyManager: TelephonyManager?,
    override val networkOperator: NetworkOperator?
) : NetworkInfoReadable {
    override val simCarrierName: String = telephonyManager?.simOperatorName ?: "Unknown"
    override val simCountryIso: String = telephonyManager?.simCountryIso ?: "Unknown"
}
