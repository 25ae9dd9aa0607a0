package org.torvodor.speedanalytics.lu

import android.util.Log
import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Central log manager. Add/List/Print logs of a given level.
 * If no logPrinter is provided, will not print anything.
 *
 * Setting the printers to have a minimumLogLevelToPrint >= WARNING will make DEBUG
 * and INFO Log levels effectively a No-op
 *
 */
@Keep
class Logger {
    companion object {
        /**
         * Printers are only ever added, never removed, and duplicates are allowed; with two
         * printers of the same name, getLogPrinter returns the earlier one.
         */
        private var logPrinters: MutableList<LogPrinter> = CopyOnWriteArrayList()

        fun dispatch(level: LogLevel, tag: String, msg: String) {
            for (logPrinter in logPrinters) {
                // Uses the LogLevel ordering the class comment relies on: a WARNING printer prints
                // WARNING and ERROR and skips DEBUG and INFO.
                if (logPrinter.minimumLogLevelToPrint <= level) {
                    logPrinter.print(level, tag, msg, Thread.currentThread().name)
                }
            }
        }

        @Keep
        internal fun error(tag: String, error: Throwable) = error(tag, "Error Message: ${error.message}" +
                "\nStack trace: ${Log.getStackTraceString(error)}")

        @Keep
        internal fun error(tag: String, msg: String) = dispatch(LogLevel.ERROR, tag, msg)

        @Keep
        @JvmStatic
        fun addLogPrinter(logPrinter: LogPrinter) {
            logPrinters.add(logPrinter)
        }

        @Keep
        internal fun debug(tag: String, msg: String) = dispatch(LogLevel.DEBUG, tag, msg)

        @Keep
        internal fun getLogPrinter(name: String): LogPrinter? {
            for (logPrinter in logPrinters) {
                if (logPrinter.name == name) return logPrinter
            }
            return null
        }

        @Keep
        internal fun info(tag: String, msg: String) = dispatch(LogLevel.INFO, tag, msg)

        @Keep
        internal fun warning(tag: String, msg: String) = dispatch(LogLevel.WARNING, tag, msg)
    }
}
