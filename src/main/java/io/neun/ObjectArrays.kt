package io.neun

import java.util.Arrays

object ObjectArrays {
    // Generic arrays cannot be created directly, so an Object array is cast.
    @Suppress("UNCHECKED_CAST")
    fun <E> createArray(length: Int): Array<E?> {
        // A negative length fails with IllegalArgumentException before anything is allocated.
        require(length >= 0) { "capacity must be non-negative." }
        return arrayOfNulls<Any>(length) as Array<E?>
    }

    /**
     * initTo is a length, not an end index: initFrom 2 and initTo 3 compare indices 2, 3 and 4,
     * and other must hold exactly 3 elements.
     */
    fun <T> arrayEquals(array: Array<T>, initFrom: Int, initTo: Int, other: List<*>): Boolean {
        if (initTo != other.size) {
            return false
        }
        for (i in 0 until initTo) {
            if (array[initFrom + i] != other[i]) {
                return false
            }
        }
        return true
    }

    fun <T> arrayHashCode(array: Array<T>, initFrom: Int, initTo: Int): Int {
        var result = 1
        for (i in 0 until initTo) {
            // Same fold as List.hashCode: for [a, b] the result is 31 * (31 + a.hashCode()) +
            // b.hashCode(); null counts as 0 and an empty range gives 1.
            result = 31 * result + (array[initFrom + i]?.hashCode() ?: 0)
        }
        return result
    }

    fun <T> arrayToString(
        array: Array<T>,
        initFrom: Int,
        initTo: Int,
        delimiter: Collection<T>?
    ): String {
        // Capacity assumes about three characters per element plus the brackets; the builder grows
        // if needed.
        val buffer = StringBuilder(3 * initTo + 2)
        buffer.append("[")
        for (i in 0 until initTo) {
            if (i > 0) {
                buffer.append(", ")
            }
            val anyNullable = array[initFrom + i]
            // The identity check keeps a collection that contains itself from recursing into its
            // own toString.
            if (anyNullable === delimiter) {
                buffer.append("(this Collection)")
            } else {
                buffer.append(anyNullable)
            }
        }
        buffer.append("]")
        return buffer.toString()
    }

    /**
     * Returns true if the content of the range of {@code array} beginning at {@code fromIndex} and
     * containing {@code length} elements matches {@code collection}'s elements in iteration order.
     */
    fun equalsRange(array: Array<Any?>, fromIndex: Int, length: Int, collection: List<*>): Boolean = arrayEquals(array, fromIndex, length, collection)

    /**
     * Returns a hash code based on the range of {@code array} beginning at {@code fromIndex} and
     * containing {@code length} elements. The implementation is identical to that of {@link
     * List#hashCode}.
     */
    fun hashRange(array: Array<Any?>, fromInt: Int, initTo: Int): Int = arrayHashCode(array, fromInt, initTo)

    /**
     * Returns a string containing the range of {@code array} beginning at {@code fromIndex} and
     * containing {@code length} elements. The implementation is identical to that of {@link
     * java.util.AbstractCollection#toString}.
     */
    fun toStringRange(
        array: Array<Any?>,
        fromIndex: Int,
        length: Int,
        collection: Collection<*>?
    ): String = arrayToString(array, fromIndex, length, collection)

    /**
     * Returns a copy of {@code array} containing its first {@code length} elements, padding or
     * truncating as necessary.
     *
     *
     * The implementation is identical to that of {@link Arrays#copyOf(Object[], int)}.
     */
    fun <T> copyOf(source: Array<T>, length: Int): Array<T> = Arrays.copyOf(source, length)

    /**
     * Clears the i-th element of the specified array.
     */
    fun <E> clearElement(array: Array<E?>, i: Int) {
        array[i] = null
    }

    /**
     * Clears the specified range of the provided array by calling [clearElement] on each
     * element.
     */
    fun <E> clearRange(array: Array<E?>, fromIndex: Int, toIndex: Int) {
        // toIndex is exclusive; when fromIndex is not below toIndex nothing is cleared.
        for (i in fromIndex until toIndex) {
            clearElement(array, i)
        }
    }
}
