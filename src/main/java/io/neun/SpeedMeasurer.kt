/*
 * Estimates transmit speed by running a GatewayPinger for durationMs and sampling the bytes sent,
 * with a nanosecond timestamp, about every 20 ms while it runs. calculateSpeeds turns each pair of
 * neighbouring samples into a rate in megabits per second. trimmedAverage averages a middle slice
 * of those rates, dropping roughly the first 40% and the last 20%. The optional listener gets
 * progress during the loop and the final figures once pinging stops, and the same average is
 * returned.
 */
package io.neun

import android.content.Context
import android.net.TrafficStats
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min

class SpeedMeasurer {
    interface Listener {
        /**
         * Called periodically while measuring; [progress] is capped at 100.
         */
        fun onProgress(progress: Float, averageSpeed: Float, speeds: ArrayList<Float>)

        /**
         * Called once measuring has finished.
         */
        fun onCompleted(averageSpeed: Float, speeds: ArrayList<Float>)
    }

    suspend fun measureSpeed(
        context: Context,
        scope: CoroutineScope,
        durationMs: Long,
        listener: Listener?
    ): Float {
        val bytesSent = ArrayList<Long>()
        val times = ArrayList<Long>()

        // Use the per-UID counter when it is supported, otherwise the pinger's own byte count
        val useUidTxBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid()) != -1L

        val gatewayPinger = GatewayPinger()
        gatewayPinger.prepareSocket(context)
        gatewayPinger.startPinging(context, scope, durationMs)
        // The baseline sample is taken right after pinging starts. The per-UID counter includes
        // every byte the app sends during the run, not only the pings.
        bytesSent.add(if (useUidTxBytes) TrafficStats.getUidTxBytes(android.os.Process.myUid()) else gatewayPinger.getTotalBytesSent())
        times.add(System.nanoTime())

        var index = 0
        while (gatewayPinger.isRunning()) {
            // SystemClock.sleep blocks the thread rather than suspending. The real gap between
            // samples comes from nanoTime.
            SystemClock.sleep(20)

            bytesSent.add(if (useUidTxBytes) TrafficStats.getUidTxBytes(android.os.Process.myUid()) else gatewayPinger.getTotalBytesSent())
            times.add(System.nanoTime())

            // index % 1 is always 0, so progress is reported on every pass from index 2, when at
            // least three intervals exist.
            if (index > 1 && index % 1 == 0) {
                val speeds = calculateSpeeds(bytesSent, times)
                val avgSpeed = trimmedAverage(speeds)
                // Assumes 20 ms per pass. With durationMs 2000 and index 9, this gives 20 × 10 ×
                // 100 / 2000 = 10.
                var progress = 20F * (index + 1) * 100 / durationMs
                if (progress > 100) progress = 100F

                listener?.onProgress(progress, avgSpeed, speeds)
            }
            index++
        }

        // If the pinger stopped before the loop ran, only one sample exists, speeds is empty and
        // the average is NaN.
        val speeds = calculateSpeeds(bytesSent, times)
        val avgSpeed = trimmedAverage(speeds)
        listener?.onCompleted(avgSpeed, speeds)
        return avgSpeed
    }

    fun calculateSpeeds(bytesSent: ArrayList<Long>, times: ArrayList<Long>): ArrayList<Float> {
        val speeds = ArrayList<Float>()
        for (idx in 1..<min(bytesSent.size, times.size)) {
            // Bytes × 8 × 1000 over nanoseconds gives megabits per second. For example, 25,000
            // bytes in 20,000,000 ns gives 25,000 × 8000 / 20,000,000 = 10.
            speeds.add(((bytesSent[idx] - bytesSent[idx - 1]).toFloat() * 1000 * 8) / (times[idx] - times[idx - 1]).toFloat())
        }

        return speeds
    }

    /**
     * Computes a trimmed sub-range of the list and returns the average of its values.
     */
    fun trimmedAverage(list: ArrayList<Float>): Float {
        var from = 0
        var toExclusive = list.size

        if (list.size > 2) {
            // Ten rates keep indices 4 to 7, and three rates keep only index 1. Lists of two or
            // fewer rates are averaged whole.
            from = (list.size.toDouble() * 0.4).toInt()
            toExclusive = (list.size.toDouble() * 0.8).toInt()

            if (from == 0) from = 1
            // Together with the line above, this always drops at least the first and the last
            // rate.
            if (toExclusive == list.size) toExclusive--
        }
        return list.subList(from, toExclusive).average().toFloat()
    }
}
