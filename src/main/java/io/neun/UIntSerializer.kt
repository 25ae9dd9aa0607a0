/*
 * Serializes UInt as an inline value over the Int serializer. toInt and toUInt keep all 32 bits,
 * so 4294967295u is written as -1 and read back as 4294967295u.
 */
package io.neun

object UIntSerializer : Provider<UInt> {
    override val descriptor: SerialDescriptor =
        InlineDescriptorFactory.create("kotlin.UInt", BuiltinSerializers.serializer(IntCompanion.INSTANCE))

    override fun deserialize(decoder: Decoder): UInt = readUInt(decoder).toUInt()
    override fun serialize(encoder: Encoder, value: UInt) {
        writeUInt(encoder, value.toInt())
    }

    fun readUInt(decoder: Decoder): Int {
        val inlineDecoder = decoder.decodeInline(descriptor)
        return inlineDecoder.decodeInt()
    }

    fun writeUInt(encoder: Encoder, value: Int) {
        val inlineEncoder = encoder.encodeInline(descriptor)
        inlineEncoder.encodeInt(value)
    }
}
