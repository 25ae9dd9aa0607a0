/*
 * Reports the device's ringer mode as a RingerMode value. It emits once at start and again on each
 * ringer-mode-changed broadcast. Both paths read the current value from AudioManager through
 * getCurrentData. The stop method unregisters the broadcast receiver.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.zalrobex.weplansdk.domain.controller.data.RingerMode
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

internal class RingerModeEventDetector(private val context: Context) : EventDetector<RingerMode>() {

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val ringerModeReceiver: BroadcastReceiver by lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Only the ringer mode action triggers a new read, and other intents are ignored.
                if (intent.action == AudioManager.RINGER_MODE_CHANGED_ACTION) {
                    updateStatus(getCurrentData())
                }
            }
        }
    }

    override fun getCurrentData(): RingerMode {
        // Any integer other than the three known modes maps to Unknown.
        return when(audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT -> RingerMode.Silent
            AudioManager.RINGER_MODE_VIBRATE -> RingerMode.Vibrate
            AudioManager.RINGER_MODE_NORMAL -> RingerMode.Normal
            else -> RingerMode.Unknown
        }
    }

    override fun start() {
        val filter = IntentFilter()
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        context.registerReceiver(ringerModeReceiver, filter)
        // Emitting the current mode right away gives listeners a value without waiting for the
        // first change broadcast.
        updateStatus(getCurrentData())
    }

    override fun stop() {
        // This call must follow start, because Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        context.unregisterReceiver(ringerModeReceiver)
    }
}
