/*
 * Judges whether a live-video URL still looks live in two stages. First it opens the URL and
 * answers false unless the response is DASH content and not a 301, 302 or 303 redirect. Then it
 * sends a request through the event sender and waits up to two seconds for one reply. The answer
 * starts true and turns false on an error reply or a body containing the FBWasLive marker; if no
 * reply arrives in time it stays true.
 */
package io.neun

import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal class FacebookLiveChecker(
    private val requestExecutor: EventSender,
    private val connectionOpener: HttpConnector
) : NetworkAwaiter {

    override fun awaitSignal(url: String?): Boolean {

        var localConnection: HttpURLConnection? = null
        val detail: ConnectionDetail = try {

            // acquire and release bracket the connection for this thread, and release sits in
            // finally so it runs even when opening fails.
            connectionOpener.urlFactory.acquire(Thread.currentThread())
            localConnection = connectionOpener.open(url)
            ConnectionDetail(localConnection.responseCode, localConnection.headerFields)
        } catch (e: Exception) {
            // Any failure leaves both fields null, which reads below as content type Unknown and
            // returns false.
            ConnectionDetail(null, null)
        } finally {
            localConnection?.disconnect()
            connectionOpener.urlFactory.release(Thread.currentThread())
        }

        val contentType: String = detail.headers?.get("content-type")?.get(0) ?: "Unknown"
        if (contentType != "application/dash+xml") {
            Logger2.log(TAG, "Facebook live video wrong response content type: $contentType")
            return false
        } else {
            val responseCode: Int? = detail.responseCode
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                Logger2.log("Facebook live video redirected with response code: $responseCode")
                return false
            }
        }

        var hasWasLiveMarker = true
        val latch = CountDownLatch(1)
        requestExecutor.setListener(object : EventSender.EventListener {
            override fun onErrorCode(responseCode: Int) {
            }

            override fun onResponse(payload: ErrorPayload) {
                // Data whose body contains FBWasLive gives false; data without the marker keeps
                // true.
                if (payload is ErrorPayload.Data && !hasNoWasLiveMarker(payload)) {
                    hasWasLiveMarker = false
                } else if (payload is ErrorPayload.Error) {
                    hasWasLiveMarker = false
                }
                latch.countDown()

            }
        })
        try {
            requestExecutor.send(url, HashMap())
        } catch (e: Exception) {
            Logger2.logException(TAG, e)
        }

        // Returns on countdown or after REQUEST_TIMEOUT milliseconds, whichever comes first.
        latch.await(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
        // Cleared after waiting so the sender no longer holds this call's callback.
        requestExecutor.setListener(null)
        return hasWasLiveMarker
    }

    private fun hasNoWasLiveMarker(data: ErrorPayload.Data): Boolean {
        val decodedContent = String(data.bytes, Charsets.UTF_8)
        return !decodedContent.contains("FBWasLive")
    }

    companion object {

        private const val TAG = "FacebookLiveChecker"
        private const val REQUEST_TIMEOUT = 2000L
    }
}
