package com.zalrobex.weplansdk.logger

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.logger.database.DatabaseLogger

/**
 * Logs like [Logger]; saveToDatabase(tag, message) then keeps the entry, dated now, in the SDK's
 * log store ([DatabaseLogger]).
 */
class LoggerPersist private constructor(private val text: String) {

    fun saveToDatabase(tag: String, message: String = "") {
        DatabaseLogger.save(tag, WeplanDateUtils.formatDateTime(WeplanDateUtils.now()), "$text $message".trim())
    }

    companion object Log {
        fun info(message: String): LoggerPersist {
            Logger.info(message)
            return LoggerPersist(message)
        }
    }
}
