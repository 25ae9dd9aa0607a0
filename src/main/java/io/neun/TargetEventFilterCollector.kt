/*
 * Wraps a collector so only TargetEvent values reach it; all other values, null included, are
 * dropped.
 */
package io.neun

import kotlinx.coroutines.flow.FlowCollector

class TargetEventFilterCollector(
    val collector: FlowCollector<TargetEvent>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is TargetEvent) {
            collector.emit(value)
        }
    }
}
