package io.neun

import android.util.Log

/**
 * Breadcrumbs and handled errors for the crash log. Each entry goes to the device log under the
 * "ErrorReporter" tag.
 */
object ErrorReporter {

    @JvmStatic
    fun log(message: String) {
        Log.d("ErrorReporter", message)
    }

    /** Records a handled problem: a message, a value or a throwable. */
    @JvmStatic
    fun report(value: Any?) {
        if (value is Throwable) Log.w("ErrorReporter", value) else Log.w("ErrorReporter", value.toString())
    }

    @JvmStatic
    fun d(throwable: Throwable) {
        Log.d("ErrorReporter", "handled", throwable)
    }
}
