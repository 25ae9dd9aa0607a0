package com.zalrobex.weplansdk.logger

import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.logger.database.DatabaseLogger

/**
 * Logs like [Logger]; saveToDatabase(tag, message) then records the entry under its tag with the
 * given detail, also in DatabaseLogger's store.
 */
class LoggerPersist private constructor(private val text: String) {

    fun saveToDatabase(tag: String, message: String = "") {
        Logger.tag(tag).info("$text $message")
        DatabaseLogger.save(tag, text, message)
    }

    companion object Log {
        fun info(message: String): LoggerPersist {
            Logger.info(message)
            return LoggerPersist(message)
        }
    }
}
