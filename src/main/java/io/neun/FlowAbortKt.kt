package io.neun

import kotlinx.coroutines.flow.FlowCollector

// Rethrows the abort exception unless it was raised for this collector.
@PublishedApi
internal fun checkFlowAbort(e: FlowAbortException, collector: FlowCollector<*>) {
    // Compared by reference, so only that exact collector instance swallows it.
    if (e.collector !== collector) throw e
}
