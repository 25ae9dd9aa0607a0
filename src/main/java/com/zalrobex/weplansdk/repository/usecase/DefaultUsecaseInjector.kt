/*
 * Supplies the SDK's use-case functions by delegating to a RepositoryInjector's repositories, to
 * UserManager for opt-in, credential refresh and anonymous registration, and to permission and OS
 * checks. Account extra data and SDK configuration are built lazily. The configuration is given
 * the same network-info lambda that this class exposes. Registration first reads the user id on a
 * background thread and hands it to the UI thread. It then starts registration in the background
 * and maps any login error to an SDK exception.
 */
package com.zalrobex.weplansdk.repository.usecase

import android.content.Context
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.account.AccountInfoRepository
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.kpi.legacy.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.init.SdkConfigurable
import com.zalrobex.weplansdk.domain.init.SdkConfigurationData
import com.zalrobex.weplansdk.domain.init.SdkConfigurationFactory
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.usecase.UsecaseInjector
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.RepositoryInjector
import com.zalrobex.weplansdk.stats.StatsController
import com.zalrobex.weplansdk.utils.PermissionUtils
import com.zalrobex.weplansdk.view.notification.ServiceNotification
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

class DefaultUsecaseInjector(
    private val context: Context,
    private val repositoryInjector: RepositoryInjector
) : UsecaseInjector {

    override val getNetworkInfo: () -> NetworkInfoReadable = {
        repositoryInjector.networkInfoRepository.getNetworkInfo()
    }

    private val extraDataUsecase: UsecaseInjector.ExtraDataUsecase by lazy {
        AccountExtraDataUsecase(repositoryInjector.accountRepository)
    }

    /**
     * Reading the lazy delegate here runs at construction time, so AccountExtraDataUsecase is
     * created as soon as this injector is, not on first use of getExtraData.
     */
    override val getExtraData: UsecaseInjector.ExtraDataUsecase = extraDataUsecase

    /**
     * Updates are dropped silently whenever the context reports that the service notification
     * should not be shown.
     */
    override val updateNotification: (NotificationUpdate.Data) -> Unit = {
        if (context.shouldShowServiceNotification()) {
            ServiceNotification.updateNotificationData(it)
        }
    }

    /**
     * The configuration is built on the first read of sdkConfiguration, and that same instance is
     * returned on every later read.
     */
    private val sdkConfigLazy = lazy {
        SdkConfigurationFactory.create(context, SdkConfigurationData(getNetworkInfo))
    }

    override val sdkConfiguration: SdkConfigurable
        get() {
            return sdkConfigLazy.value
        }

    override fun hasUsageStatsPermission(): Boolean {
        return PermissionUtils.isPermissionGranted(context, WeplanPermission.USAGE_STATS)
    }

    /**
     * Both conditions must hold; below Marshmallow the usage-stats permission is never queried
     * because of short-circuiting.
     */
    override fun canUseNewDataAcquisitionController(): Boolean {
        return OSVersionUtils.isGreaterOrEqualThanMarshmallow() && hasUsageStatsPermission()
    }

    override fun updateOptInStatus(optIn: Boolean) {
        UserManager.updateCurrentOptInStatus(optIn)
    }

    override fun refreshToken(api: Boolean, amazon: Boolean, doAfter: () -> Unit) {
        // isSuccess is ignored, so doAfter runs whenever UserManager invokes the callback, whether
        // the refresh succeeded or failed; anything doAfter throws is logged instead of
        // propagating.
        val refreshCallback = { isSuccess: Boolean ->
            try {
                doAfter()
            } catch (t: Exception) {
                StatsController.log("Error Doing Action after refreshing credentials", t)
            } }
        // A failure to start the refresh is logged and swallowed, so the caller gets no signal and
        // doAfter may never run.
        try {
            UserManager.refreshCredentials(api, amazon, refreshCallback)
        } catch (t: Exception) {
            StatsController.log("Error Refreshing Credentials", t)
        }
    }

    /**
     * The repository read happens off the main thread, and the result, which may be null, is
     * delivered on the UI thread.
     */
    override fun getUserId(callback: (String?) -> Unit) {
        doAsync {
            val userId = repositoryInjector.userInfoRepository.userId
            uiThread { callback(userId) }
        }
    }

    override fun registerUser(onError: (WeplanSdkException) -> Unit, onSuccess: () -> Unit) {
        // A null id is replaced with an empty string before anonymous registration, and the
        // registration itself then runs in the background.
        getUserId { userId ->
            UserManager.registerAnonymousUser(userId ?: "")
                .listening(object : RegisterUserCallback {
                override fun onUserRegisteredOk() {
                    onSuccess()
                }

                override fun onError(weplanLoginError: LoginApiError) {
                    onError(weplanLoginError.toSdkError())
                }
            }).inBackground()
        }
    }

    /**
     * Only INVALID_CREDENTIALS keeps its own exception; every other LoginApiError becomes the
     * generic register error, so callers cannot tell those causes apart.
     */
    fun LoginApiError.toSdkError(): WeplanSdkException = when (this) {
        LoginApiError.INVALID_CREDENTIALS -> WeplanSdkException.InvalidApiCredential
        else -> WeplanSdkException.SdkRegisterError
    }

    /**
     * Adapts AccountInfoRepository to ExtraDataUsecase; each lambda queries the repository again
     * on every call instead of keeping a value.
     */
    private class AccountExtraDataUsecase(
        private val accountInfoRepository: AccountInfoRepository
    ) : UsecaseInjector.ExtraDataUsecase {
        override val byDefault: () -> AccountExtraDataReadable = {
            accountInfoRepository.defaultExtraData
        }

        override val ofVoice: () -> AccountExtraDataReadable = {
            accountInfoRepository.voiceExtraData
        }

        override val ofData: () -> AccountExtraDataReadable = {
            accountInfoRepository.dataExtraData
        }

        override val ofCall: (CallDataReadable) -> AccountExtraDataReadable = {
            accountInfoRepository.getCallExtraData(it)
        }
    }
}
