/*
 * Measures download speed over a fixed interval while two receivers and two senders run against a
 * host, and publishes progress and a final result to a shared flow. Bytes come from the app's
 * per-UID TrafficStats counter, or from four worker-fed StateFlow counters when that counter is
 * unavailable. A ticker coroutine samples the byte total about once per millisecond and keeps each
 * sample alongside its elapsed time. Once the deadline passes, it emits the result, cancels the
 * workers and collectors, and releases the signal that monitor waits on.
 */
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

/**
 * Every public var holds the latest measurement state and is overwritten by each monitor call. The
 * nullable results stay null until the first sample tick.
 */
class NetSpeedMonitor {
    private val uid = Process.myUid()
    /**
     * Baseline for the received-byte counter, so totalBytes counts only bytes received during this
     * run.
     */
    var startRxBytes: Long = 0
    var totalBytes = 0L
    val calculator = HrvCalculator()

    var elapsedMillis: Long? = null
    var speeds: ArrayList<Float>? = null
    var stability: Float? = null
    var avgSpeed: Float? = null

    /**
     * Set to false on a negative baseline. From then on, all byte totals come from the worker
     * counters.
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
        val keepAliveCounter1 = if (supported) null else MutableStateFlow(0L)
        val keepAliveCounter2 = if (supported) null else MutableStateFlow(0L)
        val freshCounter1 = if (supported) null else MutableStateFlow(0L)
        val freshCounter2 = if (supported) null else MutableStateFlow(0L)

        // Plain locals written by the collector coroutines below and read by the sampling loop on
        // each tick.
        var keepAliveBytes1 = 0L
        var keepAliveBytes2 = 0L
        var freshBytes1 = 0L
        var freshBytes2 = 0L

        val byteSamples = ArrayList<Long>()
        val timeSamples = ArrayList<Long>()

        // Collectors exist only in fallback mode. Otherwise they are null, so the later ?.cancel()
        // calls do nothing.
        val collectKeepAlive1 = if (supported) null else scope.launch { keepAliveCounter1?.collect { keepAliveBytes1 = it } }
        val collectKeepAlive2 = if (supported) null else scope.launch { keepAliveCounter2?.collect { keepAliveBytes2 = it } }
        val collectFresh1 = if (supported) null else scope.launch { freshCounter1?.collect { freshBytes1 = it } }
        val collectFresh2 = if (supported) null else scope.launch { freshCounter2?.collect { freshBytes2 = it } }

        // Acts as an effectively endless clock: each element waits 1 ms and triggers one sample,
        // and the value itself is unused.
        val flow: Flow<Int> = (0..Int.MAX_VALUE).asFlow()
            .onEach { kotlinx.coroutines.delay(1) }

        // Interval in nanoseconds, so 10 seconds gives 10,000,000,000. It is later replaced by the
        // real elapsed time.
        var endTime = intervalSec * 1000000000L
        val startTime = SystemClock.elapsedRealtimeNanos()
        // Absolute deadline on the elapsedRealtimeNanos clock, shared by the sampling loop and all
        // four workers.
        val deadline = endTime + startTime

        // The boolean picks keep-alive (true) or fresh (false) connections. The counter is null
        // when TrafficStats is usable.
        val keepAliveJob1 = TransferWorker().launchReceiver(scope, host, deadline, true, keepAliveCounter1)
        val keepAliveJob2 = TransferWorker().launchSender(scope, host, deadline, true, keepAliveCounter2)
        val freshJob1 = TransferWorker().launchReceiver(scope, host, deadline, false, freshCounter1)
        val freshJob2 = TransferWorker().launchSender(scope, host, deadline, false, freshCounter2)

        val completion = CompletionSignal()
        scope.launch {
            flow.collect { value ->
                totalBytes = if (supported) {
                    TrafficStats.getUidRxBytes(uid) - startRxBytes
                } else {
                    keepAliveBytes1 + keepAliveBytes2 + freshBytes1 + freshBytes2
                }
                // byteSamples and timeSamples stay parallel: index i holds total bytes and elapsed
                // nanoseconds from the same tick.
                byteSamples.add(totalBytes)
                val elapsedNow = SystemClock.elapsedRealtimeNanos() - startTime
                timeSamples.add(elapsedNow)
                elapsedMillis = elapsedNow / 1000000
                avgSpeed = calculator.calculateTrimmedMean(byteSamples, timeSamples)

                val resampledSpeeds = calculator.resample(byteSamples, timeSamples, sampleCount, endTime)
                speeds = calculator.smooth(resampledSpeeds)

                // Progress is elapsed over planned time, so 2.5 s of 10 s gives 0.25. The last
                // tick runs past the deadline, so it can exceed 1 slightly.
                out.emit(
                    SpeedTestEvent.DownloadProgress(
                        avgSpeed!!,
                        elapsedNow.toDouble().div(endTime).toFloat(),
                        speeds!!
                    )
                )

                // Ticks before the deadline only report progress.
                if (SystemClock.elapsedRealtimeNanos() <= deadline) {
                    return@collect
                }

                // The actual elapsed time replaces the planned length, so the final resample and
                // stability cover the whole measured span.
                endTime = elapsedNow
                elapsedMillis = elapsedNow / 1000000
                speeds = calculator.smooth(calculator.resample(byteSamples, timeSamples, sampleCount, endTime))
                stability = calculator.calculateDownloadStability(byteSamples, timeSamples, endTime)

                out.emit(
                    SpeedTestEvent.DownloadResult(
                        avgSpeed!!,
                        speeds!!,
                        totalBytes,
                        stability!!
                    )
                )

                // Everything is cancelled before completion is signalled, so workers stop once the
                // result has been emitted.
                collectKeepAlive1?.cancel()
                collectKeepAlive2?.cancel()
                collectFresh1?.cancel()
                collectFresh2?.cancel()
                keepAliveJob1.cancel()
                keepAliveJob2.cancel()
                freshJob1.cancel()
                freshJob2.cancel()
                completion.complete()
                // Stop this collecting coroutine; the sample flow never ends by itself
                cancel()
            }
        }
        // Suspends monitor until the sampling loop has emitted DownloadResult.
        completion.await()

        // Each cancel has its own try block, so a failure is reported and does not skip the
        // remaining cancellations.
        try {
            collectKeepAlive1?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectKeepAlive2?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectFresh1?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        try {
            collectFresh2?.cancel()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
