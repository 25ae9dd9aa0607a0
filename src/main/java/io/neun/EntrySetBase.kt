/*
 * Set of map entries whose contains and remove go to abstract entry-level checks.
 */
package io.neun

abstract class EntrySetBase<E : Map.Entry<K, V>, K, V> : CountedSet<E>() {
  final override operator fun contains(element: E): Boolean = containsEntry(element)

  final override fun remove(element: E): Boolean = removeEntry(element)

  abstract fun containsEntry(entry: Map.Entry<K, V>): Boolean

  abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
