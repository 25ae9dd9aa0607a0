/*
 * Wraps a ByteStringStore protobuf builder, made only through the factory; callers set its data,
 * then build the message.
 */
package unnamed

import com.google.protobuf.f

class StoreBuilder private constructor(val builder: ByteStringStoreOuterClass.ByteStringStore.Builder) {
    fun buildStore(): ByteStringStoreOuterClass.ByteStringStore = builder.build()

    /**
     * Each call overwrites the data field instead of adding to it.
     */
    fun appendBytes(value: f) {
        builder.setData(value)
    }

    companion object Factory {
        fun create(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): StoreBuilder {
            return StoreBuilder(builder)
        }
    }
}
