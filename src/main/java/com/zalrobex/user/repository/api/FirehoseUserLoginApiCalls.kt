/*
 * Implements the login-side API calls by handing every call to a fallback implementation, which by
 * default is Retrofit-based and shares this object's base URL, interceptors, client id and
 * network-info supplier. The one exception is notifySimRecord: while Wi-Fi is on, it builds an
 * Event around the SIM subscription status, wraps it with a Gson serializer for the SimRecord
 * stream and returns a Firehose-backed WrapperApi. That WrapperApi gets credentials from the
 * credential supplier. When FIREHOSE_LOG_ONLY is set, the wrapper is returned as a log-only
 * WrapperApi instead, which prints the JSON and reports success. The suppliers passed in are
 * invoked on each use, so Wi-Fi state, network info and credentials reflect the moment of the
 * call.
 */
package com.zalrobex.user.repository.api

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.amazon.FirehoseDataWrapperApi
import com.zalrobex.user.domain.api.caller.amazon.firehoseTag
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseDataWrapper
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.domain.api.caller.retrofit.Event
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
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.utils.logger.Logger
import com.google.gson.Gson

/**
 * When true, Firehose records are only logged, never sent.
 */
private const val FIREHOSE_LOG_ONLY = false

internal class FirehoseUserLoginApiCalls(
    baseUrl: String,
    interceptorsProvider: InterceptorsProvider,
    private val clientId: String,
    private val isWifiOn: () -> Boolean,
    private val getFirehoseCredential: () -> AmazonCredential,
    private val getNetworkInfo: () -> NetworkInfoReadable,
    private val fallbackUserLoginApiCalls: UserLoginApiCalls =
        RetrofitUserLoginApiCalls(
            baseUrl,
            interceptorsProvider,
            clientId,
            getNetworkInfo
        )
): UserLoginApiCalls {

    /**
     * The Gson instance is created from the shared ConverterFactory builder, so Firehose payloads
     * use the same builder settings as the converter setup. It is created once and reused for
     * every wrapper.
     */
    private val gson = ConverterFactory.getGsonBuilder().create()

    /**
     * This call and the other non-SIM-record calls are pure pass-throughs to the fallback, with
     * the same arguments.
     */
    override fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse> {
        return fallbackUserLoginApiCalls.identityData(identityData)
    }

    override fun syncUserInfo(userInfo: UserInfo): WrapperApi<EmptyDataResponse> {
        return fallbackUserLoginApiCalls.syncUserInfo(userInfo)
    }

    override fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>> {
        return fallbackUserLoginApiCalls.getSdkRelationLinePlan(idRelationWeplanDevice)
    }

    override fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse> {
        return fallbackUserLoginApiCalls.createSim(simCreation)
    }

    override fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus, sdkVersion: Int?): WrapperApi<EmptyDataResponse> {
        // Wi-Fi is checked per call. When it is off, the record goes through the fallback with the
        // same status and sdkVersion.
        return if (isWifiOn()) {
            // Nothing is sent here. The method only builds the event, wraps it and returns a
            // WrapperApi, which the caller then runs.
            buildDataWrapper(
                firehoseStream = FirehoseStream.SimRecord,
                event = buildEvent(
                    data = simSubscriptionStatus,
                    sdkVersion = sdkVersion,
                )
            ).toWrapperApi()
        } else {
            fallbackUserLoginApiCalls.notifySimRecord(simSubscriptionStatus, sdkVersion)
        }
    }

    override fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse> {
        return fallbackUserLoginApiCalls.getAmazonCredential()
    }

    private class FirehoseLogOnlyApi<DATA> constructor(
        private val wrapper: FirehoseDataWrapper<DATA>
    ): WrapperApi<EmptyDataResponse> {

        /**
         * Stays null until listening() is called, so inBackground without it only logs.
         */
        private var callback: WrapperApi.ApiResponse<EmptyDataResponse>? = null

        override fun now(): EmptyDataResponse? {
            return EmptyDataResponse()
        }

        override fun listening(callback: WrapperApi.ApiResponse<EmptyDataResponse>): AsyncCommandExecutor {
            this.callback = callback
            return this
        }

        override fun inBackground() {
            Logger.Log.tag(firehoseTag).info("Data to stream ${wrapper.stream} = ${wrapper.serialize()}")
            callback?.onSuccessfulResponse(EmptyDataResponse())
        }
    }

    /**
     * This is only reached from the Wi-Fi branch, which sends through Firehose, so firehose is fixed
     * to true. mcc, mnc and nci are null when no network operator is known.
     */
    private fun <DATA> buildEvent(data: DATA, sdkVersion: Int?) =
        getNetworkInfo().let { networkInfo -> Event(
            data = data,
            clientId = clientId,
            mcc = networkInfo.networkOperator?.mcc,
            mnc = networkInfo.networkOperator?.mnc,
            nci = networkInfo.networkOperator?.countryIso,
            firehose = true,
            sdkVersion = sdkVersion
        ) }

    /**
     * The event is typed as Any, so the wrapper is FirehoseDataWrapper<Any>. No JSON is produced
     * until serialize() is called.
     */
    private fun buildDataWrapper(firehoseStream: FirehoseStream, event: Any): FirehoseDataWrapper<Any> =
        GsonDataWrapper(gson = gson, stream = firehoseStream, rawData = event)


    /**
     * The constant is false in this code, so the Firehose-backed API is chosen. The credential
     * supplier itself is passed, not a credential, which leaves fetching to
     * FirehoseDataWrapperApi.
     */
    private fun <DATA> FirehoseDataWrapper<DATA>.toWrapperApi(): WrapperApi<EmptyDataResponse> = if (FIREHOSE_LOG_ONLY) {
        FirehoseLogOnlyApi(wrapper = this)
    } else FirehoseDataWrapperApi(
        data = this,
        getAmazonCredential = getFirehoseCredential
    )

    private class GsonDataWrapper(
        private val gson: Gson,
        override val stream: FirehoseStream,
        override val rawData: Any
    ): FirehoseDataWrapper<Any> {
        // Serializes rawData again on every call, with no cached result.
        override fun serialize(): String = gson.toJson(rawData)
    }

}
