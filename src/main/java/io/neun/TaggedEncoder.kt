/*
 * Adapts element-by-element encoding to a tag-based form: subclasses derive a tag per element with
 * getTag and write each value under its tag via the encodeTagged methods. Primitive elements go
 * straight to encodeTagged with a freshly computed tag. Serializable and inline elements instead
 * push their tag onto a stack, and the next value-level call such as encodeInt or encodeString
 * pops it as its key. endStructure pops one tag if any remain, then hands over to endEncode.
 */
package io.neun

internal abstract class TaggedEncoder<Tag : Any?> : Encoder, ElementEncoder {

    /**
     * Pending tags, innermost last; every value-level encode pops from the end, so each push must
     * be matched by exactly one pop.
     */
    private val tagStack = ArrayList<Tag>()

    /**
     * Peeks at the outermost pending tag without removing it.
     */
    protected fun firstTagOrNull(): Tag? = tagStack.firstOrNull()

    protected fun lastTagOrNull(): Tag? = tagStack.lastOrNull()

    protected fun popTag(): Tag {
        // Reached when a value-level encode runs with no pending tag, for example encodeInt called
        // before any element pushed one.
        if (tagStack.isEmpty()) {
            throw SerializationException("No tag in stack for requested element")
        }

        return tagStack.removeAt(tagStack.lastIndex)
    }

    protected fun pushTag(name: Tag) {
        tagStack.add(name)
    }

    protected abstract fun getTag(descriptor: SerialDescriptor, index: Int): Tag
    public abstract override fun <T> encodeTaggedSerializable(serializer: ValueSerializer<T>, value: T)

    /**
     * Pushing and returning this encoder means the inline value's own encode call pops this same
     * tag.
     */
    public open fun encodeTaggedInline(tag: Tag, inlineDescriptor: SerialDescriptor): Encoder {
        pushTag(tag)
        return this
    }

    protected abstract fun endEncode(descriptor: SerialDescriptor)

    final override fun endStructure(descriptor: SerialDescriptor) {
        // The emptiness check lets a structure with nothing pending end without throwing;
        // otherwise the most recent tag is removed before endEncode.
        if (tagStack.isNotEmpty()) {
            popTag()
        }
        endEncode(descriptor)
    }

    private fun pushElementTag(descriptor: SerialDescriptor, index: Int): Boolean {
        pushTag(getTag(descriptor, index))
        // Always true, so the if checks in both serializable-element methods always run their
        // body.
        return true
    }


    override fun beginElement(
        descriptor: SerialDescriptor, index: Int
    ): ElementEncoder = super.beginElement(descriptor, index)


    final override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        // Primitive elements bypass the stack; the tag is computed and passed straight through.
        encodeTaggedBoolean(getTag(descriptor, index), value)
    }

    final override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeTaggedByte(getTag(descriptor, index), value)
    }

    final override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeTaggedShort(getTag(descriptor, index), value)
    }

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeTaggedInt(getTag(descriptor, index), value)
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeTaggedLong(getTag(descriptor, index), value)
    }

    final override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeTaggedFloat(getTag(descriptor, index), value)
    }

    final override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeTaggedDouble(getTag(descriptor, index), value)
    }

    final override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeTaggedChar(getTag(descriptor, index), value)
    }

    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeTaggedString(getTag(descriptor, index), value)
    }

    final override fun encodeInlineElement(
        descriptor: SerialDescriptor, index: Int
    ): Encoder = encodeTaggedInline(getTag(descriptor, index), descriptor.getElementDescriptor(index))

    override fun <T : Any> encodeSerializableElement(
        descriptor: SerialDescriptor, index: Int, serializer: ValueSerializer<T>, value: T
    ) {
        // The tag is pushed first so the nested value's value-level encode finds it on the stack.
        if (pushElementTag(descriptor, index)) {
            encodeTaggedSerializable(serializer, value)
        }
    }

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor, index: Int, serializer: ValueSerializer<T?>, value: T?
    ) {
        if (pushElementTag(descriptor, index)) {
            // Nullable values go through encodeNonTaggedSerializable rather than
            // encodeTaggedSerializable.
            encodeNonTaggedSerializable(serializer, value)
        }
    }

    // Type-specific overrides that pop the current tag
    final override fun encodeInt(value: Int) = encodeTaggedInt(popTag(), value)
    /**
     * Each of these consumes exactly one pending tag, so popTag throws if the stack is empty.
     */
    final override fun encodeLong(value: Long) = encodeTaggedLong(popTag(), value)
    final override fun encodeByte(value: Byte) = encodeTaggedByte(popTag(), value)
    final override fun encodeShort(value: Short) = encodeTaggedShort(popTag(), value)
    final override fun encodeBoolean(value: Boolean) = encodeTaggedBoolean(popTag(), value)
    final override fun encodeFloat(value: Float) = encodeTaggedFloat(popTag(), value)
    final override fun encodeDouble(value: Double) = encodeTaggedDouble(popTag(), value)
    final override fun encodeChar(value: Char) = encodeTaggedChar(popTag(), value)
    final override fun encodeString(value: String) = encodeTaggedString(popTag(), value)
    final override fun encodeInline(descriptor: SerialDescriptor): Encoder = encodeTaggedInline(popTag(), descriptor)

    /**
     * index is passed on as the enum ordinal.
     */
    final override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) =
        encodeTaggedEnum(popTag(), enumDescriptor, index)

    /*
     * A set of 'encodeTaggedValue' methods, which should be implemented by an underlying encoder/builder
     */

    protected abstract fun encodeTaggedInt(tag: Tag, value: Int)

    protected abstract fun encodeTaggedLong(tag: Tag, value: Long)

    protected abstract fun encodeTaggedByte(tag: Tag, value: Byte)

    protected abstract fun encodeTaggedShort(tag: Tag, value: Short)

    protected abstract fun encodeTaggedBoolean(tag: Tag, value: Boolean)

    protected abstract fun encodeTaggedFloat(tag: Tag, value: Float)

    protected abstract fun encodeTaggedDouble(tag: Tag, value: Double)

    protected abstract fun encodeTaggedChar(tag: Tag, value: Char)

    protected abstract fun encodeTaggedString(tag: Tag, value: String)

    protected abstract fun encodeTaggedEnum(tag: Tag, enumDescriptor: SerialDescriptor, ordinal: Int)

    /**
     * Defaults to the Encoder interface's own nullable path; subclasses can override it to treat
     * null specially.
     */
    public open fun <T : Any> encodeNonTaggedSerializable(serializer: ValueSerializer<T?>, value: T?) {
        super.encodeNullableSerializableValue(serializer, value)
    }
}
