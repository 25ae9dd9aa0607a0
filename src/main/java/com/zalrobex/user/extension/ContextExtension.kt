/*
 * Adds Context shortcuts for permission checks and network info. The operator comes from the
 * TelephonyManager's own operator fields, falling back to the current cell's identity when those
 * are not valid.
 */
package com.zalrobex.user.extension

import android.content.Context
import android.telephony.TelephonyManager

import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

/**
 * Builds a new checker on each call, so every check reads the current grant state.
 */
fun Context.isPermissionAvailable() = PermissionAvailability(this)

val Context.networkInfo: NetworkInfoReadable
    get() = ContextNetworkInfo(
        this,
        this.resolveNetworkOperator()
    )

/**
 * Returns an EmptyNetworkOperator when the telephony service cannot be obtained.
 */
private fun Context.resolveNetworkOperator(): NetworkOperator {
    val telephonyManager =
        this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            ?: return EmptyNetworkOperator()


    val networkOperator = telephonyManager.customNetworkOperator
    if (!networkOperator.isValid()) {
        // Fall back to the operator reported by the current cell
        return telephonyManager.getNetworkOperatorFromCurrentCell(this)
    }

    return networkOperator
}
