@file:JvmName("MaxTimeHelperKt")

package io.vallelin.utils.android.time

/** @see MaxTimeHelper.isOverMaxTime */
fun isOverMaxTime(
    startTime: Long,
    durationMillis: Long,
    currentTime: Long = System.currentTimeMillis()
): Boolean = currentTime - startTime > durationMillis
