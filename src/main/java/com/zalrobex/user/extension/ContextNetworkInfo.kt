package com.zalrobex.user.extension

import android.content.Context
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

/**
 * The network info of the device the context runs on.
 */
class ContextNetworkInfo(
    context: Context,
    networkOperator: NetworkOperator?
) : NetworkInfoReadable by TelephonyNetworkInfo(
    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?,
    networkOperator
)
