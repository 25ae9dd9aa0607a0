/*
 * Serializes UByte as an inline byte. It writes toByte() and reads back with toUByte(), so 255 is
 * written as -1 and restored as 255.
 */
package io.neun

object UByteSerializer : Provider<UByte> {
    override val descriptor: SerialDescriptor =
        createPrimitive("kotlin.UByte", Lists.of(BYTE))

    override fun serialize(encoder: Encoder, value: UByte) = encoder.encodeInline(descriptor).encodeByte(value.toByte())

    override fun deserialize(decoder: DecoderInterface): UByte = decoder.decodeInline(descriptor).decodeByte().toUByte()
}
