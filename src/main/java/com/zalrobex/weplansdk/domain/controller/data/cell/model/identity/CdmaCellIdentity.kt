/*
 * A CDMA cell's identity: base station, network and system ids, plus integer position.
 */
package com.zalrobex.weplansdk.domain.controller.data.cell.model.identity

interface CdmaCellIdentity : CellIdentity {
    val basestationId: Int
    val networkId: Int
    val systemId: Int
    val latitude: Int
    val longitude: Int
}
