/*
 * Cache abstraction with a single lookup that takes a value supplier.
 */
package io.neun

interface MemoizedCache<K, V> {

    fun getOrPut(key: K, defaultValue: () -> V): V
}
