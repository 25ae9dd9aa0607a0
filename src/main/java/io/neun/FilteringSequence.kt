/*
 * Lazily filters an IndexedIterable, keeping in order each element whose predicate result equals
 * sendWhen, so false keeps the non-matching ones. Each iterator looks one element ahead, and
 * nextState records whether that element is unknown, found or past the end. hasNext can be called
 * any number of times, next works without it, and the predicate runs once per source element.
 */
package io.neun

internal class FilteringSequence<T>(
    private val source: IndexedIterable<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : IndexedIterable<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        val sourceIterator = source.iterator()
        var nextState = -1 // -1 for unknown, 0 for end, 1 for continue
        var nextItem: T? = null

        private fun calcNext() {
            while (sourceIterator.hasNext()) {
                val x = sourceIterator.next()
                if (predicate(x) == sendWhen) {
                    nextItem = x
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calcNext()
            }
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) {
                calcNext()
            }
            if (nextState == 0) throw NoSuchElementException()
            val result = nextItem as T
            nextItem = null
            nextState = -1
            return result
        }
    }
}
