/*
 * Writes a value of type T to an Encoder, with its shape described by descriptor.
 */
package io.neun

interface ValueSerializer<T> {
    val descriptor: SerialDescriptor
    fun serialize(encoder: Encoder, value: T)
}
