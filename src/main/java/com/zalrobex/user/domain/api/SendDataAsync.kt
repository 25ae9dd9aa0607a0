package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.AsyncCommandExecutor

/**
 * A send of data in batches, in the background, reporting each step to its callback (none set: the
 * steps go nowhere).
 */
interface SendDataAsync : AsyncCommandExecutor {

    var sendDataCallback: SendDataCallback?

    val callback: SendDataCallback
        get() = sendDataCallback ?: object : SendDataCallback {}

    interface SendDataCallback {
        fun onDataSentStart() {}
        fun onDataBatchSentOk() {}
        fun onDataBatchRejected() {}
        fun onDataBatchSentError(error: DataApiError) {}
        fun onAllDataSentOk() {}
        fun onMaxRetryReached() {}
    }
}
