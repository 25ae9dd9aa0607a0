/*
 * Implements the login API contract on top of one Retrofit service. The constructor builds that
 * service once, with a token interceptor that carries an extra header, a logger interceptor and a
 * shared converter factory. Each override passes its argument to one service method and wraps the
 * returned call. Most overrides use RetrofitDataWrapperApi, while the Amazon credential call uses
 * RetrofitWrapperApi. The network-info supplier is called again for each SIM event, so operator
 * codes match the moment the event is sent rather than when the object was built.
 */
package com.zalrobex.user.repository.api

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.Event
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitDataWrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitServiceCreator
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitUserLoginApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitWrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.api.model.response.UserInfoData
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.user.info.UserInfo
import retrofit2.Converter

/**
 * The client id goes into every SIM event this class builds; the base URL and interceptors are
 * used only while the service is built.
 */
class RetrofitUserLoginApiCalls(
    baseUrl: String,
    interceptorsProvider: InterceptorsProvider,
    private val clientId: String,
    getNetworkInfo: () -> NetworkInfoReadable
) : UserLoginApiCalls {

    /**
     * Held as a function rather than a value, so every event built here reads current network
     * info.
     */
    private val networkInfoProvider = getNetworkInfo
    /**
     * Every request carries a LoginVersion header of "48".
     */
    private val tokenInterceptor = interceptorsProvider
        .getInterceptor(InterceptorsProvider.Interceptors.Token)
        .addHeader("LoginVersion", 48.toString())
        .get()

    private val loggerInterceptor = interceptorsProvider
        .getInterceptor(InterceptorsProvider.Interceptors.Logger)
        .get()

    private val converterFactory: Converter.Factory =
        ConverterFactory.create()

    /**
     * Built once at construction; every method below shares this single service and its
     * interceptor chain.
     */
    private val loginApi = RetrofitServiceCreator<RetrofitUserLoginApi>(converterFactory)
        .intercept(tokenInterceptor)
        .intercept(loggerInterceptor)
        .with(RetrofitUserLoginApi::class.java)
        .with(baseUrl)

    override fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse> {
        return RetrofitDataWrapperApi(loginApi.sendIdentityData(identityData))
    }

    /**
     * Pairs the given user info with the device relation id that UserManager holds at the moment
     * of the call, so a sync made before that data exists sends whatever it currently returns.
     */
    override fun syncUserInfo(userInfo: UserInfo): WrapperApi<EmptyDataResponse> {
        return RetrofitDataWrapperApi(
            loginApi.updateUserInfo(
                UserInfoData(
                    userInfo,
                    UserManager.getCurrentExtraData().relationWeplanDeviceId
                )
            )
        )
    }

    /**
     * Passes the device relation id through unchanged; results come back as a paginated list of
     * line plans.
     */
    override fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>> {
        return RetrofitDataWrapperApi(loginApi.getRelationLinePlans(idRelationWeplanDevice))
    }

    override fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse> {
        return RetrofitDataWrapperApi(loginApi.createSimData(simCreation))
    }

    override fun notifySimRecord(
        simSubscriptionStatus: SimSubscriptionStatus,
        sdkVersion: Int?
    ): WrapperApi<EmptyDataResponse> {

        // The subscription status is not sent bare but inside an Event envelope that adds the
        // client id and operator codes.
        val event = buildEvent(simSubscriptionStatus, null)
        return RetrofitDataWrapperApi(loginApi.sendSimRecord(event))
    }

    override fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse> {
        return RetrofitWrapperApi(loginApi.getAmazonCredential())
    }

    /**
     * Generic so any payload can share the same envelope. If networkOperator is null, mcc, mnc and
     * countryIso are all null, while data, clientId and the fixed flag are still set.
     */
    private fun <DATA> buildEvent(
        data: DATA,
        sdkVersion: Int?
    ): Event<DATA> {

        val simData = networkInfoProvider()
        return Event(
            data,
            clientId,
            simData.networkOperator?.mcc,
            simData.networkOperator?.mnc,
            simData.networkOperator?.countryIso,
            false,
            sdkVersion
        )
    }
}
