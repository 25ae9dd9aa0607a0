/*
 * Wraps TelephonyManager reads that need permissions or newer OS versions so they return empty or
 * false results instead. The operator can come from the manager's own fields or from the first
 * reported cell.
 */
package com.zalrobex.user.extension

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfo
import android.telephony.TelephonyManager

import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.extension.telephony.UserCellIdentity
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger

/**
 * Returns an empty string both when READ_PHONE_STATE is missing and when the subscriber id is
 * null.
 */
@SuppressLint("MissingPermission")
fun TelephonyManager.getSafeSubscriberId(context: Context): String {
    return if (context.isPermissionAvailable().ofReadPhoneState()) {
        this.subscriberId ?: ""
    } else {
        ""
    }
}

@SuppressLint("MissingPermission")
fun TelephonyManager.getSafeCellInfoList(context: Context): List<CellInfo> {
    // Cell info is read only on JellyBeanMR1 or newer and only with coarse location granted.
    // Otherwise, or when the platform returns null, the list is empty.
    val isJellyBeanMr1 = OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1()

    return if (isJellyBeanMr1 && context.isPermissionAvailable().ofCoarseLocation()) {
        this.allCellInfo
            ?: emptyList()
    } else {
        emptyList()
    }
}

val TelephonyManager.networkInfo: NetworkInfoReadable
    get() = TelephonyNetworkInfo(
        this,
        customNetworkOperator
    )

/**
 * Builds a new operator from the current operator string and country ISO on every access.
 */
val TelephonyManager.customNetworkOperator: NetworkOperator
    get() {
        val networkOperator = this.networkOperator
        val networkCountryIso = this.networkCountryIso
        return CustomNetworkOperator(
            networkOperator,
            networkCountryIso
        )
    }

internal fun TelephonyManager.getNetworkOperatorFromCurrentCell(
    context: Context
): NetworkOperator {

    // Below JellyBeanMR2 this skips the cell lookup. Only the first cell in the list is used, and
    // a missing cell is passed on as null.
    val cellIdentity: UserCellIdentity = if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR2()) {
        val cellInfo: CellInfo? = this.getSafeCellInfoList(context).firstOrNull()
        UserCellIdentity.get(cellInfo)
    } else {
        UserCellIdentity.Unknown
    }

    // The mcc and mnc getters query the captured cell identity on each read, and the country ISO
    // is always empty.
    return object: NetworkOperator {
        override val mcc: Int
            get() = cellIdentity.getMcc()
        override val mnc: Int
            get() = cellIdentity.getMnc()
        override val countryIso: String
            get() = ""

        // Mcc and Mnc are applied based on Cell Identity Info
        override fun isValid(): Boolean {
            return super.isValid()
        }
    }
}

fun TelephonyManager.isVowifiCallAvailable(): Boolean {
    return try {
        // getDeclaredMethod finds only methods declared on the runtime class itself. A missing
        // method, a failed invocation or a failed cast is logged and yields false.
        this.javaClass.getDeclaredMethod("isWifiCallingAvailable").invoke(this) as Boolean
    } catch (e: Exception) {
        Logger.Log.error(e, "Error getting Vowifi availability")
        false
    }
}

fun TelephonyManager.isVolteCallAvailable(): Boolean {
    return try {
        // Follows the same reflective lookup as the VoWiFi check, and any exception is logged and
        // yields false.
        this.javaClass.getDeclaredMethod("isVolteAvailable").invoke(this) as Boolean
    } catch (e: Exception) {
        Logger.Log.error(e, "Error getting Volte availability")
        false
    }
}
