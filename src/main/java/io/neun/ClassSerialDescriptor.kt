/*
 * Describes a serializable class as a fixed, index-addressed set of elements built from a
 * SerialDescriptorBuilder. Names, child descriptors, annotations and optionality are copied into
 * parallel arrays at construction, so index i means the same element in each of them. A
 * name-to-index map serves reverse lookups. Equality compares the serial name, the type parameter
 * descriptors and each element's descriptor name and kind. The hash is computed once on first use
 * and then cached.
 */
package io.neun

class ClassSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder
) : SerialDescriptor, DescriptorProvider {

    override val annotations: List<Annotation> = builder.annotations

    /**
     * This is a hash set, so it answers membership but keeps no element order; use getElementName
     * to get names in index order.
     */
    override val elementNames: Set<String> = builder.elementNames.toHashSet()

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    private val elementNameArray: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptors: Array<SerialDescriptor> = builder.elementDescriptors.toDescriptorArray()
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptional: BooleanArray = builder.elementOptionality.toBooleanArray()
    /**
     * This must be declared after elementNameArray because property initializers run top to
     * bottom. If two elements share a name, toMap keeps the last index.
     */
    private val elementIndices: Map<String, Int> =
        elementNameArray
            .withIndex()
            .map { it.value to it.index }
            .toMap()

    private val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.toDescriptorArray()
    private val hashCodeLazy: Lazy<Int> = lazy { SerialHashes.hashOf(this, typeParameterDescriptors) }

    override fun getElementName(index: Int): String = elementNameArray[index]

    /**
     * An unknown name gives -3 rather than throwing.
     */
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun isInline(): Boolean {
        return super.isInline()
    }

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    override fun isNullable(): Boolean {
        return super.isNullable()
    }

    /**
     * Element names and annotations are not compared, so two descriptors that differ only in those
     * are equal.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
            other is ClassSerialDescriptor &&
            serialName == other.serialName &&
            other.typeParameterDescriptors.contentEquals(typeParameterDescriptors) &&
            elementsCount == other.elementsCount &&
            (
                0 until elementsCount
                    ).all { getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName && getElementDescriptor(it).kind == other.getElementDescriptor(it).kind }

    override fun hashCode(): Int = computeHashCode()

    fun computeHashCode(): Int = hashCodeLazy.value

    /**
     * For serialName "Point" with elements x and y whose descriptors are named "Int", this gives
     * "Point(x: Int, y: Int)".
     */
    override fun toString(): String {
        return (0 until elementsCount)
            .joinToString(", ", "$serialName(", ")") { i -> "${getElementName(i)}: ${getElementDescriptor(i).serialName}" }
    }
}
