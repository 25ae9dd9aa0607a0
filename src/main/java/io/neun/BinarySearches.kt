/*
 * Binary search over a sorted IntArray range, used to find which segment of a SegmentedByteString
 * covers a byte position.
 */
package io.neun

internal object BinarySearches {
    /**
     * Returns the index of [value] in [array], or `-insertionPoint - 1` if it cannot be found.
     */
    fun binarySearch(array: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
        var left = fromIndex
        var right = toIndex - 1
        while (left <= right) {
            // Unsigned shift halves the sum correctly even when left + right overflows Int.
            val mid = (left + right).ushr(1)
            val midValue = array[mid]
            if (midValue < value) {
                left = mid + 1
            } else if (midValue > value) {
                right = mid - 1
            } else {
                return mid
            }
        }
        return -(left + 1)
    }

    fun segmentIndexFor(
        buffer: SegmentedByteString,
        position: Int
    ): Int {
        var i = binarySearch(buffer.directory, position + 1, 0, buffer.segments.size)
        // A hit returns the index itself; a miss returns -insertionPoint - 1, which inv() turns
        // back into insertionPoint, e.g. -3 becomes 2.
        return if (i < 0) i.inv() else i
    }
}
