@file:JvmName("TimeUtilsKt")

package io.vallelin.utils.android.time

import android.os.SystemClock
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.MICROSECONDS
import java.util.concurrent.TimeUnit.NANOSECONDS

/**
 * Converts a time in microseconds elapsed since device boot time
 * to unix time in milliseconds.
 *
 * @return unix time in milliseconds that the event occurred, based
 * on the current unix time and the difference between now and when
 * [timestampMicroSeconds] is representing, expressed in time elapsed
 * since boot. Thus, measurement errors are roughly equal to the time
 * between method call and current time (typically sub-millisecond).
 */
fun convertTimestampMicroSinceBootToUnixMillis(timestampMicroSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampMicroSeconds, MICROSECONDS)

/**
 * Converts a time in nanoseconds elapsed since device boot time to unix time in milliseconds.
 *
 * @return unix time in milliseconds that the event occurred, based on the current unix time and
 * the difference between now and when [timestampNanoSeconds] is representing, expressed in time
 * elapsed since boot. Thus, measurement errors are roughly equal to the time between method call
 * and current time (typically sub-millisecond).
 */
fun convertTimestampNanoSinceBootToUnixMillis(timestampNanoSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampNanoSeconds, NANOSECONDS)

/**
 * Converts a nanosecond timestamp to unix time in milliseconds.
 *
 * Measurement errors are roughly equal to the time between method call and current time
 * (typically sub-millisecond).
 *
 * @param timestamp an event timestamp in nanoseconds
 * @return unix time in milliseconds ([System.currentTimeMillis]) that the event occurred,
 * based on the current unix time and the difference between now and [timestamp],
 * expressed in time elapsed since boot.
 */
fun convertTimestampNanoToUnixTimeInMillis(timestamp: Long): Long {
  // currentTimeMillis minus elapsedRealtime is the wall-clock time of boot. Adding the event's
  // offset since boot gives its wall time. For example, now 1,000,000, elapsedRealtime 60,000 and
  // a timestamp of 50,000,000,000 ns (50,000 ms) give 990,000, which is 10 s ago. The timestamp
  // must use the elapsedRealtime base, which includes deep sleep. Changing the wall clock shifts
  // the result.
  return System.currentTimeMillis() -
      SystemClock.elapsedRealtime() +
      NANOSECONDS.toMillis(timestamp)
}

/**
 * Converts a time in elapsed since device boot time to unix time in milliseconds.
 *
 * @return unix time in milliseconds that the event occurred, based on the current unix time
 * and the difference between now and when [timestamp] is representing, expressed in [timeUnit]
 * elapsed since boot. Thus, measurement errors are roughly equal to the time between method call
 * and current time (typically sub-millisecond).
 */
fun convertTimestampSinceBootToUnixMillis(timestamp: Long, timeUnit: TimeUnit) : Long {
  // Same formula as above. toMillis truncates, so 1,999 µs becomes 1 ms. The two clock reads are
  // separate, so the result can drift by the time between them.
  return System.currentTimeMillis() -
      SystemClock.elapsedRealtime() +
      timeUnit.toMillis(timestamp)
}
