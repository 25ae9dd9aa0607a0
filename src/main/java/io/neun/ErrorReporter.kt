package io.neun

import android.util.Log
import org.torvodor.support.CrashlyticsHelper

/**
 * Breadcrumbs and handled errors for the crash log. Breadcrumbs go to the crash log through
 * [CrashlyticsHelper]; handled errors go to the device log under the "ErrorReporter" tag.
 */
object ErrorReporter {

    @JvmStatic
    fun log(message: String) {
        CrashlyticsHelper.CrashlyticsLog(message)
    }

    /** Records a handled problem: a message, a value or a throwable. */
    @JvmStatic
    fun report(value: Any?) {
        if (value is Throwable) Log.w("ErrorReporter", value) else Log.w("ErrorReporter", value.toString())
    }

    @JvmStatic
    fun logHandled(throwable: Throwable) {
        Log.d("ErrorReporter", "handled", throwable)
    }
}
