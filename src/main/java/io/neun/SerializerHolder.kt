/*
 * Holds one Provider for type T in a read-only property.
 */
package io.neun

internal class SerializerHolder<T>(val serializer: Provider<T>)
