/*
 * Registers or logs in an SDK user through a chain of asynchronous calls, each started from the
 * success callback of the one before. inBackground reads the current account; without a username
 * and password it first registers an anonymous user to get them. createAccountAndLogin then stores
 * a new account and logs in, which stores the access token. Next the identity call stores the
 * account's extra data, and the relation line plan call adds the plan id, creates a SIM record and
 * reports success. Repository work runs inside doAsync blocks and results are handled in uiThread
 * blocks that share username, password, account, accountExtraData and the registering flag.
 */
package com.zalrobex.user.domain.auth.usecase

import android.text.TextUtils
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class RegisterSdkUser<ACCOUNT : AccountInfoReadable>(
    private val sdkLoginApiCalls: SdkLoginApiCalls,
    userLoginApiCalls: UserLoginApiCalls,
    accountRepository: SdkAccountRepository<ACCOUNT, in SdkNewAccount>,
    private val simRepository: SimRepository,
    private val identityData: () -> IdentityData
) : AsyncCommandListener<RegisterUserCallback> {

    /**
     * The unchecked cast drops the `in` projection so the repository's members can be used with
     * SdkNewAccount as the exact type argument; erasure means nothing is checked at runtime.
     */
    private val accountRepository = accountRepository as SdkAccountRepository<ACCOUNT, SdkNewAccount>

    /**
     * Set either from the stored account or from the anonymous registration response; reading it
     * before then throws.
     */
    private lateinit var username: String
    private lateinit var password: String
    /**
     * Stays null until createAccountAndLogin stores the created account; later steps stop without
     * a callback while it is null.
     */
    private var account: ACCOUNT? = null
    /**
     * Written by IdentityCallback and read again by RelationLinePlanCallback, so the identity step
     * must finish before the plan step runs.
     */
    private lateinit var accountExtraData: AccountExtraData

    /**
     * While true, inBackground does nothing. Only the anonymous registration path sets it, and
     * every error path and the plan step clear it.
     */
    private var registering: Boolean = false

    // Ignores results until a callback is set through listening
    private var callback: RegisterUserCallback = object : RegisterUserCallback {
        override fun onUserRegisteredOk() {}
        override fun onError(error: LoginApiError) {}
    }

    /**
     * Lazy, so one executor with one RegisterAnonymousCallback is built per instance and reused on
     * later runs.
     */
    private val registerAnonymousUser: AsyncCommandExecutor by lazy {
        sdkLoginApiCalls.registerAnonymousUser(SdkLoginApiCalls.GrantType.SDK)
            .listening(RegisterAnonymousCallback())
    }

    /**
     * Built on each use, so it takes the username and password held at that moment; both
     * must be set before then or the lateinit access throws.
     */
    private val login: AsyncCommandExecutor
        get() = sdkLoginApiCalls.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, username, password)
            .listening(LoginCallback())

    /**
     * The identityData supplier is called only on first use, so later runs send the same
     * IdentityData.
     */
    private val identify: AsyncCommandExecutor by lazy {
        userLoginApiCalls.identityData(identityData())
            .listening(IdentityCallback())
    }

    /**
     * Builds a fresh executor for each plan id, because the id is only known after the identity
     * response.
     */
    private val relationLinePlanExecutor: (Int) -> AsyncCommandExecutor =
        { relationLinePlanId: Int ->
            userLoginApiCalls.getSdkRelationLinePlan(relationLinePlanId)
                .listening(RelationLinePlanCallback())
        }

    /**
     * The account is read inside doAsync and the branch is taken in uiThread. For example, a
     * stored account with username "a" and password "" fails hasCredentials and triggers anonymous
     * registration.
     */
    override fun inBackground() {
        if (!registering) {
            doAsync {
                val account: ACCOUNT? = accountRepository.currentAccount

                uiThread {
                    if (!hasCredentials(account)) {
                        registering = true
                        registerAnonymousUser.inBackground()
                    } else {
                        // Both values are non-empty here because hasCredentials passed, so orEmpty
                        // only satisfies the nullable types.
                        username = account?.username.orEmpty()
                        password = account?.password.orEmpty()
                        createAccountAndLogin()
                    }
                }
            }
        }
    }

    /**
     * A null account makes both isNullOrEmpty checks true, so the result is false.
     */
    private fun hasCredentials(account: ACCOUNT?): Boolean =
        !account?.username.isNullOrEmpty() && !account?.password.isNullOrEmpty()

    private fun createAccountAndLogin() {
        // If either value is empty, the flow stops here, clears registering and reports an error.
        if (!hasStoredCredentials()) {
            registering = false
            callback.onError(LoginApiError.UNKNOWN)
        } else {
            doAsync {
                // The factory stamps the new account with the current time. The returned account
                // may be null, which later makes the login step stop silently.
                val newAccount: ACCOUNT? = accountRepository.createAccount {
                    SdkNewAccount(username, password, WeplanDateUtils.now())
                }

                uiThread {
                    // Assigned before login starts, because LoginCallback reads it to store the
                    // token.
                    account = newAccount
                    Logger.info("Doing user login with username: ${account?.username}")
                    login.inBackground()
                }
            }
        }
    }

    private fun hasStoredCredentials() =
        !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)

    /**
     * Returns this so a caller can chain listening(...).inBackground().
     */
    override fun listening(callback: RegisterUserCallback): AsyncCommandExecutor {
        this.callback = callback
        return this
    }

    private inner class RegisterAnonymousCallback : WrapperApi.ApiResponse<RegisterAnonymousUserResponse> {
        override fun onSuccessfulResponse(response: RegisterAnonymousUserResponse?) {
            this.handleResponse(response as RegisterAnonymousUserResponse?)
        }

        /**
         * A null response leaves both values empty, so createAccountAndLogin reports UNKNOWN
         * instead of logging in.
         */
        fun handleResponse(registerAnonymousUserResponse: RegisterAnonymousUserResponse?) {
            username = registerAnonymousUserResponse?.username.orEmpty()
            password = registerAnonymousUserResponse?.password.orEmpty()

            Logger.info("REGISTER USER -> username: $username")
            createAccountAndLogin()
        }

        override fun onError(code: Int, message: String?) {
            registering = false
            Logger.info("REGISTER USER ERROR -> $message")
            // The message is mapped through LoginApiError.get, so a null or unrecognized message
            // may give UNKNOWN.
            callback.onError(message.toLoginApiError())
        }
    }

    private inner class LoginCallback : WrapperApi.ApiResponse<LoginResponse> {

        override fun onSuccessfulResponse(response: LoginResponse?) {
            this.handleLoginResponse(response as LoginResponse?)
        }

        fun handleLoginResponse(loginResponse: LoginResponse?) {
            // A null response reports an error; a missing account ends the flow silently, without
            // calling the callback.
            val response = loginResponse ?: run {
                registering = false
                callback.onError(LoginApiError.UNKNOWN)
                return
            }
            val account = this@RegisterSdkUser.account ?: return

            doAsync {
                // The token is stored before identify starts, so the identity request runs after
                // the account has its token.
                accountRepository.updateAccessToken(account, response)
                uiThread {
                    identify.inBackground()
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            // Only messages that map to a LoginApiError other than UNKNOWN invalidate the stored
            // credentials; other failures leave them in place.
            if (isKnownError(message)) {
                accountRepository.invalidateCredentials()
            }

            registering = false
            callback.onError(message.toLoginApiError())
        }

        private fun isKnownError(error: String?): Boolean {
            val loginError = error.toLoginApiError()
            return loginError != LoginApiError.UNKNOWN
        }

    }

    private inner class IdentityCallback : WrapperApi.ApiResponse<SdkIdentityDataResponse> {

        override fun onSuccessfulResponse(response: SdkIdentityDataResponse?) {
            this.handleIdentityResponse(response as SdkIdentityDataResponse?)
        }

        fun handleIdentityResponse(identityDataResponse: SdkIdentityDataResponse?) {
            // A null response reports an error; a missing account ends the flow silently.
            val identityData = identityDataResponse ?: run {
                registering = false
                callback.onError(LoginApiError.UNKNOWN)
                return
            }
            val account = this@RegisterSdkUser.account ?: return

            // Built with relationLinePlanId 0; the plan step fills it in and saves the data again.
            accountExtraData =
                AccountExtraData(
                    identityData
                )
            doAsync {
                accountRepository.updateMainExtraData(account, accountExtraData)
                uiThread {
                    // The response's relationWeplanDeviceId is passed as the argument of the
                    // relation line plan request.
                    relationLinePlanExecutor(identityData.relationWeplanDeviceId).inBackground()
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            registering = false
            callback.onError(message.toLoginApiError())
        }

    }

    private inner class RelationLinePlanCallback : WrapperApi.ApiResponse<PaginatedResponse<SdkRelationLinePlan>> {

        override fun onSuccessfulResponse(response: PaginatedResponse<SdkRelationLinePlan>?) {
            this.handleRelationLinePlans(response as PaginatedResponse<SdkRelationLinePlan>?)
        }

        fun handleRelationLinePlans(response: PaginatedResponse<SdkRelationLinePlan>?) {
            // Only the first result is used. With an empty or null list, onUserRegisteredOk is
            // never called; registering is cleared below and an error is reported.
            response?.results?.getOrNull(0)?.let { sdkRelationLinePlan ->
                accountExtraData.relationLinePlanId = sdkRelationLinePlan.id
                // Extra data is saved again with the plan id before simRepository.create receives
                // it; success is reported only after both.
                account?.let { newAccount ->
                    doAsync {
                        accountRepository.updateMainExtraData(newAccount, accountExtraData)
                        simRepository.create(accountExtraData)
                        uiThread {
                            callback.onUserRegisteredOk()
                        }
                    }
                }
            }
            // Cleared right away, while the success block started above may still be running, so
            // onUserRegisteredOk can arrive after registering is already false.
            registering = false
            // Repeats the first-result check so an error is reported exactly when the success
            // branch above did not run.
            if (response?.results?.getOrNull(0) == null) callback.onError(LoginApiError.UNKNOWN)
        }

        override fun onError(code: Int, message: String?) {
            registering = false
            callback.onError(message.toLoginApiError())
        }
    }

    /**
     * Copies the two ids from the identity response at construction. relationLinePlanId starts at
     * 0 and is the only mutable field, and isOptIn always returns false.
     */
    private inner class AccountExtraData(
        identityDataResponse: SdkIdentityDataResponse
    ) : AccountExtraDataReadable {
        override val weplanAccountId: Int = identityDataResponse.weplanAccountId
        override val relationWeplanDeviceId: Int = identityDataResponse.relationWeplanDeviceId
        override var relationLinePlanId: Int = 0
        override fun isOptIn(): Boolean = false
    }

    /**
     * Lets every callback turn an error message, null included, into a LoginApiError through
     * LoginApiError.get.
     */
    private fun String?.toLoginApiError(): LoginApiError = LoginApiError.get(this)

}
