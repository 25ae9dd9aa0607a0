/*
 * Returns the logger from initIfNeeded, which initializes it with these settings only when needed.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.XLoggerSettings

object XLoggerHelper {
    fun ensureInitialization(context: Context, settings: XLoggerSettings): XLogger = XLogger.initIfNeeded(settings)
}
