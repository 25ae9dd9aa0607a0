/*
 * Caches one factory-built value per Class in a concurrent map, creating it on first lookup.
 */
package io.neun

import java.util.concurrent.ConcurrentHashMap

class ClassKeyedCache<V>(val factory: (Class<*>) -> V) : ValueLookup<V>() {
    val cache = ConcurrentHashMap<Class<*>, V>()

    override fun lookup(c: Class<*>): V = cache.getOrPut(c) { factory.invoke(c) }

}
