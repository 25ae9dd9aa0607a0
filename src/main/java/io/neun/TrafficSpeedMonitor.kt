package io.neun

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Measures the app's traffic over a fixed period, sampling it on a ticker
 * and emitting progress and result events.
 */
class TrafficSpeedMonitor {
    var transferredBytes = 0L
    private val uid = Process.myUid()
    private var startTxBytes = 0L
    private var useTrafficStats = true
    private val calculator = HrvCalculator()
    var speeds: ArrayList<Float>? = null
    var averageSpeed: Float? = null
    var stability: Float? = null
    var elapsedMillis: Long? = null

    suspend fun measure(
        scope: CoroutineScope,
        url: String,
        samplePeriod: Int,
        windowSize: Int,
        emitterFlow: MutableSharedFlow<SpeedTestEvent>,
    ) {
        // A negative count means TrafficStats cannot report this uid, so the flows fed by the load
        // tasks are used instead.
        startTxBytes = TrafficStats.getUidTxBytes(uid)
        if (startTxBytes < 0) {
            // Nothing resets this, so later calls on the same instance also use the flow fallback.
            useTrafficStats = false
        }

        // These are non-null only in fallback mode; otherwise the load tasks receive null.
        val firstCounter = if (!useTrafficStats) MutableStateFlow(0L) else null
        val secondCounter = if (!useTrafficStats) MutableStateFlow(0L) else null

        var firstStreamBytes = 0L
        var secondStreamBytes = 0L

        // Start collectors
        val firstCollector = if (!useTrafficStats) {
            scope.launch {
                firstCounter?.collect { bytes ->
                    firstStreamBytes = bytes
                }
            }
        } else null

        val secondCollector = if (!useTrafficStats) {
            scope.launch {
                secondCounter?.collect { bytes ->
                    secondStreamBytes = bytes
                }
            }
        } else null

        // Ticker flow that pauses before each tick
        val tickDelay = 2L  // 2ms delay between ticks
        // This range never finishes in practice, so the loop ends only when it cancels itself
        // after stopTime.
        val ticker = (0..Int.MAX_VALUE).asFlow()
            .onEach { kotlinx.coroutines.delay(tickDelay) }

        // For example, 10 seconds gives 10_000_000_000 ns.
        val slotDurationNs = samplePeriod.seconds.inWholeNanoseconds
        var timer = slotDurationNs

        val startTime = SystemClock.elapsedRealtimeNanos()
        // Both load tasks share this deadline, so traffic stops when sampling stops.
        val stopTime = startTime + timer

        // Start the two load tasks
        val firstUploadJob = TrafficLoadTask().start(scope, url, stopTime, firstCounter)
        val secondUploadJob = TrafficLoadTask().start(scope, url, stopTime, secondCounter)

        val completionSignal = CompletionSignal()

        // Sampling loop
        val samples = ArrayList<Long>()
        val times = ArrayList<Long>()

        scope.launch {
            ticker.collect { tick ->
                // Measure traffic accumulated since the start
                if (useTrafficStats) {
                    val currentBytes = TrafficStats.getUidTxBytes(uid)
                    // This is the running total since the start, not a per-tick delta, because
                    // startTxBytes stays fixed.
                    transferredBytes = currentBytes - startTxBytes
                } else {
                    // Combine the bytes of both streams
                    transferredBytes = firstStreamBytes + secondStreamBytes
                }

                // NOTE: We do NOT reset startTxBytes here
                // The baseline stays fixed from test start, and we calculate delta each time

                samples.add(transferredBytes)
                val elapsedTime = SystemClock.elapsedRealtimeNanos() - startTime
                times.add(elapsedTime)
                // For example, 1_500_000_000 ns gives 1500 ms.
                elapsedMillis = elapsedTime / 1_000_000  // Ns -> Ms

                averageSpeed = calculator.calculateTrimmedMean(samples, times)

                val rawSpeeds = calculator.resample(samples, times, windowSize, timer)
                speeds = calculator.smooth(rawSpeeds)

                // Emit progress event
                emitterFlow.emit(
                    SpeedTestEvent.UploadProgress(
                        speed = averageSpeed!!,
                        progress = (elapsedTime.toDouble() / timer.toDouble()).toFloat(),
                        histogram = speeds!!,
                    )
                )

                // Check if done
                if (SystemClock.elapsedRealtimeNanos() > stopTime) {
                    // Update timer to actual elapsed time (may exceed initial timer)
                    timer = elapsedTime
                    // The timer now covers the whole measured span, which is often past the
                    // nominal period, so the final resample spans every sample.
                    elapsedMillis = elapsedTime / 1_000_000

                    // Recalculate with actual timer
                    speeds = calculator.smooth(
                        calculator.resample(samples, times, windowSize, timer)
                    )

                    stability = calculator.calculateUploadStability(samples, times, timer)

                    // Emit result event
                    emitterFlow.emit(
                        SpeedTestEvent.UploadResult(
                            speed = averageSpeed!!,
                            histogram = speeds!!,
                            transferredBytes = transferredBytes,
                            stability = stability!!,
                        )
                    )

                    // Cleanup
                    firstCollector?.cancel()
                    secondCollector?.cancel()
                    firstUploadJob.cancel()
                    secondUploadJob.cancel()
                    // Wake the waiting caller before this loop ends; nothing else releases the
                    // await below.
                    completionSignal.complete()
                    this@launch.cancel()
                }
            }
        }

        // Wait for signal
        completionSignal.await()

        // These jobs may already be cancelled. Failures are only reported and never thrown to the
        // caller.
        try {
            firstCollector?.cancel()
        } catch (ex: Exception) {
            ErrorReporter.logHandled(ex)
        }
        try {
            secondCollector?.cancel()
        } catch (ex: Exception) {
            ErrorReporter.logHandled(ex)
        }
    }
}
