package com.zalrobex.weplansdk.domain.controller.data.tethering

/**
 * A tethering repository that calls its listeners when the tethering state changes.
 */
interface ListeningTetheringRepository : TetheringRepository {
    fun addListener(callback: () -> Unit)
    fun removeListener(callback: () -> Unit)
}
