package io.neun

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NetSpeedMonitor {
    private val uid = Process.myUid()
    var startRxBytes: Long = 0
    var totalBytes = 0L
    val calculator = HrvCalculator()

    var elapsedMillis: Long? = null
    var speeds: ArrayList<Float>? = null
    var smoothedSpeed: Float? = null
    var avgSpeed: Float? = null

    /**
     * Once set to false, this stays false for later runs on the same instance.
     */
    var supported = true

    suspend fun monitor(
        scope: CoroutineScope,
        host: String,
        intervalSec: Int,
        sampleCount: Int,
        out: MutableSharedFlow<SpeedTestEvent>
    ) {
        startRxBytes = TrafficStats.getUidRxBytes(uid)
        // A negative value means per-UID traffic accounting is unavailable
        if (startRxBytes < 0) supported = false

        // Byte counters fed by the transfer workers when TrafficStats can't be used
        val receivedBytesUid = if (supported) null else MutableStateFlow(0L)
        val transmittedBytesUid = if (supported) null else MutableStateFlow(0L)
        val receivedBytesCell = if (supported) null else MutableStateFlow(0L)
        val transmittedBytesCell = if (supported) null else MutableStateFlow(0L)

        var firstSampleValue = 0L
        var lastSampleValue = 0L
        var firstSampleValue2 = 0L
        var lastSampleValue2 = 0L

        val firstSample = ArrayList<Long>()
        val lastSample = ArrayList<Long>()

        val collectReceivedBytesUid = if (supported) null else scope.launch { receivedBytesUid?.collect { firstSampleValue = it } }
        val collectTransmittedBytesUid = if (supported) null else scope.launch { transmittedBytesUid?.collect { lastSampleValue = it } }
        val collectReceivedBytesCell = if (supported) null else scope.launch { receivedBytesCell?.collect { firstSampleValue2 = it } }
        val collectTransmittedBytesCell = if (supported) null else scope.launch { transmittedBytesCell?.collect { lastSampleValue2 = it } }

        // Endless tick source: each value waits about 1 ms, so sampling runs until cancelled at
        // the deadline.
        val flow: Flow<Int> = (0..Int.MAX_VALUE).asFlow()
            .onEach { kotlinx.coroutines.delay(1) }

        // Interval in nanoseconds, kept as Long so large intervals don't overflow Int; e.g. 10 s
        // gives 10_000_000_000 ns.
        var endTime = intervalSec * 1000000000L
        val startTime = SystemClock.elapsedRealtimeNanos()
        // Absolute elapsedRealtimeNanos value that all four workers and the sampler stop against.
        val deadline = endTime + startTime

        val repeatJob = TransferWorker().launchReceiver(scope, host, deadline, true, receivedBytesUid)
        val avgJob = TransferWorker().launchSender(scope, host, deadline, true, transmittedBytesUid)
        val minJob = TransferWorker().launchReceiver(scope, host, deadline, false, receivedBytesCell)
        val hrvJob = TransferWorker().launchSender(scope, host, deadline, false, transmittedBytesCell)

        val completion = CompletionSignal()
        scope.launch {
            flow.collect { value ->
                totalBytes = if (supported) {
                    TrafficStats.getUidRxBytes(uid) - startRxBytes
                } else {
                    // Fallback total adds received and sent bytes from all four workers, unlike
                    // the UID path, which counts received bytes only.
                    firstSampleValue + lastSampleValue + firstSampleValue2 + lastSampleValue2
                }
                // firstSample and lastSample stay parallel: index i holds total bytes and elapsed
                // nanoseconds from the same tick.
                firstSample.add(totalBytes)
                val elapsedNow = SystemClock.elapsedRealtimeNanos() - startTime
                lastSample.add(elapsedNow)
                elapsedMillis = elapsedNow / 1000000
                avgSpeed = calculator.calculateTrimmedMean(firstSample, lastSample)

                val resampledTimestamps = calculator.resample(firstSample, lastSample, sampleCount, endTime)
                speeds = calculator.smooth(resampledTimestamps)

                out.emit(
                    SpeedTestEvent.DownloadProgress(
                        avgSpeed!!,
                        elapsedNow.toDouble().div(endTime).toFloat(),
                        speeds!!
                    )
                )

                // elapsedNow is read before this check, so the last progress fraction can slightly
                // exceed 1.
                if (SystemClock.elapsedRealtimeNanos() <= deadline) {
                    return@collect
                }

                // Use the measured span instead of the nominal interval, so the final resample
                // covers every sample taken.
                endTime = elapsedNow
                elapsedMillis = elapsedNow / 1000000
                speeds = calculator.smooth(calculator.resample(firstSample, lastSample, sampleCount, endTime))
                smoothedSpeed = calculator.calculateSmoothedSpeed(firstSample, lastSample, endTime)

                out.emit(
                    SpeedTestEvent.DownloadResult(
                        avgSpeed!!,
                        speeds!!,
                        totalBytes,
                        smoothedSpeed!!
                    )
                )

                // Stop counters and workers before completing, so no bytes arrive after the final
                // totals are emitted.
                collectReceivedBytesUid?.cancel()
                collectTransmittedBytesUid?.cancel()
                collectReceivedBytesCell?.cancel()
                collectTransmittedBytesCell?.cancel()
                repeatJob.cancel()
                avgJob.cancel()
                minJob.cancel()
                hrvJob.cancel()
                completion.complete()
                // Stop this collecting coroutine; the sample flow never ends by itself
                cancel()
            }
        }
        // Suspends until the sampler has emitted DownloadComplete.
        completion.await()

        try {
            // These collectors were already cancelled in the sampler, and cancelling a finished
            // Job has no effect.
            collectReceivedBytesUid?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectTransmittedBytesUid?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectReceivedBytesCell?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectTransmittedBytesCell?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
