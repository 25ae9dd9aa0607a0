/*
 * Contract for an API call: register a callback with listening and start it with inBackground, or
 * call now synchronously for a possibly null response.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.CommandExecutor
import com.zalrobex.user.domain.api.model.EmptyDataResponse

interface WrapperApi<RESPONSE> : CommandExecutor<RESPONSE, WrapperApi.ApiResponse<RESPONSE>> {
    interface ApiResponse<RESPONSE> {
        fun onSuccessfulResponse(response: RESPONSE?)
        fun onError(code: Int, message: String?)
    }

    /**
     * listening drops the callback and now returns null, so no response or error is ever reported.
     */
    object FakeWrapperApi : WrapperApi<EmptyDataResponse> {
        override fun listening(callback: ApiResponse<EmptyDataResponse>): AsyncCommandExecutor = FakeAsyncCommandExecutor
        override fun now(): EmptyDataResponse? = null
        override fun inBackground() {}
    }

    object FakeAsyncCommandExecutor : AsyncCommandExecutor {
        override fun inBackground() {}
    }
}
