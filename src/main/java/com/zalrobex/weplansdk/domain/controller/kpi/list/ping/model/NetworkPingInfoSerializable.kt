/*
 * Adds integer id and idRelationLinePlan fields to NetworkPingInfo for the send payload.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping.model

interface NetworkPingInfoSerializable : NetworkPingInfo {
    val id: Int
    val idRelationLinePlan: Int
}
