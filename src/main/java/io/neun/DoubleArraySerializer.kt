/*
 * Serializes a DoubleArray by writing each element at its own index under the shared descriptor.
 * It deserializes by appending each decoded element, in the order read, to a
 * DoubleArrayAccumulator that can be seeded from an existing array.
 */
package io.neun

/**
 * Serializer for [DoubleArray], writing and reading it element by element.
 */
internal object DoubleArraySerializer2 :
    PrimitiveArraySerializerBase<Double, DoubleArray, DoubleArrayAccumulator>(SerializerLookup.doubleSerializer(SingletonHolder.instance)) {

    override fun getSize(content: DoubleArray) = content.size

    override fun emptyArray(): DoubleArray = DoubleArray(0)

    override fun readElement(
        decoder: ElementDecoder,
        index: Int,
        builder: DoubleArrayAccumulator,
        checkIndex: Boolean
    ) {
        builder.append(decoder.decodeDoubleElement(descriptor, index))
    }

    override fun toBuilder(content: DoubleArray) = DoubleArrayAccumulator(content)

    override fun writeContent(encoder: ElementEncoder, content: DoubleArray, size: Int) {
        // Only the first size elements are written, and a size larger than content.size makes the
        // indexing throw.
        for (i in 0 until size)
            encoder.encodeDoubleElement(descriptor, i, content[i])
    }
}
