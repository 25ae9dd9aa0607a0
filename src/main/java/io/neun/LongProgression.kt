package io.neun

/**
 * A progression of values of type `Long`.
 */
open class LongProgression internal constructor ( val first: Long,  end: Long,  step: Long) : Iterable<Long> {

    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.") // avoid overflow on negation: -step will overflow.
    }

    /**
     * The last element of the progression.
     */
    val last: Long = ProgressionUtils.getProgressionLastElement(first, end.toLong(), step)

    val step: Long = step

    /**
     * Iterates from first up to last, moving by step each time.
     */
    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    companion object
}
