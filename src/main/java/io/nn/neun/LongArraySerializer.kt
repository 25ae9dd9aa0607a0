/*
 * Serializes LongArray through the PrimitiveArraySerializer base. Reading appends each decoded
 * long element to a LongArrayBuilder, and writing emits each element as an indexed long.
 */
package io.nn.neun

object LongArraySerializer : PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(Long.serializer()) {
    override fun empty(): LongArray = LongArray(0)
    override fun collectionSize(v: LongArray) = v.size
    override fun toBuilder(v: LongArray): LongArrayBuilder = LongArrayBuilder(v)
    override fun readElement(decoder: ElementDecoder, index: Int, builder: LongArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeLongElement(descriptor, index))
    }

    /**
     * Writes only indices below size, so any array entries beyond it are skipped.
     */
    override fun writeContent(encoder: ElementEncoder, array: LongArray, size: Int) {
        for (i in 0 until size)
            encoder.encodeLongElement(descriptor, i, array[i])
    }
}
