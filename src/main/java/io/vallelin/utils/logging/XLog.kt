/*
 * Logs through android.util.Log under one tag, with a method for each level that takes a message
 * or a throwable. The top-level xLog, named provideXLog for Java, and getXLog both return the same
 * XLog object.
 */
package io.vallelin.utils.logging

import android.util.Log

/**
 * The SDK's logger: writes to android.util.Log under the "XLog" tag.
 */
object XLog {

    private const val TAG = "XLog"

    fun v(message: String) { Log.v(TAG, message) }
    fun d(message: String) { Log.d(TAG, message) }
    fun d(throwable: Throwable) { Log.d(TAG, throwable.toString(), throwable) }
    fun i(message: String) { Log.i(TAG, message) }
    fun i(throwable: Throwable) { Log.i(TAG, throwable.toString(), throwable) }
    fun w(message: String) { Log.w(TAG, message) }
    /**
     * Unlike the other throwable overloads, this one passes no message text.
     */
    fun w(throwable: Throwable) { Log.w(TAG, throwable) }
    fun w(message: String, throwable: Throwable) { Log.w(TAG, message, throwable) }
    fun e(message: String) { Log.e(TAG, message) }
    fun e(throwable: Throwable) { Log.e(TAG, throwable.toString(), throwable) }
}

@get:JvmName("provideXLog")
val xLog: XLog = XLog

fun getXLog(): XLog = XLog
