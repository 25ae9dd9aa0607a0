/*
 * Serializes Long values as a primitive by passing them straight to the encoder's and decoder's
 * long methods.
 */
package io.neun

object LongSerializer : Provider<Long> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Long", PrimitiveKind.LONG)
    override fun deserialize(decoder: DecoderInterface): Long {
        return decoder.decodeLong()
    }

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }
}
