package com.zalrobex.weplansdk.domain.controller.data.tethering

/**
 * The device's tethering state and the bytes shared over each kind of tethering.
 */
interface TetheringRepository {
    val tetheringStatus: TetheringStatus
    fun getLastActiveTethering(): TetheringStatus
    fun getTetheringConsumption(): List<TetheringConsumption>

    class TetheringConsumption(val tetheringStatus: TetheringStatus, val bytesIn: Long, val bytesOut: Long)
}
