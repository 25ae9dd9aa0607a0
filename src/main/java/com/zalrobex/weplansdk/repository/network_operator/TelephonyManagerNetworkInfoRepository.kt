/*
 * Finds the current network operator by trying three sources in turn, and pairs it with the SIM
 * carrier name and SIM country ISO. The TelephonyManager and the cell identity repository are
 * created lazily, so constructing this repository does not look up any system service. The first
 * valid operator wins, taken from the custom extension, then the current cell, then stored cell
 * identities. If none of them is valid, the operator handed to SimNetworkInfo may be invalid or
 * null.
 */
package com.zalrobex.weplansdk.repository.network_operator

import android.content.Context
import android.telephony.TelephonyManager

import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.extension.customNetworkOperator
import com.zalrobex.user.extension.getNetworkOperatorFromCurrentCell
import com.zalrobex.weplansdk.domain.controller.data.cell.repository.CellIdentityRepository
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepositoryFactory

internal class TelephonyManagerNetworkInfoRepository(context: Context) : NetworkInfoRepository {

    private val context: Context = context
    private val telephonyManager: TelephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    private val cellIdentityRepository: CellIdentityRepository by lazy { CellDataRepositoryFactory.createCellIdentityRepository(context) }

    override fun getNetworkInfo(): NetworkInfoReadable {

        var networkOperator: NetworkOperator? = telephonyManager.customNetworkOperator
        if (networkOperator?.isValid() != true) {
            // This overwrites the earlier candidate even when the current-cell lookup returns
            // null.
            networkOperator = telephonyManager.getNetworkOperatorFromCurrentCell(context)
        }

        if (networkOperator?.isValid() != true) {
            // A null from the stored identities keeps whatever the current-cell step produced.
            networkOperator = getNetworkOperatorFromCellIdentityRepository() ?: networkOperator
        }

        return SimNetworkInfo(telephonyManager, networkOperator)
    }

    private fun getNetworkOperatorFromCellIdentityRepository(): NetworkOperator? {
        // Entries whose countryIdentifier is -1 are skipped, and mcc and mnc come from the first
        // remaining entry.
        return cellIdentityRepository.get().firstOrNull { it.countryIdentifier != -1 }?.let {
            object : NetworkOperator {
                override val mcc: Int
                    get() = it.countryIdentifier
                override val mnc: Int
                    get() = it.networkCarrierIdentifier
                override val countryIso: String
                    get() = ""
            }
        }
    }

    private class SimNetworkInfo(telephonyManager: TelephonyManager?,
                                 override val networkOperator: NetworkOperator?): NetworkInfoReadable {
        /**
         * If there is no TelephonyManager, or it reports null, both SIM fields become "Unknown".
         */
        override val simCarrierName: String = telephonyManager?.simOperatorName ?: "Unknown"
        override val simCountryIso: String = telephonyManager?.simCountryIso ?: "Unknown"
    }

}
