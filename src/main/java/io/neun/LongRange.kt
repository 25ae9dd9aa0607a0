/*
 * Inclusive Long range with step 1; first above last means empty, and all empty ranges are equal
 * with hash -1.
 */
package io.neun

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1L) {
    override fun equals(other: Any?): Boolean =
        other is LongRange && (this.isEmpty() && other.isEmpty() ||
                this.first == other.first && this.last == other.last)

    /**
     * Folds each endpoint's high half in by xor; e.g. 0..5 hashes to 5.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    fun isEmpty(): Boolean = first > last

    operator fun contains(value: Long): Boolean = first <= value && value <= last

    override fun toString(): String = "$first..$last"

    companion object {
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}
