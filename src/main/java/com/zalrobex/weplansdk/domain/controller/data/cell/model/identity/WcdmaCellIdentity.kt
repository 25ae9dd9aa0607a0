/*
 * WCDMA cell identity whose countryIdentifier and networkCarrierIdentifier default to mcc and mnc.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

import android.os.Build
import androidx.annotation.RequiresApi

interface WcdmaCellIdentity: CellIdentity {
    val psc: Int
    val lac: Int
    val mcc: Int
    override val countryIdentifier: Int
        get() = mcc
    val mnc: Int
    override val networkCarrierIdentifier: Int
        get() = mnc
    val cid: Int
    /**
     * Only the uarfcn getter is annotated as requiring Android N (API 24).
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val uarfcn: Int
}
