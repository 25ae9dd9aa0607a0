package org.torvodor.speedanalytics.lu

import androidx.annotation.Keep

/**
 * Log levels in rising order; Logger compares them by this order.
 */
@Keep
enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
