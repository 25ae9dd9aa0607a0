/*
 * Growable IntArray builder seeded with an existing array's contents. append calls reserve before
 * writing at size, and toArray copies out exactly size elements.
 */
package io.neun

internal class IntArrayBuilder : PrimitiveArrayBuilder<IntArray> {
    private var buffer: IntArray
    private var size: Int
    constructor(bufferWithData: IntArray) {
        this.buffer = bufferWithData
        this.size = bufferWithData.size
        // Ensures the buffer holds at least 10 ints from the start.
        ensureCapacity(10)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to the larger of the request and double the current length, e.g. a length of
            // 10 and a request of 11 gives 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }
    fun append(c: Int) {
        reserve()
        buffer[size++] = c
    }

    override fun size(): Int {
        return size
    }

    override fun toArray(): IntArray {
        return buffer.copyOf(this.size())
    }
}
