/*
 * Declares KeyValueMap, a generic interface over K and V with no members.
 */
package io.neun

public interface KeyValueMap<K, V>
