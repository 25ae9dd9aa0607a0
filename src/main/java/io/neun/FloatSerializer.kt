/*
 * Handles a Float as a primitive FLOAT described as kotlin.Float, passing it straight to the
 * encoder and reading it straight back from the decoder.
 */
package io.neun

object FloatSerializer : Provider<Float> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Float", PrimitiveKind.FLOAT)

    override fun serialize(encoder: Encoder, value: Float) {
        encoder.encodeFloat(value)
    }

    override fun deserialize(decoder: DecoderInterface): Float = decoder.decodeFloat()
}
