/*
 * Keeps exception logs in memory and one process-wide XLogger. incrementAndInsert finds an earlier
 * log with an equal stack trace and adds one to its count, or else stores the new log.
 * initIfNeeded creates the logger only on its first call; later calls return that logger and
 * ignore their settings.
 */
package io.vallelin.xlog

import android.content.Context

data class XLoggerSettings(val debug: Boolean)

/**
 * A stored exception: its text and how often it happened.
 */
data class ExceptionLog(
    val message: String,
    val stackTrace: String,
    val isFatal: Boolean,
    val isHandled: Boolean,
    val daysToKeep: Int,
    var count: Int = 1
)

class ExceptionDao {
    private val logs = mutableListOf<ExceptionLog>()

    @Synchronized
    fun insert(exceptionLog: ExceptionLog) { logs.add(exceptionLog) }

    /** Adds one to the count of the same stored exception, or stores it. */
    @Synchronized
    fun incrementAndInsert(exceptionLog: ExceptionLog) {
        // Example: two logs with equal stackTrace strings leave one entry with count 2, because
        // count starts at 1.
        logs.firstOrNull { it.stackTrace == exceptionLog.stackTrace }?.let { it.count++ } ?: logs.add(exceptionLog)
    }
}

class LogRepository(val exceptionDao: ExceptionDao = ExceptionDao()) {
    fun mapToExceptionLog(throwable: Throwable, isFatal: Boolean, isHandled: Boolean, daysToKeep: Int) =
        ExceptionLog(throwable.toString(), throwable.stackTraceToString(), isFatal, isHandled, daysToKeep)
}

class XLogger(val settings: XLoggerSettings, val logRepository: LogRepository? = LogRepository()) {
    companion object {
        @Volatile
        private var instance: XLogger? = null

        fun isInitialized() = instance != null

        fun getOrNull() = instance

        @Synchronized
        fun initIfNeeded(settings: XLoggerSettings): XLogger = instance ?: XLogger(settings).also { instance = it }
    }
}
