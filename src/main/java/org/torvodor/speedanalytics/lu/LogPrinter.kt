/*
 * Base class for log outputs that receive the level, tag, message and thread name, which Logger
 * filters by minimumLogLevelToPrint.
 */
package org.torvodor.speedanalytics.lu

import androidx.annotation.Keep

@Keep
abstract class LogPrinter internal constructor(var minimumLogLevelToPrint: LogLevel) {
    abstract val name: String
    abstract fun print(level: LogLevel, tag: String, msg: String, threadName: String)
}
