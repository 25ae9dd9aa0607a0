/*
 * Cancellation that records which flow collector stopped early; it captures an empty stack trace,
 * and the collector is excluded from serialization.
 */
package io.neun

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

public class FlowAbortException(
    @Transient @JvmField public val collector: FlowCollector<*>
) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
