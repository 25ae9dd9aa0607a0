/*
 * Finds phone SIMs whose non-empty subscriber id is missing from the SDK SIM list and sends one
 * creation request per SIM, built from freshly read account extra data. Each request runs in the
 * background, and its callback handles the reply. On a non-null response, a background task stores
 * the phone subscription through simRepository.create, passing extra data that joins the sent
 * account id with the two relation ids the server returned. Errors and null responses are only
 * logged or dropped.
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.async.doAsync

class SyncPhoneSims(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val dataApiCalls: UserLoginApiCalls
) {

    /**
     * This function value is handed to each request, so the nested class reaches the API without
     * holding dataApiCalls.
     */
    private val createSimCall = fun(sim: SimCreation): WrapperApi<SimCreationResponse> {
        return dataApiCalls.createSim(sim)
    }

    // Phone SIMs with a subscriber id that has no matching SDK SIM yet
    private fun getUnsyncedPhoneSims(): List<PhoneSimSubscription> {
        val phoneSimSubscriptionList = simRepository.phoneSimSubscriptionList
        // The SDK ids are collected once per call, and each phone SIM is checked against that
        // list. Duplicate phone entries with the same missing id both pass the filter and each
        // produce a request.
        val sdkSubscriberIds = simRepository.sdkSimSubscriptionList.map { sdkSim -> sdkSim.subscriberId }
        return phoneSimSubscriptionList
            .filter { it.subscriberId.isNotEmpty() && it.subscriberId !in sdkSubscriberIds }
    }

    private class SendSimCreationRequest(
        accountExtraDataReadable: AccountExtraDataReadable,
        phoneSimSubscription: PhoneSimSubscription,
        private val simRepository: SimRepository,
        private val apiCall: (SimCreation) -> WrapperApi<SimCreationResponse>
    ) {
        /**
         * Built once at construction, so the request carries the extra data read when sync created
         * it, not when the reply arrives.
         */
        private val simCreation = SimCreation(
            accountExtraDataReadable,
            phoneSimSubscription
        )

        fun send() {
            Logger.Log.info("Requesting RWD and RLP for sim ${simCreation.sim.rawData.subscriberId}")
            val simCallback = SimCallback(simRepository,
                simCreation
            )
            // The callback is registered before inBackground runs the call, so send returns at
            // once and the outcome arrives only through SimCallback.
            this.apiCall(simCreation)
                .listening(simCallback)
                .inBackground()
        }

        class SimCallback(
            private val simRepository: SimRepository,
            private val dataSent: SimCreation
        ) : WrapperApi.ApiResponse<SimCreationResponse>{
            override fun onSuccessfulResponse(response: SimCreationResponse?) {
                // A null response ends here: nothing is stored and nothing is logged.
                response?.let { simCreationResponse ->
                    doAsync {
                        val createdSimExtraData = CreatedSimExtraData(
                            dataSent,
                            simCreationResponse
                        )
                        simRepository.create(dataSent.sim.rawData,
                            createdSimExtraData
                        )
                        Logger.Log.info("New sim created with rwd: ${createdSimExtraData.relationWeplanDeviceId} and rlp: ${createdSimExtraData.relationLinePlanId}")
                    }
                }
            }

            /**
             * Code and message are not used; only the subscriber id is logged.
             */
            override fun onError(code: Int, message: String?) {
                Logger.Log.info("Can not create RWD and RLP for sim ${dataSent.sim.rawData.subscriberId}")
            }

            /**
             * The account id comes from what was sent, and both relation ids come from the
             * response; each getter reads its source on every access.
             */
            private class CreatedSimExtraData(
                private val simCreation: SimCreation,
                private val simCreationResponse: SimCreationResponse
            ) : AccountExtraDataReadable {
                override val weplanAccountId: Int
                    get() = simCreation.weplanAccountId

                override val relationLinePlanId: Int
                    get() = simCreationResponse.relationLinePlan.id

                override val relationWeplanDeviceId: Int
                    get() = simCreationResponse.relationWeplanDevice.id
            }
        }

    }

    fun sync() {
        // getCurrentExtraData is called once per unsynced SIM. An empty result sends no requests.
        getUnsyncedPhoneSims().forEach {
            SendSimCreationRequest(
                getCurrentExtraData(),
                it,
                simRepository,
                createSimCall
            ).send()
        }
    }
}
