package com.zalrobex.weplansdk.exception

import android.os.Process
import com.zalrobex.weplansdk.stats.StatsController

object SdkExceptionController {

    fun init() {
        // Reading customExceptionHandler here runs the lazy initializer, which captures the
        // current default handler before this call replaces it. Repeated init calls reuse the same
        // instance, so the captured handler stays the earlier one.
        Thread.setDefaultUncaughtExceptionHandler(customExceptionHandler)
    }

    // Using lazy means that the custom handler (and the capture of the
    // current default handler) is created on first access, not when the
    // object is initialized. And lazy's without args by default are thread-safe.
    private val customExceptionHandler: Thread.UncaughtExceptionHandler by lazy(ExceptionHandlerInitializer())

    // This will be initialized before it is needed
    private lateinit var defaultExceptionHandler: Thread.UncaughtExceptionHandler

    private class ExceptionHandlerInitializer : () -> Thread.UncaughtExceptionHandler {
        override fun invoke(): Thread.UncaughtExceptionHandler {
            // This will only be called once
            captureDefaultHandler()
            return object : Thread.UncaughtExceptionHandler {
                override fun uncaughtException(thread: Thread, e: Throwable) {
                    // Logs before the process can be killed, and falls back to fixed text when the
                    // throwable has no message.
                    StatsController.log(e.message ?: "Unhandled Exception", e)
                    // When the process is killed, the captured default handler is not invoked.
                    if (shouldKillProcess(e)) Process.killProcess(Process.myPid())
                    else defaultExceptionHandler.uncaughtException(thread, e)
                }
            }
        }
    }

    private fun SdkExceptionController.captureDefaultHandler() {
        // This will only be called once
        // It will be initialized before it is needed.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    }

    internal fun shouldKillProcess(e: Throwable) = true

}
