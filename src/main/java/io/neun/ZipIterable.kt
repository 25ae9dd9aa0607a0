/*
 * Pairs two indexed iterables element by element and maps each pair through transform. The work is
 * lazy, and each iterator() call makes fresh iterators over both sources.
 */
package io.neun

public class ZipIterable<T1, T2, V: Any>(private val first: IndexedIterable<T1>, private val second: IndexedIterable<T2>, private val transform: (T1, T2) -> V): IndexedIterable<V> {

    public override fun iterator(): Iterator<V>  =
        object : Iterator<V> {
            private val firstIterator = first.iterator()
            private val secondIterator = second.iterator()

            public override fun hasNext(): Boolean {
                // Iteration stops at the shorter source, so the extra elements of the longer one
                // are never read.
                return firstIterator.hasNext() && secondIterator.hasNext()
            }

            public override fun next(): V {
                return transform(firstIterator.next(), secondIterator.next())
            }
        }
}
