/*
 * Standalone checks for whether more than a limit of time has passed since a start; the limit is
 * in milliseconds or converted from a TimeUnit.
 */
@file:JvmName("MaxTimeHelperKt")

package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

fun isOverMaxTime(startTime: Long, maxFrequencyMillis: Long, currentTime: Long = System.currentTimeMillis())
        = (currentTime - startTime) > maxFrequencyMillis


fun isOverMaxTime(startTime: Long, maxFrequency: Long, timeUnitType: TimeUnit, currentTime: Long = System.currentTimeMillis()): Boolean {
    val maxFrequencyMillis = timeUnitType.toMillis(maxFrequency)
    return (currentTime - startTime) > maxFrequencyMillis
}
