/*
 * Creates the tethering repository. Each call returns a new ReceiverTetheringRepository, so
 * listeners and byte counters are not shared between instances.
 */
package com.zalrobex.weplansdk.repository.tethering

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository

internal class TetheringRepositoryFactory {
    companion object {
        fun create(context: Context): ListeningTetheringRepository {
            return ReceiverTetheringRepository(context)
        }
    }
}
