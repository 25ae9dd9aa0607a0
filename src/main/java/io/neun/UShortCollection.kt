/*
 * Presents a ShortArray as a read-only collection of UShort values. Every mutator, including the
 * iterator's remove, throws, while reads convert between Short and UShort over the same 16 bits.
 * Equality, hashing and text all come from the array contents. The companion holds small array
 * helpers, some of which the members use.
 */
package io.neun

class UShortCollection(val storage: ShortArray) : MutableCollection<UShort> {
    
    override fun add(element: UShort): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun addAll(elements: Collection<UShort>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun clear() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun remove(element: UShort): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun removeAll(elements: Collection<UShort>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun retainAll(elements: Collection<UShort>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    /**
     * Only another UShortCollection with equal contents matches; a List<UShort> holding the same
     * values does not.
     */
    override fun equals(other: Any?): Boolean = equalsImpl(storage, other)

    override fun hashCode(): Int = storage.contentHashCode()

    override fun toString(): String = "UShortArray(storage=${storage.contentToString()})"

    override val size: Int get() = storage.size
    
    /**
     * toShort keeps the 16 bits, so 65535u becomes -1 and matches a stored -1.
     */
    override fun contains(element: UShort): Boolean = storage.contains(element.toShort())
    override fun containsAll(elements: Collection<UShort>): Boolean = storage.containsAllIn(elements)
    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): MutableIterator<UShort> = UShortArrayIterator(storage)

    // Simple internal iterator
    class UShortArrayIterator(val storage: ShortArray) : MutableIterator<UShort> {
        // Index of the next element to return; it equals storage.size once the iterator is
        // exhausted.
        var index = 0
        override fun hasNext() = index < storage.size
        fun nextUShort(): UShort {
            if (index >= storage.size) throw NoSuchElementException(index.toString())
            // Returns the element and then advances, so a stored -1 comes out as 65535u.
            return storage[index++].toUShort()
        }
        override fun next() = nextUShort()
        override fun remove() { throw UnsupportedOperationException("Operation is not supported for read-only collection") }
    }

    companion object {
        /**
         * Wraps without copying, so later writes to the array, such as through setAt, show through
         * the collection.
         */
        fun wrap(ss: ShortArray) = UShortCollection(ss)
        fun createArray(i: Int) = ShortArray(i).identity()
        fun ShortArray.identity() = this
        fun ShortArray.containsShort(s: Short) = this.contains(s)
        /**
         * An empty collection always counts as contained. Any element that is not a UShort makes
         * the result false.
         */
        fun ShortArray.containsAllIn(collection: Collection<*>): Boolean {
            if (collection.isEmpty()) return true
            return collection.all { it is UShort && this.containsShort(it.toShort()) }
        }
        fun equalsImpl(ss: ShortArray, o: Any?): Boolean { if (o is UShortCollection) return ss.contentEquals(o.storage); return false }
        fun ShortArray.getAt(i: Int) = this[i].toUShort()
        fun ShortArray.sizeOf() = this.size
        fun hashOf(ss: ShortArray) = ss.contentHashCode()
        fun ShortArray.isEmptyArray() = this.size == 0
        fun iteratorOf(ss: ShortArray) = UShortCollection.UShortArrayIterator(ss)
        fun ShortArray.setAt(i: Int, s: Short) { this[i] = s }
        fun toStringImpl(ss: ShortArray) = "UShortArray(storage=${ss.contentToString()})"
    }
}
