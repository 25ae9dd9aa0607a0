/*
 * Sends a ChoiceError to the Android log, to the callback registered on ChoiceCmp, or to both, as
 * chosen by the level argument.
 */
package com.inmobi.cmp.core.error

import android.util.Log
import com.inmobi.cmp.ChoiceCmp
import com.inmobi.cmp.ChoiceCmpCallback
import com.inmobi.cmp.model.ChoiceError

object ErrorLogger {
    /**
     * Read on each log, so a callback set on ChoiceCmp later is seen here.
     */
    private val callback: ChoiceCmpCallback?
        get() = ChoiceCmp.callback

    /**
     * A console entry is written only when both message and className are non-empty. If no
     * callback is set, the callback step does nothing. The default level reaches only the
     * callback.
     */
    fun log(e: ChoiceError, className:String = "", message:String = "", level: ErrorLoggerLevel = ErrorLoggerLevel.CALLBACK, throwable: Throwable? = null){
        when(level){
            ErrorLoggerLevel.CONSOLE -> {
                if (message.isNotEmpty() && className.isNotEmpty()) Log.e(className, message, throwable)
            }
            ErrorLoggerLevel.CALLBACK -> {
                callback?.onCmpError(e)
            }
            ErrorLoggerLevel.CONSOLE_AND_CALLBACK -> {
                if (message.isNotEmpty() && className.isNotEmpty()) Log.e(className, message, throwable)
                callback?.onCmpError(e)
            }
            else -> {}
        }
    }
}
