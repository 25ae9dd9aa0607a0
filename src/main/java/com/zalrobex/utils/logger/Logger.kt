package com.zalrobex.utils.logger

import timber.log.Timber

/**
 * The SDK's log: Logger.info/error/debug (or Logger.Log.*) log untagged, Logger.tag(name) logs
 * under a tag. Everything goes through Timber, so nothing is printed unless the host plants a
 * tree.
 */
class Logger private constructor(private val tagName: String?) {

    private fun tree(): Timber.Tree = tagName?.let { Timber.tag(it) } ?: Timber.asTree()

    fun info(message: String, vararg args: Any?) = tree().i(message, *args)

    fun debug(message: String, vararg args: Any?) = tree().d(message, *args)

    fun error(throwable: Throwable?, message: String, vararg args: Any?) = tree().e(throwable, message, *args)

    fun error(message: String, vararg args: Any?) = tree().e(message, *args)

    companion object Log {
        private val untagged = Logger(null)

        fun tag(tag: String): Logger = Logger(tag)

        fun info(message: String, vararg args: Any?) = untagged.info(message, *args)

        fun debug(message: String, vararg args: Any?) = untagged.debug(message, *args)

        fun error(throwable: Throwable?, message: String, vararg args: Any?) = untagged.error(throwable, message, *args)

        fun error(message: String, vararg args: Any?) = untagged.error(message, *args)
    }
}
