/*
 * Tracks battery state from system broadcasts and publishes BatteryInfo snapshots. start resets
 * the cached fields to their sentinel values and registers one receiver for battery-changed and
 * power connect and disconnect actions; stop unregisters that same receiver, so each stop must
 * follow a start. Battery-changed broadcasts refresh the cached fields and publish only when the
 * level or plugged status moved, while power events republish the cache as it stands.
 * getCurrentData turns the cached raw ints into the enum-typed snapshot.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryHealth
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryPluggedStatus
import com.zalrobex.weplansdk.domain.controller.data.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector

internal class BatteryEventDetector(private val context: Context) : EventDetector<BatteryInfo>() {

    /**
     * -1 marks "no broadcast seen yet". Because start restores it, the first broadcast carrying a
     * level extra differs and is published.
     */
    private var level = -1
    /**
     * Holds the ratio from extractPercentage, e.g. level 45 with scale 100 gives 0.45. It stays
     * -1.0 until the first published battery broadcast.
     */
    private var percentage = -1.0f
    private var status = BatteryStatus.UNKNOWN.value
    private var temperature = -1
    private var health = BatteryHealth.BATTERY_HEALTH_UNKNOWN.value
    private var pluggedStatus = BatteryPluggedStatus.UNKNOWN.value

    /**
     * Built once lazily so start and stop register and unregister the same instance. Intents with
     * any other action are ignored.
     */
    private val batteryReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                when (intent.action) {
                    Intent.ACTION_BATTERY_CHANGED -> onBatteryChanged(intent)
                    Intent.ACTION_POWER_CONNECTED -> onPowerChanged()
                    Intent.ACTION_POWER_DISCONNECTED -> onPowerChanged()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Resetting here keeps a restart from comparing new broadcasts against values cached before
     * the previous stop. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally
     * delivers the latest one at once.
     */
    override fun start() {
        level = -1
        percentage = -1.0f
        status = BatteryStatus.UNKNOWN.value
        temperature = -1
        health = BatteryHealth.BATTERY_HEALTH_UNKNOWN.value
        pluggedStatus = BatteryPluggedStatus.UNKNOWN.value

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        context.registerReceiver(batteryReceiver, intentFilter)
    }

    /**
     * Unregistering a receiver that is not registered throws, so this depends on a matching
     * earlier start.
     */
    override fun stop() {
        context.unregisterReceiver(batteryReceiver)
    }

    private fun onBatteryChanged(intent: Intent) {
        // The previous level and plugged status are kept because they decide whether this
        // broadcast is published at all.
        val currentLevel = level
        val currentPluggedStatus = pluggedStatus

        // Status, temperature, health and plugged status are refreshed on every broadcast. They
        // only reach listeners on a level or plugged status change, or a power connect or
        // disconnect.
        level = extractLevel(intent)
        status = extractStatus(intent)
        temperature = extractTemperature(intent)
        health = extractHealth(intent)
        pluggedStatus = extractPluggedStatus(intent)

        // Percentage is only recalculated and notified when the level or plugged status changes
        if (level != currentLevel || pluggedStatus != currentPluggedStatus) {
            // Reads level and scale from the intent again rather than reusing the cached level.
            percentage = extractPercentage(intent)
            // Example: level goes from 80 to 81 with the plugged status unchanged, so a new
            // snapshot with percentage 0.81 at scale 100 is published.
            updateStatus(getCurrentData())
        }
    }

    /**
     * Publishes the cached snapshot. Its plugged status may still be the one from the last
     * ACTION_BATTERY_CHANGED; the next one, with the new plugged status, is published too.
     */
    private fun onPowerChanged() {
        updateStatus(getCurrentData())
    }

    /**
     * The level itself is not exposed, only the derived percentage. Before any broadcast the
     * snapshot carries -1.0, -1 and the UNKNOWN enum values.
     */
    override fun getCurrentData(): BatteryInfo = BatteryInfoData(
        percentage = percentage,
        status = BatteryStatus.get(status),
        rawTemperature = temperature,
        health = BatteryHealth.get(health),
        pluggedStatus = BatteryPluggedStatus.get(pluggedStatus)
    )

    private fun extractLevel(intent: Intent): Int {
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
    }

    private fun extractTemperature(intent: Intent): Int {
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
    }

    /**
     * A missing extra falls back to the platform's unknown-health constant.
     */
    private fun extractHealth(intent: Intent): Int {
        return intent.getIntExtra(
            BatteryManager.EXTRA_HEALTH,
            BatteryManager.BATTERY_HEALTH_UNKNOWN
        )
    }

    private fun extractPluggedStatus(intent: Intent): Int {
        // A missing extra yields the UNKNOWN value, the same one start resets the field to.
        return intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryPluggedStatus.UNKNOWN.value)
    }

    private fun extractPercentage(intent: Intent): Float {
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toFloat() /
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()
    }

    private fun extractStatus(intent: Intent): Int {
        return intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
    }

    /**
     * Immutable snapshot, so later field updates in the detector do not change data that was
     * already published.
     */
    private class BatteryInfoData(
        override val percentage: Float,
        override val status: BatteryStatus,
        override val rawTemperature: Int,
        override val health: BatteryHealth,
        override val pluggedStatus: BatteryPluggedStatus
    ) : BatteryInfo {
        override fun toString(): String =
            "Battery: $percentage% - ${status.readableName} ($rawTemperature) [${health.readableName}]"
    }
}
