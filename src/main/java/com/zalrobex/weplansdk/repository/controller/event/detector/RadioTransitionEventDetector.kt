/*
 * Emits a RadioTechnologyTransition whenever the radio technology reported in the phone's service
 * state changes. Each subclass chooses whether the voice or the data raw value is read. One
 * PhoneStateListener compares that raw integer with the last stored technology. An event is
 * emitted only when the value differs and the phone is in service, and the stored value is then
 * updated. Because stop resets the stored value to unknown, the first in-service state after a
 * restart reports a transition from unknown.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnology
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnologyTransition
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.extension.getRawDataRadioTechnology
import com.zalrobex.weplansdk.extension.getRawVoiceRadioTechnology

sealed class RadioTransitionEventDetector(
    private val context: Context
) : EventDetector<RadioTechnologyTransition>() {

    private val telephonyManager: TelephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Supplies the raw technology integer that the listener compares and maps through
     * RadioTechnology.get.
     */
    abstract fun getRadioTechnology(serviceState: ServiceState): Int

    /**
     * The last technology reported, shared by the listener, which advances it, and stop, which
     * resets it.
     */
    private var radioTechnology: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN

    private val phoneListener: PhoneStateListener by lazy {
        object : PhoneStateListener() {
            override fun onServiceStateChanged(serviceState: ServiceState) {
                super.onServiceStateChanged(serviceState)
                val rawRadioTechnology = getRadioTechnology(serviceState)
                // Service states that are not in service neither emit nor update the stored value.
                // A change that happens while out of service is therefore reported once service
                // returns. For example, with unknown stored and an in-service state carrying a
                // different raw value, this yields unknown to that new technology.
                if (radioTechnology.value != rawRadioTechnology && serviceState.state == ServiceState.STATE_IN_SERVICE) {
                    val newTech = RadioTechnology.get(rawRadioTechnology)
                    // The transition is built before radioTechnology is reassigned, so its from
                    // field keeps the previous technology.
                    RadioTechnologyTransitionImpl(radioTechnology, newTech).apply {
                        radioTechnology = newTech
                        Logger.Log.tag("radioTech").info("Voice radio tech change")
                        updateStatus(this)
                    }
                }

            }
        }
    }

    /**
     * Only the lint warning is suppressed, and this method performs no permission check itself.
     */
    @SuppressLint("MissingPermission")
    override fun start() {
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE)
    }

    override fun stop() {
        radioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
    }

    private class RadioTechnologyTransitionImpl(
        override val from: RadioTechnology,
        override val to: RadioTechnology
    ) : RadioTechnologyTransition {
        /**
         * Stamped at construction, which is the moment the change is detected.
         */
        override val date: WeplanDate = WeplanDateUtils.now()

        override fun toString(): String {
            return "RadioTechnology transition (${WeplanDateUtils.formatDateTime(date)}) From: $from, to: $to"
        }
    }

    /**
     * Tracks the voice side of the service state.
     */
    internal class VoiceRadioTransitionEventDetector(context: Context) : RadioTransitionEventDetector(context) {
        override fun getRadioTechnology(serviceState: ServiceState): Int {
            return serviceState.getRawVoiceRadioTechnology()
        }
    }

    /**
     * Tracks the data side of the service state.
     */
    internal class DataRadioTransitionEventDetector(context: Context) : RadioTransitionEventDetector(context) {
        override fun getRadioTechnology(serviceState: ServiceState): Int {
            return serviceState.getRawDataRadioTechnology()
        }
    }
}
