/*
 * Pings a URL repeatedly, emitting progress with the current jitter, then a final result; the ping
 * and jitter fields track the latest values and end as the final ones.
 */
package io.neun

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.math.floor

class ProgressSampler {
    var ping :Int?=null
    var jitter:Int?=null

    suspend fun emitProgress(

        url: String,
        samples: Int,
        sharedFlow: MutableSharedFlow<SpeedTestEvent>
    ) {
        val results = mutableListOf<Int>()
        val jitterSamples = mutableListOf<Int>()
        var previous = 0

        for (i in 1..samples) {
             ping = Parser().parse(url)

            if (i > 1) {
                // The first iteration skips this, so its progress event carries null jitter.
                jitter = distance(ping!!, previous)
                jitterSamples.add(jitter!!)
            }

            sharedFlow.emit(
                SpeedTestEvent.PingProgress(
                    ping!!,
                    jitter,
                    i.toFloat() / samples
                )
            )

            results.add(ping!!)
            previous = ping!!
        }

        // Sort ascending so the lowest samples come first
        results.sort()

        // Calculate result: floor(avg(first 3))
        val resultValue = results.subList(0, 3).average().let { floor(it).toInt() }
        // Fewer than three samples makes subList throw; e.g. pings 30,25,40,28 average 25,28,30 to
        // 27.
        ping = resultValue

        // Calculate jitter: floor(avg(samples))
        val jitterValue = jitterSamples.average().let { floor(it).toInt() }
        // Those pings give jitters 5, 15, 12, floored mean 10.
        jitter = jitterValue

        // Emit SpeedTestEvent.PingResult(result, jitter)
        sharedFlow.emit(SpeedTestEvent.PingResult(resultValue, jitterValue))
    }

    fun distance(a: Int, b: Int): Int = kotlin.math.abs(a - b)
}
