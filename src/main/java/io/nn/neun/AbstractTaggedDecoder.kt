/*
 * Decodes values addressed by tags of type Tag and leaves subclasses to read each primitive given
 * its tag. Element methods turn a descriptor and an index into a tag through getTag and pass it
 * straight to the matching decodeTagged hook. Plain methods such as decodeInt instead pop the tag
 * from tagStack, so a tag must be pushed first. decodeTagged joins the two: it pushes an element's
 * tag, runs the nested decoding, and pops the tag if nothing else did, which it tracks through
 * tagPopped.
 */
package io.nn.neun

abstract class AbstractTaggedDecoder<Tag : Any> : DecoderInterface, ElementDecoder {
    /**
     * Stack of pending tags; the last entry is the tag that the next plain decode call reads.
     */
    val tagStack = ArrayList<Tag>()

    abstract fun getTag(descriptor: SerialDescriptor, index: Int): Tag

    /**
     * Throws IndexOutOfBoundsException on an empty stack, because lastIndex is then -1. Setting
     * tagPopped tells an enclosing decodeTagged that its tag is already gone.
     */
    fun popTag(): Tag {
        val tag = tagStack.removeAt(tagStack.lastIndex)
        tagPopped = true
        return tag
    }

    fun pushTag(name: Tag) {
        tagStack.add(name)
    }

    /**
     * Unlike popTag, returns null on an empty stack and leaves the stack unchanged.
     */
    fun peekTag(): Tag? = tagStack.lastOrNull()

    /**
     * Element methods never touch tagStack; the tag comes from getTag alone.
     */
    final override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return decodeTaggedDoubleParse(getTag(descriptor, index))
    }

    abstract override fun decodeNotNullMark(): Boolean

    final override fun decodeNull(): Nothing? = null

    /**
     * Plain decode methods consume the top tag, so each one needs a tag pushed beforehand, as
     * decodeTagged and decodeTaggedInline do.
     */
    final override fun decodeBoolean(): Boolean {
        return decodeTaggedBoolean(popTag())
    }

    final override fun decodeByte(): Byte {
        return decodeTaggedByte(popTag())
    }

    abstract fun decodeTaggedBoolean(tag: Tag): Boolean

    final override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeTaggedBoolean(getTag(descriptor, index))
    }

    final override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        return decodeTaggedByte(getTag(descriptor, index))
    }

    abstract fun decodeTaggedByte(tag: Tag): Byte

    final override fun decodeShort(): Short {
        return decodeTaggedShort(popTag())
    }

    abstract fun decodeTaggedShort(tag: Tag): Short

    final override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        return decodeTaggedShort(getTag(descriptor, index))
    }

    final override fun decodeInt(): Int {
        return decodeTaggedInt(popTag())
    }

    abstract fun decodeTaggedInt(tag: Tag): Int

    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeTaggedInt(getTag(descriptor, index))
    }

    final override fun decodeLong(): Long {
        return decodeTaggedLong(popTag())
    }

    abstract fun decodeTaggedLong(tag: Tag): Long

    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeTaggedLong(getTag(descriptor, index))
    }

    final override fun decodeFloat(): Float {
        return decodeTaggedFloat(popTag())
    }

    abstract fun decodeTaggedFloat(tag: Tag): Float

    final override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        return decodeTaggedFloat(getTag(descriptor, index))
    }

    final override fun decodeDoubleParse(): Double {
        return decodeTaggedDoubleParse(popTag())
    }

    abstract fun decodeTaggedDoubleParse(tag: Tag): Double

    final override fun decodeChar(): Char {
        return decodeTaggedChar(popTag())
    }

    abstract fun decodeTaggedChar(tag: Tag): Char

    final override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        return decodeTaggedChar(getTag(descriptor, index))
    }

    final override fun decodeString(): String {
        return decodeTaggedString(popTag())
    }

    abstract fun decodeTaggedString(tag: Tag): String

    /**
     * Pops the tag, and the default decodeTaggedInline pushes the same tag back. The stack ends
     * unchanged, and the returned decoder (this) reads the inline value's content under that tag.
     */
    final override fun decodeInline(inlineDescriptor: SerialDescriptor): DecoderInterface {
        return decodeTaggedInline(popTag(), inlineDescriptor)
    }

    open fun decodeTaggedInline(tag: Tag, inlineDescriptor: SerialDescriptor): DecoderInterface {
        pushTag(tag)
        return this
    }

    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeTaggedString(getTag(descriptor, index))
    }

    final override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        return decodeTaggedEnum(popTag(), enumDescriptor)
    }

    abstract fun decodeTaggedEnum(tag: Tag, enumDescriptor: SerialDescriptor): Int

    final override fun decodeInlineElement(
        descriptor: SerialDescriptor,
        index: Int
    ): DecoderInterface {
        // Passes the element's own descriptor, not the parent's, as the inline descriptor.
        return decodeTaggedInline(getTag(descriptor, index), descriptor.getElementDescriptor(index))
    }

    /**
     * The default ignores previousValue.
     */
    open fun <T> decodeSerializableValue(deserializer: Deserializer<T>, previousValue: T?): T =
        decodeSerializableValue(deserializer)

    final override fun <T : Any> decodeNullableElementValue(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: Deserializer<T>,
        initialValue: T?
    ): T? {
        return decodeTagged(
            getTag(descriptor, index)
        ) {
            // For a null element, decodeNull pops nothing, so decodeTagged pops the tag itself.
            // For example, stack [a] with tag b pushed is back to [a] afterwards.
            if (decodeNotNullMark()) decodeSerializableValue(deserializer, initialValue) else decodeNull()
        }
    }

    final override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: Deserializer<T>,
        initialValue: T?
    ): T =
        decodeTagged(
            getTag(descriptor, index)
        ) {
            decodeSerializableValue(deserializer, initialValue)
        }

    // Set by popTag so that decodeTagged knows whether the block already consumed the tag
    var tagPopped: Boolean = false

    /**
     * Pushes tag and runs block. If block did not call popTag, it pops tag itself, so the depth is
     * restored for a block that pops at most once. A nested decodeTagged resets tagPopped to false
     * on return, so the outer call then pops its own tag.
     */
    fun <E> decodeTagged(
        tag: Tag,
        block: () -> E
    ): E {
        pushTag(tag)
        val call = block()
        if (!tagPopped)
            popTag()
        // Cleared so that the next decodeTagged starts from false.
        tagPopped = false

        return call
    }

    abstract override fun <T> decodeSerializableValue(deserializer: Deserializer<T>): T

}
