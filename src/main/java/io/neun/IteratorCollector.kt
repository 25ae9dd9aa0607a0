/*
 * Base for suspending collectors. collect passes an iterable's iterator to the subclass's emitAll.
 */
package io.neun

internal abstract class IteratorCollector<T> {
    abstract suspend fun emitValue(value: T): Unit

    suspend fun collect(iterable: IndexedIterable<out T>): Unit = emitAll(iterable.iterator())

    abstract suspend fun emitAll(iterator: Iterator<out T>): Unit
}
