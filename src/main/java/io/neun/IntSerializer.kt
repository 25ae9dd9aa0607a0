/*
 * Writes and reads Int values directly through the encoder's and decoder's int methods, under a
 * primitive kotlin.Int descriptor.
 */
package io.neun

object IntSerializer : Provider<Int> {

    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Int", PrimitiveKinds.IntKind)

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)

    override fun deserialize(decoder: DecoderInterface): Int = decoder.decodeInt()
}
