/*
 * Wraps a LongArray as a Collection of Duration, storing each value as its rawValue and building a
 * new Duration on each read. contains and containsAll compare raw longs, and the iterator walks
 * the array in index order.
 */
package io.neun

/**
 * Read-only collection of [Duration] values kept as raw longs in a [LongArray].
 */
@JvmInline
internal value class ULongCollection(private val storage: LongArray) : Collection<Duration> {
    constructor(size: Int) : this(LongArray(size))

    operator fun get(index: Int): Duration = Duration(storage[index])

    operator fun set(index: Int, value: Duration) {
        storage[index] = value.rawValue
    }

    override val size: Int get() = storage.size

    override fun contains(element: Duration): Boolean = storage.contains(element.rawValue)

    override fun containsAll(elements: Collection<Duration>): Boolean =
        (elements as Collection<*>).all { it is Duration && storage.contains(it.rawValue) }

    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): Iterator<Duration> = ULongArrayIterator(storage)

    override fun toString(): String = "ULongArray(storage=${storage.contentToString()})"

    private class ULongArrayIterator(private val storage: LongArray) : Iterator<Duration> {
        private var index = 0

        override fun hasNext() = index < storage.size

        override fun next(): Duration {
            val i = index
            if (i < storage.size) {
                index = i + 1
                return Duration(storage[i])
            } else {
                // Reached only when next is called after hasNext has returned false.
                throw NoSuchElementException(index.toString())
            }
        }
    }
}
