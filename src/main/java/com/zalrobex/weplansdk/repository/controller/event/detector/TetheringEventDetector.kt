/*
 * Bridges the tethering repository's change callbacks into this detector's status updates. While
 * started, each repository notification re-reads the current tethering status and passes it to
 * updateStatus.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

class TetheringEventDetector(
    private val tetheringRepository: ListeningTetheringRepository): EventDetector<TetheringStatus>() {

    /**
     * A single lambda instance is kept so that stop can remove the same object that start added.
     */
    private val listener: () -> Unit by lazy {
        {
            updateStatus(tetheringRepository.tetheringStatus)
        }
    }

    override fun start() {
        tetheringRepository.addListener(listener)
    }

    override fun stop() {
        tetheringRepository.removeListener(listener)
    }

}
