/*
 * Extends a serializer of a non-null type so it also accepts null. For a value, serialize calls
 * the encoder's F() and then u() with the wrapped serializer; for null, it calls A(). deserialize
 * decodes through the wrapped serializer only when decodeNotNullMark() is true, and otherwise
 * returns decodeNull(). Equality and hash code depend only on the wrapped serializer.
 */
package io.neun

class NullableSerializer<T : Any>(private val serializer: Provider<T>) : Provider<T?> {
    override val descriptor: tm6 =
        um6(serializer.descriptor)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as NullableSerializer<*>
        if (serializer != other.serializer) return false
        return true
    }

    override fun serialize(encoder: wu2, value: T?) {
        if (value != null) {
            encoder.F()
            encoder.u(serializer, value)
        } else
            encoder.A()
    }

    override fun deserialize(decoder: DecoderInterface): T? {
        return if (decoder.decodeNotNullMark()) decoder.decodeSerializableValue(serializer) else decoder.decodeNull()

    }
    override fun hashCode(): Int {
        return serializer.hashCode()

    }
}
