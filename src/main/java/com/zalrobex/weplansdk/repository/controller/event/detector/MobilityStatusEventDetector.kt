/*
 * Relays mobility status changes from the injected MobilityStatusRepository to this detector's
 * listeners. Building the detector resolves the repository and calls its init. start adds one
 * fixed MobilityListener and stop removes that same listener. Each status the listener receives is
 * logged to the database under the MobilityStatus key with its name, then passed to updateStatus.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityListener
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatusRepository
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Event detector for mobility.
 */
internal class MobilityStatusEventDetector(private val context: Context): EventDetector<MobilityStatus>() {

    private val mobilityStatusRepository: MobilityStatusRepository by lazy { context.getRepositoryInjector().mobilityStatusRepository }

    /**
     * Forces the lazy repository to resolve during construction, so creating the detector already
     * initialises the repository even if start is never called.
     */
    init {
        mobilityStatusRepository.init()
    }

    private val mobilityListener: MobilityListener =
        object : MobilityListener {
            override fun onMobilityStatusChanged(mobilityStatus: MobilityStatus) {
                LoggerPersist.Log.info("Updated MobilityStatus")
                    .saveToDatabase(
                        "MobilityStatus",
                        mobilityStatus.name
                    )

                updateStatus(mobilityStatus)
            }
        }

    override fun start() {
        mobilityStatusRepository.addListener(mobilityListener)
    }

    override fun stop() {
        mobilityStatusRepository.removeListener(mobilityListener)
    }
}
