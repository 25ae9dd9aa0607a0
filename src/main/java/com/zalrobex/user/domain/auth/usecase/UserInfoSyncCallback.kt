/*
 * Listener for the user info sync call. It touches the repository only on success, so after an
 * error the info stays unsent.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.user.info.UserInfoRepository
import com.zalrobex.utils.logger.Logger

/**
 * Marks the stored user info as sent once the server took it.
 */
class UserInfoSyncCallback(private val userInfoRepository: UserInfoRepository) : WrapperApi.ApiResponse<EmptyDataResponse> {

    /**
     * The body may be null, for an empty response, and is not read. Reaching this method is
     * enough.
     */
    override fun onSuccessfulResponse(response: EmptyDataResponse?) {
        userInfoRepository.markAsSent()
    }

    override fun onError(code: Int, message: String?) {
        Logger.info("Error syncing user info: [$code] $message")
    }
}
