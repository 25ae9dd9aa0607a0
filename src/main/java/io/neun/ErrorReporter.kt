package io.neun

import android.util.Log

/**
 * Notes for diagnosing faults, written to logcat.
 */
object ErrorReporter {
    @JvmStatic
    fun report(value: Any?) {
        Log.w("ErrorReporter", value.toString())
    }

    @JvmStatic
    fun log(message: String) {
        Log.i("ErrorReporter", message)
    }

    @JvmStatic
    fun d(error: Throwable) {
        Log.d("ErrorReporter", error.toString(), error)
    }
}
