/*
 * Publishes network coverage derived from the telephony service state. start resets the cached
 * coverage and subscribes to two sources, the SIM event detector from the shared provider and a
 * PhoneStateListener for service-state changes; stop removes both. Both callbacks map the last
 * known service state to a Coverage and publish only when it differs from the cached coverage, so
 * a SIM event with an unchanged service state publishes nothing. serviceState is written only by
 * the phone listener. getCurrentData reads the live service state when the OS version and
 * permission allow it, otherwise it returns the cached coverage.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager

import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.sim.SimExtraInfo
import com.zalrobex.weplansdk.domain.controller.data.sim.SimState
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.controller.event.detector.provider.getEventDetectorProvider
import com.zalrobex.weplansdk.utils.PermissionUtils

internal class CoverageEventDetector(private val context: Context) : EventDetector<Coverage>() {

    private val simEventDetector by lazy { context.getEventDetectorProvider().simEventDetector }
    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    private val simStatListener by lazy {
        object : EventListener<SimExtraInfo> {
            override fun onNewEvent(event: SimExtraInfo) {
                // Uses the service state cached by the phone listener. Before the first
                // service-state callback that value is -1, which maps to COVERAGE_UNKNOWN.
                val coverage = mapCoverage(serviceState, event.simState)

                if (this@CoverageEventDetector.coverage != coverage) {
                    this@CoverageEventDetector.coverage = coverage
                    updateStatus(coverage)
                }
            }

            override fun onError(error: EventError) {}
        }
    }

    private val coverageListener by lazy {
        object : PhoneStateListener() {
            override fun onServiceStateChanged(serviceState: ServiceState) {
                super.onServiceStateChanged(serviceState)
                // Stored raw so later SIM events can remap it without a new service-state
                // callback.
                this@CoverageEventDetector.serviceState = serviceState.state
                val coverage = mapCoverage(serviceState.state)
                if (this@CoverageEventDetector.coverage != coverage) {
                    this@CoverageEventDetector.coverage = coverage
                    updateStatus(coverage)
                }
            }
        }
    }

    /**
     * Any value outside the four listed service states, including the initial -1, maps to
     * COVERAGE_UNKNOWN.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private fun mapCoverage(
        serviceState: Int,
        state: SimState? = simEventDetector.getCurrentData()?.simState
    ): Coverage {

        return when (serviceState) {
            ServiceState.STATE_IN_SERVICE -> Coverage.COVERAGE_ON
            ServiceState.STATE_OUT_OF_SERVICE -> Coverage.COVERAGE_NULL
            ServiceState.STATE_EMERGENCY_ONLY -> Coverage.COVERAGE_LIMITED
            ServiceState.STATE_POWER_OFF -> Coverage.COVERAGE_OFF
            else -> Coverage.COVERAGE_UNKNOWN
        }
    }

    /**
     * -1 means no service-state callback has arrived since construction.
     */
    private var serviceState: Int = -1
    private var coverage: Coverage = Coverage.COVERAGE_UNKNOWN

    @SuppressLint("MissingPermission")
    override fun getCurrentData(): Coverage? {
        return when(canReadCoverage()) {
            // Reading serviceState needs API 26 or newer and READ_PHONE_STATE, which
            // canReadCoverage checks first. A null result falls back to the cached coverage. The
            // live value is not written back to the cache.
            true -> telephonyManager.serviceState?.state?.let {
                mapCoverage(it)
            } ?: coverage
            false -> coverage
        }
    }

    private fun canReadCoverage(): Boolean {
        return OSVersionUtils.isGreaterOrEqualThanOreo()
                && PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)
    }

    override fun start() {
        // After the reset, the first mapping other than COVERAGE_UNKNOWN counts as a change and is
        // published.
        coverage = Coverage.COVERAGE_UNKNOWN
        simEventDetector.addListener(simStatListener)
        telephonyManager.listen(coverageListener, PhoneStateListener.LISTEN_SERVICE_STATE)
    }

    override fun stop() {
        simEventDetector.removeListener(simStatListener)
        // LISTEN_NONE ends service-state callbacks for this listener.
        telephonyManager.listen(coverageListener, PhoneStateListener.LISTEN_NONE)
    }
}
