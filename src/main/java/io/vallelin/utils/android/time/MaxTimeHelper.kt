package io.vallelin.utils.android.time

/**
 * A helper class to simplify checks to determine if some operation that started at
 * [startTime] has exceeded a specific maximum run duration, [durationMillis].
 *
 * @param startTime the time that the operation started
 * @param durationMillis max duration in milliseconds that the operation may run
 */
internal class MaxTimeHelper(
    val startTime: Long = System.currentTimeMillis(),
    val durationMillis: Long
) {

    /**
     * Negative when currentTime is earlier than startTime.
     */
    @JvmOverloads
    fun duration(currentTime: Long = System.currentTimeMillis()) = currentTime - startTime

    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean = !isOverMaxTime(currentTime)

    /**
     * A startTime of 0 always counts as over. The check is strict: with start 1000 and duration
     * 500, time 1500 is not over but 1501 is.
     */
    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean =
        startTime == 0L || duration(currentTime) > durationMillis

}
