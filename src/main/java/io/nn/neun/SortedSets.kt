/*
 * Copies an IndexedIterable of comparable elements into a new TreeSet in natural order, where
 * elements comparing equal collapse into one.
 */
package io.nn.neun

import java.util.SortedSet
import java.util.TreeSet

open class SortedSets : CollectionBase() {
    companion object {
        @JvmStatic
        fun <T : Comparable<T>> toSortedSet(source: IndexedIterable<T>): SortedSet<T> {
            return SetFactories.collectInto(source, TreeSet())
        }
    }
}
