/*
 * Serializes maps by filling a LinkedHashMap, which keeps entries in insertion order, and returns
 * that builder itself as the Map result.
 */
package io.neun

internal class LinkedHashMapSerializer<K, V>(
    kSerializer: KSerializer<K>,
    vSerializer: KSerializer<V>
) : MapLikeSerializer<K, V, Map<K, V>, LinkedHashMap<K, V>>(kSerializer, vSerializer) {
    override val descriptor: SerialDescriptor = LinkedHashMapDescriptor(kSerializer.descriptor, vSerializer.descriptor)
    override fun builder(): LinkedHashMap<K, V> = LinkedHashMap()
    /**
     * Counts two slots per entry, one key and one value, so a map of 3 entries gives 6.
     */
    override fun builderSize(builder: LinkedHashMap<K, V>): Int = builder.size * 2
    override fun checkCapacity(builder: LinkedHashMap<K, V>, size: Int) {}
    override fun entriesIterator(map: Map<K, V>) = map.iterator()
    override fun collectionSize(map: Map<K, V>): Int = map.size
    /**
     * A LinkedHashMap argument is reused without a copy. Any other map is copied into a new one.
     */
    override fun toBuilder(map: Map<K, V>): LinkedHashMap<K, V> {
        return if (map is LinkedHashMap) map else LinkedHashMap(map)
    }

    override fun toResult(builder: LinkedHashMap<K, V>): Map<K, V> {
        return builder
    }
}
