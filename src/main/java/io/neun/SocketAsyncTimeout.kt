/*
 * A timeout for a socket. When time runs out, closing the socket unblocks any thread stuck in its
 * I/O. Timeouts are reported as SocketTimeoutException, which keeps the original cause when there
 * is one.
 */
package io.neun

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe: IOException = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            // A failure to close is logged at WARNING and not rethrown, so timeout handling still
            // completes.
            Logs.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only AssertionErrors that isSocketAssertion accepts are logged; all others are
            // rethrown.
            if (!isSocketAssertion(e)) {
                throw e
            }
            Logs.get().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }
}
