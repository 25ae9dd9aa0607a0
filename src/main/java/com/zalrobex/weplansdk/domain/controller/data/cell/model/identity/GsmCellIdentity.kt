/*
 * GSM cell identity whose countryIdentifier and networkCarrierIdentifier default to mcc and mnc.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import android.os.Build
import androidx.annotation.RequiresApi

interface GsmCellIdentity: CellIdentity {
    val lac: Int
    val mcc: Int
    override val countryIdentifier: Int
        get() = mcc
    val mnc: Int
    override val networkCarrierIdentifier: Int
        get() = mnc
    val cid: Int

    /**
     * The bsic and arfcn getters are marked as needing Android N (API 24) or later.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val bsic: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val arfcn: Int
}
