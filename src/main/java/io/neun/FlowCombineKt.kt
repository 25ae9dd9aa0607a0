/*
 * Combines two flows into one by handing both to combineInternal and casting each collected pair
 * back to its element types.
 */
package io.neun

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal fun nullSupplier(): () -> Array<Any>? =
    nullArraySupplier()

@Suppress("UNCHECKED_CAST")
internal fun <T> nullArraySupplier(): () -> Array<T>? =
    NullArraySupplier.instance as () -> Array<T>?

internal fun <T1, T2, R> combine(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    transform: suspend (T1, T2) -> R
): Flow<R> = object : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        // Each collection starts a new combineInternal run. values[0] and values[1] follow the
        // order of the flows in the array.
        combineInternal(collector, arrayOf(flow, flow2), nullSupplier()) { values ->
            @Suppress("UNCHECKED_CAST")
            emit(transform(values[0] as T1, values[1] as T2))
        }
    }
}
