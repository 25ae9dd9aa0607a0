package io.vallelin.locs.initialize

import io.vallelin.xlog.XLogger

/**
 * Stores the throwable as an exception log when XLogger is initialized,
 * then runs [actionAfterFinished].
 */
private class StoreExceptionOnCrashAction(
    private val throwable: Throwable,
    private val actionAfterFinished: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (XLogger.isInitialized()) {
            // XLogger may be initialized yet have no repository; then nothing is stored.
            val logRepository = XLogger.getOrNull()?.logRepository

            logRepository?.let {
                val exLog = it.mapToExceptionLog(throwable, false, false, 7)

                it.exceptionDao.incrementAndInsert(exLog)
            }
        }

        // Runs whether or not the exception was stored.
        actionAfterFinished()
    }
}

internal fun storeExceptionOnCrashInBackground(throwable: Throwable, actionAfterFinished: () -> Unit) =
    StoreExceptionOnCrashAction(throwable, actionAfterFinished)()

/** Nothing more is done once the exception is stored. */
internal fun storeExceptionOnCrashDefaultAction(): () -> Unit = {}
