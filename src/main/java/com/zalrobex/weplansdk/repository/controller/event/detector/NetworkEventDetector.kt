/*
 * Tracks the current Network by combining the telephony network type with the coverage reported by
 * a separate coverage detector. start resets state, subscribes to that detector and registers a
 * PhoneStateListener for service state, adding data connection state when READ_PHONE_STATE is
 * granted. stop undoes both subscriptions. Coverage events and data connection changes recompute
 * the stored network through toNetwork, and a service state with a new raw radio technology
 * schedules a delayed recompute. getCurrentData and getLatestStatus compute a fresh value on
 * demand rather than reading the stored field.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.event.EventError
import com.zalrobex.weplansdk.domain.controller.event.EventListener
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.extension.getRawDataRadioTechnology
import com.zalrobex.weplansdk.utils.PermissionUtils
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

internal class NetworkEventDetector(
    private val context: Context,
    private val coverageEventDetector: EventDetector<Coverage>
) : EventDetector<Network>() {

    companion object

    private val coverageListener: EventListener<Coverage> by lazy {
        object: EventListener<Coverage> {
            override fun onNewEvent(event: Coverage) {
                network = toNetwork(telephonyManager.networkType, event)
                updateStatus(network)
            }

            override fun onError(error: EventError) {
                // TODO: Handle error
            }
        }
    }

    /**
     * Coverage wins when it is SIM unavailable, off, null or limited; any other value, including a
     * null coverage, falls back to Network.get on the telephony type. Example: COVERAGE_LIMITED
     * with an LTE type still yields Network.COVERAGE_LIMITED.
     */
    private fun toNetwork(type: Int, coverage: Coverage?): Network {
        return when (coverage) {
            Coverage.COVERAGE_SIM_UNAVAILABLE -> Network.SIM_UNAVAILABLE
            Coverage.COVERAGE_OFF -> Network.COVERAGE_OFF
            Coverage.COVERAGE_NULL -> Network.COVERAGE_NULL
            Coverage.COVERAGE_LIMITED -> Network.COVERAGE_LIMITED
            else -> Network.get(type)
        }
    }

    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    private var network: Network = Network.NETWORK_TYPE_UNKNOWN

    /**
     * -1 means no raw radio technology has been seen yet; start resets it, so the first service
     * state after start that carries a known technology triggers a refresh.
     */
    private var lastRadioTechnology = -1

    override fun getLatestStatus(): EventGetter.Status<Network> {
        return object: EventGetter.Status<Network> {

            override val detectionDate: WeplanDate = WeplanDateUtils.now()
            override val status: Network = toNetwork(telephonyManager.networkType, coverageEventDetector.getCurrentData())

        }
    }

    override fun getCurrentData(): Network {
        return toNetwork(telephonyManager.networkType, coverageEventDetector.getCurrentData())
    }

    private val phoneListener by lazy {
        object: PhoneStateListener() {
            override fun onServiceStateChanged(serviceState: ServiceState?) {
                super.onServiceStateChanged(serviceState)
                val rawRadioTechnology = serviceState?.getRawDataRadioTechnology() ?: -1
                if (rawRadioTechnology != lastRadioTechnology) {
                    refreshNetworkType()
                }
                lastRadioTechnology = rawRadioTechnology
            }

            override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
                super.onDataConnectionStateChanged(state)
                // Captured before the update so that isConnectionChanged compares the callback's
                // type with the type held before this callback.
                val previousType = network.type
                if (state == TelephonyManager.DATA_CONNECTED) {
                    network = toNetwork(networkType, coverageEventDetector.getCurrentData())
                }

                // Notifies only when connected with a type different from the previous one; a
                // connected state with the same type, or any other state, stays silent.
                if (isConnectionChanged(state, networkType, previousType)) {
                    updateStatus(network)
                }
            }
        }
    }

    override fun start() {
        lastRadioTechnology = -1
        // Seeds the stored network from the telephony type alone, without coverage, until a
        // callback recomputes it.
        network = Network.get(telephonyManager.networkType)

        var flags = PhoneStateListener.LISTEN_SERVICE_STATE

        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)) {
            flags = flags or PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        }

        coverageEventDetector.addListener(coverageListener)

        telephonyManager.listen(phoneListener, flags)
    }

    override fun stop() {
        coverageEventDetector.removeListener(coverageListener)

        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Waits two seconds on a background thread, then on the UI thread recomputes the network from
     * the type read at that moment and publishes it.
     */
    private fun refreshNetworkType(): Future<Unit> = doAsync {
        Thread.sleep(2000)
        uiThread {
            network = toNetwork(telephonyManager.networkType, coverageEventDetector.getCurrentData())
            Logger.Log.tag("CellReconnection").info("Network type refresh forced!")
            updateStatus(network)
        }
    }

    // region Check connection states

    private fun isConnectionChanged(state: Int, networkType: Int, old: Int): Boolean =
        state == TelephonyManager.DATA_CONNECTED && networkType != old

    // endregion

}
