/*
 * Tracks the tethering state from the system tether-state broadcast and charges the device's total
 * traffic to the active tethering type. The receiver is registered when the first listener is
 * added and unregistered when the last one is removed. Each broadcast first credits the traffic
 * since the previous reading to the status that was current, then takes the new status from the
 * first active interface name and notifies listeners if it changed. getTetheringConsumption
 * credits traffic in the same way and returns the running per-type totals, which are never reset
 * here.
 */
package com.zalrobex.weplansdk.repository.tethering

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.Bundle
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.tethering.ListeningTetheringRepository
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringRepository.TetheringConsumption
import com.zalrobex.weplansdk.domain.controller.data.tethering.TetheringStatus

internal class ReceiverTetheringRepository(private val context: Context) : ListeningTetheringRepository {

    /**
     * The list size controls registration. Adding the same callback twice stores it twice, and
     * removing it once drops only one copy.
     */
    private val listeners: MutableList<() -> Unit> = mutableListOf()

    /**
     * Last tethering status.
     */
    override var tetheringStatus: TetheringStatus = TetheringStatus.UNKNOWN
        private set

    /**
     * Holds the most recent enabled status, so it keeps its value after the status later becomes
     * DISABLED or UNKNOWN.
     */
    private var lastActiveTetheringStatus: TetheringStatus = TetheringStatus.UNKNOWN

    override fun getLastActiveTethering(): TetheringStatus = lastActiveTetheringStatus

    /** Latest total TX and RX bytes. */
    private var totalTxBytes = TrafficStats.getTotalTxBytes()
    private var totalRxBytes = TrafficStats.getTotalRxBytes()

    /**
     * The last readings start equal to the totals taken at construction, so traffic from before
     * creation is never counted.
     */
    private var lastTxBytes = totalTxBytes
    private var lastRxBytes = totalRxBytes


    private var wifiBytesOut = 0L
    private var wifiBytesIn = 0L
    private var usbBytesOut = 0L
    private var usbBytesIn = 0L
    private var bluetoothBytesOut = 0L
    private var bluetoothBytesIn = 0L

    /**
     * stopListening checks this flag so it only unregisters a receiver that was registered. If
     * unregisterReceiver throws, the error is logged and the flag stays true.
     */
    var registeredReceiver: Boolean = false

    /**
     * Add a listener.
     */
    override fun addListener(callback: () -> Unit) {
        listeners.add(callback)
        // Only the first listener registers the receiver; later listeners share it.
        if (listeners.size == 1) {
            startListening()
        }
    }

    /**
     * Remove a listener.
     */
    override fun removeListener(callback: () -> Unit) {
        if (listeners.contains(callback)) {
            listeners.remove(callback)
            if (listeners.size == 0) {
                stopListening()
            }
        }
    }

    /**
     * Start listening for changes.
     * Also registers the BroadcastReceiver.
     */
    private fun startListening() {
        val intentFilter = IntentFilter().apply {
            addAction(TETHER_STATE_INTENT_FILTER)
        }
        context.registerReceiver(tetheringReceiver, intentFilter)
        registeredReceiver = true
    }

    /**
     * Stop listening to changes.
     * Also unregisters the BroadcastReceiver.
     */
    private fun stopListening() {
        try {
            if (registeredReceiver) {
                context.unregisterReceiver(tetheringReceiver)
            }
            registeredReceiver = false
        } catch (e: Exception) {
            Logger.error(e, "Error unregistering tethering receiver")
        }
    }

    /**
     * BroadcastReceiver to get all tethering changes.
     */
    private val tetheringReceiver = object : BroadcastReceiver() {
        /**
         * Whenever a tethering change occurs, call this method.
         */
        override fun onReceive(context: Context?, intent: Intent) {

            val lastStatus = tetheringStatus

            // Consumption is updated before the status changes, so bytes moved since the last
            // reading go to the previous type. For example, after a switch from WIFI to USB, the
            // earlier bytes land in the Wi-Fi counters.
            updateConsumption()
            extractInterfaces(intent)?.let {
                // Only the first interface counts, so ["rndis0", "wlan0"] gives USB. An empty list
                // means DISABLED, and a null list (neither extra present) leaves the status
                // unchanged.
                tetheringStatus = if (it.isNotEmpty()) it[0].toTetheringStatus() else TetheringStatus.DISABLED
            }

            if (tetheringStatus != lastStatus) {
                notifyListeners()
            }

            if (tetheringStatus.isEnabled()) {
                lastActiveTetheringStatus = tetheringStatus
            }
        }
    }

    /**
     * Returns the list of tethering interfaces found in the intent extras.
     */
    private fun extractInterfaces(intent: Intent): List<String>? {
        // The old key is checked first; the new key is read only when the old one is absent.
        val extras: Bundle = intent.extras
        val activeArray = extras.getStringArrayList(ACTIVE_TETHER_PARAM_OLD)
        return activeArray ?: extras.getStringArrayList(ACTIVE_TETHER_PARAM_NEW)
    }

    /**
     * Return a [TetheringStatus] from the given interface name.
     */
    private fun String.toTetheringStatus(): TetheringStatus {
        // Matching is by substring in the order Wi-Fi, USB, Bluetooth. For example, "wlan0" gives
        // WIFI and a name matching none gives UNKNOWN.
        return when {
            contains(WIFI_INTERFACE_PREFIX) -> TetheringStatus.WIFI
            contains(USB_INTERFACE_PREFIX) -> TetheringStatus.USB
            contains(BLUETOOTH_INTERFACE_PREFIX) -> TetheringStatus.BLUETOOTH
            else -> TetheringStatus.UNKNOWN
        }
    }

    /**
     * Notify all listeners some data has been received.
     */
    private fun notifyListeners() {
        Logger.info("Tethering DataGenerator Notify New Data!!!!! -> $tetheringStatus")
        listeners.forEach { it.invoke() }
    }


    /**
     * Update consumption values.
     * Grab total consumption from the system and compare it with [lastTxBytes]
     * and [lastRxBytes].
     */
    private fun updateConsumption() {
        totalRxBytes = TrafficStats.getTotalRxBytes()
        totalTxBytes = TrafficStats.getTotalTxBytes()

        // This is the status from before any change in the current broadcast. For DISABLED or
        // UNKNOWN the delta is dropped, but the last readings still advance, so those bytes are
        // never credited later.
        when (tetheringStatus) {
            TetheringStatus.WIFI -> accumulateWifi()
            TetheringStatus.USB -> accumulateUsb()
            TetheringStatus.BLUETOOTH -> accumulateBluetooth()
            else -> {
            }
        }

        lastRxBytes = totalRxBytes
        lastTxBytes = totalTxBytes
    }

    private fun accumulateWifi() {
        wifiBytesIn += getRxDelta()
        wifiBytesOut += getTxDelta()
    }

    private fun accumulateUsb() {
        usbBytesIn += getRxDelta()
        usbBytesOut += getTxDelta()
    }

    private fun accumulateBluetooth() {
        bluetoothBytesIn += getRxDelta()
        bluetoothBytesOut += getTxDelta()
    }

    /**
     * The deltas cover all device traffic between readings, not only tethered traffic. Example: a
     * last reading of 1000 and a total of 1500 give 500.
     */
    private fun getRxDelta() = totalRxBytes - lastRxBytes
    private fun getTxDelta() = totalTxBytes - lastTxBytes

    /**
     * Get tethering consumption.
     * Calls update consumption and returns the consumption of each tethering type with traffic.
     */
    override fun getTetheringConsumption(): List<TetheringConsumption> {
        // Credits the traffic up to now to the current status before the totals are read.
        updateConsumption()
        // Types with zero bytes in both directions are filtered out, so the list is empty when
        // nothing was tethered.
        return listOf(
            TetheringConsumption(TetheringStatus.WIFI, wifiBytesIn, wifiBytesOut),
            TetheringConsumption(TetheringStatus.USB, usbBytesIn, usbBytesOut),
            TetheringConsumption(TetheringStatus.BLUETOOTH, bluetoothBytesIn, bluetoothBytesOut)
        ).filter { it.hasTraffic() }
    }

    private fun TetheringConsumption.hasTraffic(): Boolean {
        return bytesIn > 0 || bytesOut > 0
    }

    companion object {

        private const val TETHER_STATE_INTENT_FILTER = "android.net.conn.TETHER_STATE_CHANGED"

        /**
         * Extra holding the active interface list, tried before ACTIVE_TETHER_PARAM_NEW.
         */
        private const val ACTIVE_TETHER_PARAM_OLD = "activeArray"

        private const val ACTIVE_TETHER_PARAM_NEW = "tetherArray"

        // Interfaces
        private const val WIFI_INTERFACE_PREFIX = "wlan"
        /**
         * Each prefix is matched with contains, so it may appear anywhere in the interface name.
         */
        private const val BLUETOOTH_INTERFACE_PREFIX = "bt"
        private const val USB_INTERFACE_PREFIX = "rndis"

    }
}
