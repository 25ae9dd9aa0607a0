/*
 * Measures milliseconds since a start time and checks them against a limit converted once to
 * milliseconds.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

class MaxTimeHelper(val startTime: Long = System.currentTimeMillis(),
                    val maxFrequency: Long, val timeUnitType: TimeUnit) {

    val maxFrequencyMillis: Long = timeUnitType.toMillis(maxFrequency)

    @JvmOverloads
    fun duration(currentTime: Long = System.currentTimeMillis()) = currentTime - startTime
    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()) = !isOverMaxTime(currentTime)
    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()) = (startTime == 0L) || (duration(currentTime) > maxFrequencyMillis)
}
