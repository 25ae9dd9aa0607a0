/*
 * Decodes a collection by filling a builder and then converting it with toResult. The builder is
 * either new or built from a previous collection, and checkCapacity gives the offset at which
 * decoded elements start. Sequential formats read a size first and then all elements through
 * readAll. Other formats are read element by element until decodeElementIndex returns -1.
 * endStructure is called only after one of these paths has finished.
 */
package io.neun

abstract class CollectionSerializer<Element : Any?, Collection, Builder : Any?> : Provider<Collection> {
    abstract fun collectionSize(collection: Collection): Int
    abstract fun iterator(collection: Collection): Iterator<Element>
    abstract fun createBuilder(): Builder
    abstract fun toBuilder(collection: Collection): Builder
    abstract fun toResult(builder: Builder): Collection
    abstract fun checkCapacity(builder: Builder): Int
    abstract fun setBuilderSize(builder: Builder, size: Int)

    fun readCollection(decoder: Decoder, previous: Collection?): Collection {
        val builder = previous?.let { toBuilder(it) } ?: createBuilder()
        // Every decoded index is shifted by this offset. Elements read on top of a previous
        // collection therefore go after whatever position checkCapacity reports.
        val position = checkCapacity(builder)
        val compositeDecoder = decoder.beginStructure(descriptor)
        if (!compositeDecoder.decodeSequentially()) {
            while (true) {
                val index = compositeDecoder.decodeElementIndex(descriptor)
                if (index == -1) break
                readElement(compositeDecoder, position + index, builder)
            }
        } else {
            // The size is decoded first and handed to setBuilderSize, so the builder is sized
            // before readAll fills it.
            val size = readSize(compositeDecoder, builder = builder)
            readAll(compositeDecoder, builder = builder, startIndex = position, size = size)
        }
        compositeDecoder.endStructure(descriptor)
        return toResult(builder)
    }

    abstract fun readAll(decoder: CompositeDecoder, builder: Builder, startIndex: Int, size: Int)
    abstract fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean = true)

    fun readSize(decoder: CompositeDecoder, builder: Builder): Int {
        val size = decoder.decodeCollectionSize(descriptor)
        setBuilderSize(builder, size)
        return size
    }

    /**
     * Starts from an empty builder, with no previous collection.
     */
    override fun deserialize(decoder: Decoder): Collection {
        return readCollection(decoder, null)
    }
}
