/*
 * Base decoder that sends each element-level read of a structure to the matching plain read, so a
 * subclass supplies the byte, short, int and long reads plus either decodeValue or overrides for
 * the other primitives. Booleans, floats, doubles, chars, strings and enum indices default to
 * casting the untyped decodeValue result, which throws unless overridden. The same object decodes
 * nested structures, since beginStructure returns this and endStructure does nothing. Serializable
 * elements go through decodeValueInternal, which a subclass can override to make use of
 * previousValue.
 */
package io.neun

abstract class AbstractDecoder : DecoderInterface, StructureDecoder {

    override fun decodeNotNullMark(): Boolean = true

    override fun decodeNull(): Nothing? = null

    override fun beginStructure(descriptor: SerialDescriptor): StructureDecoder = this
    override fun endStructure(descriptor: SerialDescriptor) = Unit

    /**
     * The descriptor and index are ignored, so an element read depends only on where the
     * subclass's input currently stands; being final, these can be changed only through the plain
     * reads.
     */
    final override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBoolean()
    final override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte = decodeByte()
    final override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short = decodeShort()
    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeInt()
    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLong()
    final override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloat()
    final override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDouble()
    final override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char = decodeChar()
    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): DecoderInterface =
        decodeInline(descriptor.getElementDescriptor(index))

    open fun decodeValue(): Any {
        throw SerializationFailure("${this::class} can't retrieve untyped values")
    }

    /**
     * A value of the wrong type fails with ClassCastException, e.g. decodeValue returning an Int
     * makes decodeBoolean throw.
     */
    override fun decodeBoolean(): Boolean = decodeValue() as Boolean
    abstract override fun decodeByte(): Byte
    abstract override fun decodeShort(): Short
    abstract override fun decodeInt(): Int
    abstract override fun decodeLong(): Long
    override fun decodeFloat(): Float = decodeValue() as Float
    override fun decodeDouble(): Double = decodeValue() as Double
    override fun decodeChar(): Char = decodeValue() as Char
    override fun decodeString(): String = decodeValue() as String
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = decodeValue() as Int

    override fun decodeInline(descriptor: SerialDescriptor): DecoderInterface = this

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: ValueDeserializer<T>,
        previousValue: T?
    ): T = decodeValueInternal(deserializer, previousValue)

    final override fun <T> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: ValueDeserializer<T>,
        previousValue: T?
    ): T? = when {
        // A nullable deserializer always decodes the value itself; otherwise decodeNotNullMark
        // decides, and since it returns true by default, decodeNull is reached only when a
        // subclass overrides it.
        deserializer.descriptor.isNullable || decodeNotNullMark() -> decodeValueInternal(deserializer, previousValue)
        else -> decodeNull()
    }

    open fun <T> decodeValueInternal(deserializer: ValueDeserializer<T>, previousValue: T?): T =
        decodeSerializableValue(deserializer)
}
