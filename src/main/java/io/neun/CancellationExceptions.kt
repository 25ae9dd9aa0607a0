/*
 * Builds a CancellationException with a cause. Its constructors take only a message, so the cause
 * is attached with initCause.
 */
package io.neun

import java.util.concurrent.CancellationException

internal object CancellationExceptions {
    fun newCancellationException(message: String?, cause: Throwable): CancellationException {
        val newCause = CancellationException(message)
        newCause.initCause(cause)
        return newCause
    }
}
