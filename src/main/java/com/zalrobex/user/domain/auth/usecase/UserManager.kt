/*
 * Holds the login, account, SIM, user-info and Amazon-credential state behind one singleton, all
 * wired together by init. init builds the login API calls first, then the account repository from
 * them, then the data API calls whose interceptors read that repository, then the credential,
 * device and SIM repositories. Most later calls read the lateinit fields that init sets, so init
 * must run before them. An external account repository, when given, takes over account and
 * extra-data reads through getAccountRepository and wraps the SIM repository. getId, both
 * setAppUserId overloads, getAppUserId(context) and setUserInfo build their own repositories from
 * the Context.
 */
package com.zalrobex.user.domain.auth.usecase

import android.content.Context

import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitSdkLoginApiCalls
import com.zalrobex.user.domain.api.interceptor.DataInterceptorsProvider
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.domain.sim.usecase.SyncPhoneSims
import com.zalrobex.user.domain.sim.usecase.SyncSimRecord
import com.zalrobex.user.domain.user.AppUserIdRepository
import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.domain.user.info.UserInfoRepository
import com.zalrobex.user.extension.PermissionAvailability
import com.zalrobex.user.extension.networkInfo
import com.zalrobex.user.extension.isPermissionAvailable
import com.zalrobex.user.repository.api.UserLoginApiCallFactory
import com.zalrobex.user.repository.api.credential.AmazonCredentialRepositoryFactory
import com.zalrobex.user.repository.auth.SdkAccountRepositoryFactory
import com.zalrobex.user.repository.device.DeviceRepositoryFactory
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.user.AppUserIdRepositoryFactory
import com.zalrobex.user.repository.user.info.UserInfoRepositoryFactory
import com.zalrobex.user.utils.cryptography.GdprCypher
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

import java.util.UUID

object UserManager {

    // Api Calls
    private lateinit var interceptorsProvider: InterceptorsProvider
    private lateinit var sdkLoginApiCalls: SdkLoginApiCalls
    /**
     * Built only from the client id and secret and used only by sdkLoginApiCalls, whereas
     * interceptorsProvider also gets the account repository.
     */
    private lateinit var loginInterceptorsProvider: InterceptorsProvider
    private lateinit var dataApiCalls: UserLoginApiCalls

    // Login
    private lateinit var accountRepository: SdkAccountRepository<AccountInfoReadable, SdkNewAccount>
    private lateinit var deviceRepository: DeviceRepository
    /**
     * When non-null this wins over accountRepository in getAccountRepository.
     */
    private var externalAccountRepository: SdkAccountRepository<*, *>? = null

    // Sim Info
    private lateinit var simRepository: SimRepository
    private lateinit var getNetworkInfo: () -> NetworkInfoReadable

    // User Info
    private var userInfoRepository: UserInfoRepository? = null

    // Amazon
    private var amazonCredentialRepository: AmazonCredentialRepository? = null

    private lateinit var permissionAvailability: PermissionAvailability
    /**
     * Set true only as the last step of init, so it stays false if any earlier step throws.
     */
    private var initialized: Boolean = false
    private var appUserIdRepository: AppUserIdRepository? = null
    /**
     * Fallbacks used before init: -1 makes getTargetSdkVersionIfAvailable return null, and the
     * user agent is null.
     */
    private var targetSdkVersionGetter: () -> Int = { -1 }
    private var packageNameGetter: () -> String = { "com.unknown" }
    private var userAgentGetter: () -> String? = { null }

    /**
     * The order of steps matters: accountRepository must exist before getAccountRepository feeds
     * interceptorsProvider, and dataApiCalls must exist before the Amazon credential repository
     * that is built from it. Calling init again replaces every field.
     */
    fun init(
        context: Context,
        baseUrl: String,
        clientId: String,
        clientSecret: String,
        getNetworkInfo: () -> NetworkInfoReadable = { context.networkInfo },
        customUserAgentGetter: () -> String? = { null },
        externalAccountRepository: SdkAccountRepository<*, *>? = null,
    ) {

        this.userAgentGetter = customUserAgentGetter

        this.userInfoRepository = UserInfoRepositoryFactory.create(context)

        this.targetSdkVersionGetter = { context.applicationInfo.targetSdkVersion }
        this.packageNameGetter = { context.applicationInfo.packageName }

        this.appUserIdRepository = AppUserIdRepositoryFactory.get(context)
        this.permissionAvailability = context.isPermissionAvailable()

        this.loginInterceptorsProvider = DataInterceptorsProvider<Any, Any>(clientId, clientSecret)
        sdkLoginApiCalls = RetrofitSdkLoginApiCalls(baseUrl, loginInterceptorsProvider)
        // Unchecked cast of the factory result to the generic types this object stores.
        accountRepository = SdkAccountRepositoryFactory.create(context, sdkLoginApiCalls)
            as SdkAccountRepository<AccountInfoReadable, SdkNewAccount>
        this.externalAccountRepository = externalAccountRepository

        // The external repository if one was passed, otherwise the local one just built.
        val loginDataRepository = getAccountRepository()

        interceptorsProvider = DataInterceptorsProvider(
            clientId,
            clientSecret,
            loginDataRepository
        )

        // The function reference reads amazonCredentialRepository each time it is called, so it
        // picks up the repository assigned just below; before that it yields
        // EmptyAmazonCredential.
        dataApiCalls = UserLoginApiCallFactory.get(
            context = context,
            baseUrl = baseUrl,
            interceptorsProvider = interceptorsProvider,
            clientId = clientId,
            getNetworkInfo = getNetworkInfo,
            getAmazonCredentialCallback = ::getAmazonCredential
        )

        amazonCredentialRepository = AmazonCredentialRepositoryFactory.get(
            context,
            dataApiCalls
        )

        deviceRepository = DeviceRepositoryFactory.create(context)

        this.getNetworkInfo = getNetworkInfo

        // The lambda calls getAccountRepository at each use, so the SIM repository follows
        // whichever account repository is active then.
        val localSimRepository = SimRepositoryFactory.get(context, getNetworkInfo) {
            getAccountRepository().currentExtraData
        }

        // With an external account repository, SIM reads go through a wrapper that always reports
        // the phone and SDK as synced.
        simRepository = if (externalAccountRepository != null) {
            DelegatingSimRepository(localSimRepository)
        } else {
            localSimRepository
        }
        initialized = true
    }

    fun getUserAgent(): String? = userAgentGetter()

    fun isInitialized(): Boolean = initialized

    fun getSimRepository(): SimRepository = simRepository

    fun getInterceptorProvider(): InterceptorsProvider = interceptorsProvider

    /**
     * Returns a command object; the builder lambda defers reading network and device info until
     * RegisterSdkUser invokes it, and userId is copied into the identity data.
     */
    fun registerAnonymousUser(userId: String): AsyncCommandListener<RegisterUserCallback> =
            RegisterSdkUser(
                sdkLoginApiCalls,
                dataApiCalls,
                accountRepository,
                simRepository
            ) {
                IdentityData.Builder()
                    .addActiveSim(getNetworkInfo())
                    .setAppVersion(deviceRepository.getAppVersion())
                    .setOsVersion(deviceRepository.getOsVersion())
                    .setDeviceTAC(deviceRepository.getDeviceTAC())
                    .setDeviceModel(deviceRepository.getDeviceModel())
                    .setDeviceManufacturer(deviceRepository.getDeviceManufacturer())
                    .setDeviceBrand(deviceRepository.getDeviceBrand())
                    .setDeviceDisplay(deviceRepository.getDeviceScreen())
                    .setFirmwareName(deviceRepository.getFirmwareName())
                    .setFirmwareVersion(deviceRepository.getFirmwareVersion())
                    .setKernelVersion(deviceRepository.getKernelVersion())
                    .setAppPackage(deviceRepository.getAppPackage())
                    .setUserId(userId)
                    .build()
            }

    /**
     * The single point that picks the external repository over the local one.
     */
    private fun getAccountRepository(): SdkAccountRepository<*, *> {
        return externalAccountRepository ?: accountRepository
    }

    fun refreshCredentials(
        api: Boolean,
        amazon: Boolean,
        doAfter: (Boolean) -> Unit
    ) {
        // A new RefreshToken is built on every call against the currently active account
        // repository.
        return RefreshToken(getAccountRepository())
            .refreshCredentials(api, amazon, doAfter)
    }

    /**
     * Reads the local accountRepository directly, not getAccountRepository, so an external
     * repository's token is not consulted here.
     */
    fun peekToken(): BasicAccessToken? = accountRepository.peekCurrentAccessToken()

    /**
     * No token at all counts as expired, so this returns true in that case.
     */
    fun isTokenExpired(): Boolean = accountRepository.peekCurrentAccessToken()?.hasExpired() ?: true

    fun getCurrentExtraData(): AccountExtraDataReadable =
        getAccountExtraData(GetAccountExtraData.Subscription.Default)

    fun getCurrentVoiceExtraData(): AccountExtraDataReadable =
        getAccountExtraData(GetAccountExtraData.Subscription.Voice)

    fun getCurrentDataExtraData(): AccountExtraDataReadable =
        getAccountExtraData(GetAccountExtraData.Subscription.Data)

    internal fun getCurrentAccountInfo(): AccountInfoReadable? {
        // Returns null when the active repository has no current account.
        return getAccountRepository().currentAccount as AccountInfoReadable?
    }

    /**
     * Shared by the three public extra-data getters; each call builds a fresh GetAccountExtraData
     * from the active account repository and simRepository.
     */
    private fun getAccountExtraData(
        subscription: GetAccountExtraData.Subscription
    ): AccountExtraDataReadable {
        val loginDataRepository = getAccountRepository()
        return GetAccountExtraData(loginDataRepository, simRepository).getAccountExtraData(
            subscription
        )
    }

    /**
     * Goes to the active account repository, external or local.
     */
    fun updateCurrentOptInStatus(optIn: Boolean) =
        getAccountRepository().updateCurrentOptInStatus(optIn)

    fun invalidateAccessToken() {
        Logger.info("Invalidate Api Token")
        getAccountRepository().invalidateCurrentToken()
    }

    /**
     * Goes to the active account repository, external or local.
     */
    fun invalidateAccountCache() {
        getAccountRepository().invalidateCache()
    }

    /**
     * The extra-data lambda is evaluated inside the sync, so it sees the data subscription as it
     * stands then.
     */
    fun syncSims() {
        SyncPhoneSims(
            simRepository,
            { getCurrentDataExtraData() },
            dataApiCalls
        ).sync()
    }


    /**
     * The permission check and extra data are deferred through lambdas; callback defaults to a
     * no-op and sdkVersion may be null.
     */
    fun sendSimRecord(callback: (Boolean) -> Unit = {}, sdkVersion: Int? = null) {
        SyncSimRecord(
            simRepository,
            { getCurrentExtraData() },
            { permissionAvailability.ofReadPhoneState() },
            dataApiCalls,
            sdkVersion
        ).send(callback)
    }

    fun setAppUserId(context: Context, appUserId: UUID) {
        setAppUserId(context, appUserId.toString())
    }

    /**
     * Writes through a repository obtained from the context, so it works whether or not init has
     * run.
     */
    fun setAppUserId(context: Context, appUserId: String) {
        AppUserIdRepositoryFactory.get(context).appUserId = appUserId
    }

    fun getAppUserId(context: Context): String {
        return AppUserIdRepositoryFactory.get(context).appUserId
    }

    /**
     * Builds an identifier from the Default extra data, encrypted by GdprCypher, with the app user
     * id appended when one is set. NoOpSimRepository throws NotImplementedError from every member
     * except isPhoneAndSdkSynced, so any such read made by GetAccountExtraData ends in that error.
     */
    fun getId(context: Context, externalAccountRepository: SdkAccountRepository<*, *>? = null): String {
        val localAccountRepository = externalAccountRepository
            ?: SdkAccountRepositoryFactory.createLocal(context)

        val localExtraData =
            GetAccountExtraData(localAccountRepository, NoOpSimRepository())
                .getAccountExtraData(GetAccountExtraData.Subscription.Default)

        val appUserId = AppUserIdRepositoryFactory.get(context).appUserId

        val currentId = GdprCypher().encrypt(localExtraData)

        // Example: currentId "abc" and appUserId "u1" give "abc:u1"; an empty appUserId gives just
        // "abc".
        return if (appUserId.isEmpty()) {
            currentId
        } else {
            "$currentId:$appUserId"
        }
    }

    /**
     * Returns an empty string before init, since the repository is still null.
     */
    fun getAppUserId(): String {
        return appUserIdRepository?.appUserId ?: ""
    }

    internal fun getAppUserIdIfAvailable(): String? {
        // An empty id maps to null, so callers get either a non-empty value or null.
        val userId = getAppUserId()
        return if (userId.isNotEmpty()) userId else null
    }

    internal fun getTargetSdkVersionIfAvailable(): Int? {
        // The -1 default from before init, or any value of zero or less, gives null; a target of
        // 33 gives 33.
        val sdkVersion = targetSdkVersionGetter()
        return if (sdkVersion > 0) sdkVersion else null
    }
    internal fun getPackageName(): String {
        return packageNameGetter()
    }

    fun getAmazonCredential(): AmazonCredential {
        // Before init, or if the repository is null, an empty credential is returned instead of
        // null.
        return amazonCredentialRepository?.amazonCredential ?: EmptyAmazonCredential()
    }

    /**
     * Returns null when no credential repository exists.
     */
    fun refreshAmazonCredentials() = amazonCredentialRepository?.refresh()

    /**
     * Without a repository the callback is still called, with false.
     */
    fun refreshAmazonCredentials(updatedSuccessfullyCallback: (Boolean) -> Unit) =
        amazonCredentialRepository?.refresh(updatedSuccessfullyCallback)
            ?: updatedSuccessfullyCallback(false)

    fun invalidateAmazonCredentials() {
        Logger.info("Invalidate Amazon Credentials")
        amazonCredentialRepository?.invalidateCredentials()
    }

    /**
     * Returned when no credential repository exists: empty key id and secret, an expiry built from
     * 0, and an empty name for every stream.
     */
    private class EmptyAmazonCredential: AmazonCredential {

        override val accessKeyId: String = ""

        override val expireDate: WeplanDate = WeplanDate(0)

        override val keySecret: String = ""

        override fun getStreamName(firehoseStream: FirehoseStream): String = ""
    }

    /**
     * Repeats init's SIM wiring for a given context, with network info taken from the context; its
     * extra-data lambda still calls getAccountRepository, which reads fields set by init.
     */
    fun createSimRepository(
        context: Context,
        externalAccountRepository: SdkAccountRepository<*, *>?
    ): SimRepository {
        val localSimRepository = SimRepositoryFactory.get(context, { context.networkInfo }) {
            getAccountRepository().currentExtraData
        }

        return if (externalAccountRepository != null) {
            DelegatingSimRepository(localSimRepository)
        } else {
            localSimRepository
        }
    }

    /**
     * Forwards every member to the delegate except isPhoneAndSdkSynced.
     */
    private class DelegatingSimRepository(
        private val delegate: SimRepository
    ) : SimRepository {
        override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
            delegate.create(phoneSimSubscription, accountExtraData)
        }

        override fun create(accountExtraData: AccountExtraDataReadable) {
            delegate.create(accountExtraData)
        }

        override val isDualSim: Boolean get() = delegate.isDualSim

        override val defaultPhoneSubscription: PhoneSimSubscription get() = delegate.defaultPhoneSubscription

        override val phoneSimSubscriptionList: List<PhoneSimSubscription> get() = delegate.phoneSimSubscriptionList

        override val sdkSimSubscriptionList: List<SdkSimSubscription> get() = delegate.sdkSimSubscriptionList

        override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription = delegate.getSdkSimSubscription(subscriptionId)

        override val defaultSdkSimSubscription: SdkSimSubscription get() = delegate.defaultSdkSimSubscription

        override val voiceSdkSimSubscription: SdkSimSubscription get() = delegate.voiceSdkSimSubscription

        override val dataSdkSimSubscription: SdkSimSubscription get() = delegate.dataSdkSimSubscription

        /**
         * Always true, so any check on this repository treats the phone and SDK as synced.
         */
        override fun isPhoneAndSdkSynced(): Boolean = true
    }

    /**
     * Used only by getId, where no real SIM data is wanted.
     */
    private class NoOpSimRepository : SimRepository {
        override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) = createUnsupported(phoneSimSubscription, accountExtraData)

        override val isDualSim: Boolean get() = notNeeded()

        override val defaultPhoneSubscription: PhoneSimSubscription get() = notNeeded()

        override val phoneSimSubscriptionList: List<PhoneSimSubscription> get() = notNeeded()

        override val sdkSimSubscriptionList: List<SdkSimSubscription> get() = notNeeded()

        override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription = notNeeded()

        override val defaultSdkSimSubscription: SdkSimSubscription get() = notNeeded()

        override val voiceSdkSimSubscription: SdkSimSubscription get() = notNeeded()

        override val dataSdkSimSubscription: SdkSimSubscription get() = notNeeded()

        override fun isPhoneAndSdkSynced(): Boolean = true

        private fun notNeeded(): Nothing = TODO("not needed")

        private fun createUnsupported(
            @Suppress("UNUSED_PARAMETER") phoneSimSubscription: PhoneSimSubscription,
            @Suppress("UNUSED_PARAMETER") accountExtraData: AccountExtraDataReadable
        ): Nothing = notNeeded()
    }

    /**
     * Null before init, or when the repository holds no user info.
     */
    fun getUserInfo(): UserInfo? =
        userInfoRepository?.getUserInfo()

    /**
     * Saves through a repository created from the context, not the one held since init.
     */
    fun setUserInfo(context: Context, gender: UserGender, ageRange: UserAgeRange, yearBirth: Int) {
        UserInfoRepositoryFactory.create(context).setInfo(gender, ageRange, yearBirth)
    }

    /**
     * Does nothing before init or when no user info is stored; otherwise sends it in the
     * background and hands the repository to UserInfoSyncCallback.
     */
    fun syncUserInfo() {
        userInfoRepository?.let { userInfoRepo ->
            getUserInfo()?.also { userInfo ->
                dataApiCalls.syncUserInfo(userInfo)
                    .listening(UserInfoSyncCallback(userInfoRepo))
                    .inBackground()
            }
        }
    }
}
