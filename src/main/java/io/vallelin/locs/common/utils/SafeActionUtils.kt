package io.vallelin.locs.common.utils

import io.vallelin.utils.logging.xLog

object SafeActionUtils {

    /**
     * Runs action; any throwable is logged and swallowed.
     */
    fun tryCatchThrowable(action: () -> Unit) {
        try {
            action()
        } catch (throwable: Throwable) {
            xLog.w(throwable)
        }
    }
}
