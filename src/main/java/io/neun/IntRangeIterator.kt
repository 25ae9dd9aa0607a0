/*
 * Walks from start toward end by step and returns end last, e.g. 1, 3, 5 for start 1, end 5, step
 * 2. A step pointing away from end yields nothing.
 */
package io.neun

import java.util.NoSuchElementException

class IntRangeIterator(start: Int, end: Int, val step: Int) : IntValueIterator() {
    val finalElement = end
    var hasNextFlag = if (step > 0) start <= end else start >= end
    var next = if (hasNextFlag) start else end

    override fun hasNext(): Boolean = hasNextFlag

    override fun nextInt(): Int {
        val value = next
        if (value == finalElement) {
            if (!hasNextFlag) throw NoSuchElementException()
            hasNextFlag = false
        } else {
            next += step
        }
        return value
    }
}
