/*
 * Launches one coroutine on the IO dispatcher that keeps opening POST requests to url in chunked
 * mode. Each request carries up to 16 writes of the same 64 KiB random buffer, so at most 1 MiB.
 * After the body is sent, the response is read in full and dropped, the connection is
 * disconnected, and a new request starts while time remains.
 */
package io.neun

import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One upload stream of the upload test: posts chunks of random bytes to url until the deadline
 * (elapsedRealtimeNanos), adding every byte written to counter when one is given.
 */
class TrafficLoadTask {

    fun start(scope: CoroutineScope, url: String, deadline: Long, counter: MutableStateFlow<Long>?): Job =
        scope.launch(Dispatchers.IO) {
            val chunk = Random.nextBytes(64 * 1024)
            while (isActive && SystemClock.elapsedRealtimeNanos() <= deadline) {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setChunkedStreamingMode(chunk.size)
                try {
                    connection.outputStream.use { output ->
                        for (i in 0 until 16) {
                            // Checked before every write, so cancellation or the deadline can cut
                            // a request short after fewer than 16 chunks.
                            if (!isActive || SystemClock.elapsedRealtimeNanos() > deadline) break
                            output.write(chunk)
                            counter?.let { it.value = it.value + chunk.size }
                        }
                    }
                    connection.inputStream.use { it.readBytes() }
                } finally {
                    connection.disconnect()
                }
            }
        }
}
