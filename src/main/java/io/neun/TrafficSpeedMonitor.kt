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
    var baselineBytes = 0L
    private val uid = Process.myUid()
    private var lastTxBytes = 0L
    private var useTrafficStats = true
    private val calculator = HrvCalculator()
    var speeds: ArrayList<Float>? = null
    var averageSpeed: Float? = null
    var peakSpeed: Float? = null
    var elapsedMillis: Long? = null

    suspend fun measure(
        scope: CoroutineScope,
        event: String,
        samplePeriod: Int,
        windowSize: Int,
        emitterFlow: MutableSharedFlow<SpeedTestEvent>,
    ) {
        // A negative count means TrafficStats cannot report this uid, so the flows fed by the load
        // tasks are used instead.
        lastTxBytes = TrafficStats.getUidTxBytes(uid)
        if (lastTxBytes < 0) {
            // Nothing resets this, so later calls on the same instance also use the flow fallback.
            useTrafficStats = false
        }

        // These are non-null only in fallback mode; otherwise the load tasks receive null.
        val txFlow = if (!useTrafficStats) MutableStateFlow(0L) else null
        val rxFlow = if (!useTrafficStats) MutableStateFlow(0L) else null

        var currentTxSpeed = 0L
        var currentRxSpeed = 0L

        // Start collectors
        val txJob = if (!useTrafficStats) {
            scope.launch {
                txFlow?.collect { speed ->
                    currentTxSpeed = speed
                }
            }
        } else null

        val rxJob = if (!useTrafficStats) {
            scope.launch {
                rxFlow?.collect { speed ->
                    currentRxSpeed = speed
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
        val uploadJob = TrafficLoadTask().start(scope, event, stopTime, txFlow)
        val downloadJob = TrafficLoadTask().start(scope, event, stopTime, rxFlow)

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
                    // lastTxBytes stays fixed.
                    baselineBytes = currentBytes - lastTxBytes
                } else {
                    // Combine TX and RX speeds
                    baselineBytes = currentTxSpeed + currentRxSpeed
                }

                // NOTE: We do NOT reset lastTxBytes here
                // The baseline stays fixed from test start, and we calculate delta each time

                samples.add(baselineBytes)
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

                    peakSpeed = calculator.calculateStabilityFromTimes(samples, times, timer)

                    // Emit result event
                    emitterFlow.emit(
                        SpeedTestEvent.UploadResult(
                            speed = averageSpeed!!,
                            histogram = speeds!!,
                            transferredBytes = baselineBytes,
                            stability = peakSpeed!!,
                        )
                    )

                    // Cleanup
                    txJob?.cancel()
                    rxJob?.cancel()
                    uploadJob.cancel()
                    downloadJob.cancel()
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
            txJob?.cancel()
        } catch (ex: Exception) {
            ErrorReporter.d(ex)
        }
        try {
            rxJob?.cancel()
        } catch (ex: Exception) {
            ErrorReporter.d(ex)
        }
    }
}
