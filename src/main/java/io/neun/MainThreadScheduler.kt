/*
 * Posts runnables to the main thread's handler at current uptime plus a delay, optionally under a
 * string token so they can be cancelled together.
 */
package io.neun

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

class MainThreadScheduler {

    private val handler: Handler = Handler(Looper.getMainLooper())

    fun schedule(runnable: Runnable, token: String, delay: Long) {
        handler.postAtTime(runnable, token, calculateTime(delay))
    }

    fun schedule(runnable: Runnable, delay: Long) {
        handler.postAtTime(runnable, calculateTime(delay))
    }

    /**
     * uptimeMillis is the clock postAtTime expects, so time spent in deep sleep does not count
     * toward the delay.
     */
    private fun calculateTime(delay: Long): Long {
        return SystemClock.uptimeMillis() + delay
    }

    fun cancel(token: String) {
        handler.removeCallbacksAndMessages(token)
    }

    fun cancelAll() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

}
