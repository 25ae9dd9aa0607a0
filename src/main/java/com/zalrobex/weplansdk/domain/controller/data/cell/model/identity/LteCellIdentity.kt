/*
 * LTE cell identity that maps countryIdentifier to mcc and networkCarrierIdentifier to mnc by
 * default.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import android.os.Build
import androidx.annotation.RequiresApi

interface LteCellIdentity: CellIdentity {
    val ci: Int
    val tac: Int
    val pci: Int
    val mcc: Int
    override val countryIdentifier: Int
        get() = mcc
    val mnc: Int
    override val networkCarrierIdentifier: Int
        get() = mnc
    /**
     * The earfcn getter is annotated as requiring Android N (API 24).
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val earfcn: Int
}
