/*
 * Declares the calls a logged-in SDK user makes. Each call returns a WrapperApi that the caller
 * runs. SyncSimRecord runs one in the background with a listener, and
 * ApiAmazonCredentialDataSource runs one with now(). UserLoginApiCallFactory gives the
 * FirehoseUserLoginApiCalls implementation.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.user.info.UserInfo

/**
 * The calls a registered SDK user makes with its access token.
 */
interface UserLoginApiCalls {
    fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse>
    fun syncUserInfo(userInfo: UserInfo): WrapperApi<EmptyDataResponse>
    /**
     * The Retrofit endpoint sends this id as the rwd query parameter. The answer is one page of
     * plans.
     */
    fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>>
    fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse>
    fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus, sdkVersion: Int?): WrapperApi<EmptyDataResponse>
    /**
     * ApiAmazonCredentialDataSource runs this with now() and returns the result as the credential,
     * or null when the call fails.
     */
    fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse>
}
