/*
 * Prints log lines to Android logcat, choosing Log.e, w, i or d from the level. The tag joins a
 * fixed prefix, the caller's tag and the thread name, and any other level is dropped.
 */
package io.neun

import android.util.Log
import org.torvodor.speedanalytics.lu.LogLevel
import org.torvodor.speedanalytics.lu.LogPrinter

internal class LogCatLogPrinter(minimumLogLevel: LogLevel) : LogPrinter(minimumLogLevel) {

    override val name: String
        get() = "LogCatLogPrinter"

    override fun print(level: LogLevel, tag: String, message: String, threadName: String) {

        when (level) {
            LogLevel.ERROR -> {
                Log.e("Acmelog-$tag, Thread - $threadName", message)
            }
            LogLevel.WARNING -> {
                Log.w("Acmelog-$tag, Thread - $threadName", message)
            }
            LogLevel.INFO -> {
                Log.i("Acmelog-$tag, Thread - $threadName", message)
            }
            LogLevel.DEBUG -> {
                Log.d("Acmelog-$tag, Thread - $threadName", message)
            }
            else -> {}
        }

    }

    companion object

}
