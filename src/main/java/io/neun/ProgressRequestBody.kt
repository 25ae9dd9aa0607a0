/*
 * Streams a request body of totalLength bytes to OkHttp in chunks taken from the buffer, and
 * reports the running byte count to the listener after each flush. When throttled is set, the
 * chunk size is recomputed from the measured send rate about once a second. Calling cancel() ends
 * the write loop and stops errors from being reported.
 */
package io.neun

import android.os.SystemClock
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.BufferedSink

internal class ProgressRequestBody(
    private var buffer: ByteArray,
    private val contentType: String,
    val listener: ProgressListener,
    val totalLength: Int,
    var throttled: Boolean,
): RequestBody() {
    var cancelled = false

    // progress update logic

    var startTime = 0L

    var lastUpdateTime = 0L

    var bytesWritten = 0L

    fun adjustBufferSize() {
        val elapsed = SystemClock.elapsedRealtimeNanos() - startTime
        // Rate is bytes times 100000 over elapsed nanoseconds; e.g. 4,000,000 bytes in 1e9 ns
        // gives 400, so the multiplier is 3 and the size is 384, while 200 gives multiplier 1 and
        // keeps the size at 128.
        val rate = bytesWritten * 100000 / elapsed
        var size = 128
        val multiplier = (rate / 128).toInt()
        if (multiplier > 1) {
            size = 128 * multiplier
        }
        if (buffer.size != size) {
            buffer = ByteArray(size)
        }
        lastUpdateTime = SystemClock.elapsedRealtimeNanos()
    }

    override fun contentType() = contentType.toMediaTypeOrNull()

    override fun contentLength() = totalLength.toLong()

    @Suppress("TooGenericExceptionCaught", "InstanceOfCheck")
    override fun writeTo(sink: BufferedSink) {
        try {
            startTime = SystemClock.elapsedRealtimeNanos()
            lastUpdateTime = SystemClock.elapsedRealtimeNanos()
            // Stops on cancel or once bytesWritten reaches totalLength.
            while (bytesWritten < totalLength && !cancelled) {
                // The last write is cut to the bytes still due, so no more than totalLength is sent.
                val count = minOf(buffer.size.toLong(), totalLength - bytesWritten).toInt()
                sink.write(buffer, 0, count)
                bytesWritten += count
                sink.flush()
                listener.onProgress(bytesWritten)
                // Resizing runs only when throttled, and only after more than one second since the
                // last resize.
                if (throttled && (SystemClock.elapsedRealtimeNanos() - lastUpdateTime) > 1_000_000_000) {
                    adjustBufferSize()
                }
            }
        } catch (e: Exception) {
            // Exceptions raised after cancel are expected, so they are not reported.
            if (!cancelled) {
                ErrorReporter.report(e)
            }
        } finally {
            sink.closeQuietly()
        }
    }

    fun cancel() {
        cancelled = true
    }

    fun interface ProgressListener {
        fun onProgress(bytesWritten: Long)
    }

    companion object
}
