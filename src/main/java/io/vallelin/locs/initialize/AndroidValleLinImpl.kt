/*
 * Acts as the single entry point for the SDK: it starts and stops background work through
 * WorkManager, reports status to registered callbacks, and forwards consent queries to a contract
 * held by a lazily built holder. Almost every public entry first calls
 * initContextProviderAndEntityFinderIfNeededSafely, so ContextProvider and EntityFinder are set up
 * before anything reads them. Each consent operation comes in four forms: suspend or callback,
 * each with or without a Context, and the Context forms only initialize ContextProvider before
 * delegating. Initialization enables the SDK, then runs AndroidValleLinHelper.initialize and a
 * background coroutine side by side, and enqueues a basic initialization worker when the helper
 * reports failure. Many methods lock on the object itself, and the same lock guards the status
 * callback list.
 */
package io.vallelin.locs.initialize

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.debug.DebugContract
import io.vallelin.locs.initialize.debug.DebugCoordinates
import io.vallelin.locs.initialize.debug.DebugProvidersContract
import io.vallelin.locs.initialize.debug.DebugResult
import io.vallelin.locs.utils.AndroidApiHelper
import io.vallelin.locs.utils.ApiHelper
import io.vallelin.locs.utils.InitializationUtils
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.locs.utils.anyUniquePeriodicWorkIsScheduledOrThrow
import io.vallelin.locs.utils.cancelAllValleLinWork
import io.vallelin.locs.utils.workManagerIsInitialized
import io.vallelin.locs.utils.workManagerIsNotInitialized
import io.vallelin.locs.utils.metaDataKeyDoesNotExist
import io.vallelin.locs.utils.throwIfDebug
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.locs.work.workers.constraint.ConstraintWorkerEvent
import io.vallelin.locs.work.workers.init.ShutdownCallback
import io.vallelin.locs.work.workers.init.WorkUtils
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.xLog
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements both consent contracts by delegation, so this object can be passed wherever either
 * contract is expected.
 */
internal object AndroidValleLinImpl : AndroidValleLinConsentContract,
        ConsentContract {



    /**
     * Copy-on-write lets sendAndroidValleLinStatus iterate without ConcurrentModificationException
     * while callbacks change; the add and remove methods still lock this object so their
     * contains-then-modify checks are atomic and a callback is held at most once.
     */
    internal val androidValleLinStatusCallbacks = CopyOnWriteArrayList<AndroidValleLinStatusCallback>()
    /**
     * Built on first access; Debug can later reinitialize the holder with another contract, so the
     * contract is read through the holder rather than cached here.
     */
    internal val androidValleLinConsentHolder: AndroidValleLinConsentHolder by lazy { createAndroidValleLinConsentHolder() }

    /**
     * Evaluated on every access, so after the holder is reinitialized all later consent calls
     * reach the new contract.
     */
    internal val androidValleLinConsentContract: AndroidValleLinConsentContract
        get() = androidValleLinConsentHolder.androidValleLinConsentContract


    /**
     * Registering a callback that is already present does nothing, because the check and the add
     * run under the lock that removal and dispatch also take.
     */
    fun addAndroidValleLinStatusCallback(
        androidValleLinStatusCallback: AndroidValleLinStatusCallback
    ) {
        synchronized(this) {
            if (!androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) {
                androidValleLinStatusCallbacks.add(androidValleLinStatusCallback)
            }
        }
    }

    /**
     * When cancelledAllPendingJobs is false this only ensures ContextProvider and EntityFinder are
     * set up. When true it cancels the SDK's work, excluding work whose tag contains the INIT
     * event name, and passes a ten-second Duration to the cancel helper.
     */
    @Synchronized
    fun cancelAllValleLinWorkIfNeeded(
        context: Context,
        sharedPrefsHolder: SharedPrefsHolder = SharedPrefsHolder(context),
        cancelledAllPendingJobs: Boolean
    ) {
        initContextProviderAndEntityFinderIfNeededSafely(context)
        if (cancelledAllPendingJobs) {
            cancelAllValleLinWork(context = context, sharedPrefsHolder = sharedPrefsHolder,
                    subStringTagToExclude = InitWorkEvent.INIT.name,
                    duration = Duration(10L, TimeUnit.SECONDS))
        }
    }




    /**
     * Default arguments are evaluated left to right, so the default initFrequencyEnforcer is built
     * from the workSettings value already resolved. On success the return value is the Job from
     * the helper. If the helper throws, throwIfDebug runs first, then the caller's callback gets
     * an InitializationResult carrying the throwable, and null is returned.
     */
    fun enqueueAllWork(
        context: Context,
        workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context),
        initFrequencyEnforcer: EventEnforcer = InitializationUtils.provideInitFrequencyEnforcer(context, workSettings),
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper
    ): Job? {

        initContextProviderAndEntityFinderIfNeededSafely(context)
        checkForListenableFuture()

        return runCatching {
            androidValleLinHelper.initialize(
                workSettings = workSettings,
                initFrequencyEnforcer = initFrequencyEnforcer,
                initCallback = ResultCallback {
                    initCallback.onResult(it)
                    if (it.notSuccessful) {
                        enqueueBasicInitializationWorkerSafely()
                    }
                }
            )
        }.onFailure {
            throwIfDebug(it)
            initCallback.onResult(
                InitializationResult(
                    info = "Failed to initialized, this may happen on Samsung devices running Android 5.0",
                    throwable = it
                )
            )
        }.getOrNull()
    }

    /**
     * Launches on GlobalScope, so the work outlives any caller's lifecycle. Only a failure to
     * launch is caught here, logged and turned into a null return; exceptions raised inside the
     * coroutine are not seen by this runCatching.
     */
    fun enqueueBasicInitializationWorkerSafely(): Job? {
        return runCatching {
            GlobalScope.launch { enqueueBasicInitializationWorker() }
        }.onFailure {
            throwIfDebug(it)
            xLog.e(it)
        }.getOrNull()
    }

    fun checkForListenableFuture(): ListenableFuture<String>? {
        return null
    }


/**
 * Runs under the object lock and returns whatever InitializationUtils.disableSDK returns, after
 * logging.
 */
@Synchronized
    fun disable(context: Context) = InitializationUtils.disableSDK(context).also {
        xLog.i("disable")
    }

    /**
     * Same locking and return as disable; initialize calls this, so every initialize marks the SDK
     * enabled.
     */
    @Synchronized
    fun enable(context: Context) = InitializationUtils.enableSDK(context)
            .also { xLog.i("enable") }

    /**
     * The suspend consent methods all go through this coroutine contract, read from the current
     * holder on each access.
     */
    override val coroutines: ConsentContract
        get() = androidValleLinConsentContract.coroutines

    /**
     * Unlike the initialization entry points, the consent overloads with a Context initialize only
     * ContextProvider, not EntityFinder.
     */
    suspend fun getCurrentJurisdictionInfo(
        context: Context
    ): CurrentJurisdictionInfoResult {
        ContextProvider.initIfNeeded(context)
        return getCurrentJurisdictionInfo()
    }

    override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult {
        return coroutines.getCurrentJurisdictionInfo()
    }

    fun getCurrentJurisdictionInfo(
        context: Context,
        resultCallback: ResultCallback<CurrentJurisdictionInfoResult>
    ) {
        ContextProvider.initIfNeeded(context)
        getCurrentJurisdictionInfo(resultCallback)
    }

    /**
     * The callback form goes straight to the holder's contract, while the suspend form goes
     * through coroutines.
     */
    override fun getCurrentJurisdictionInfo(
        resultCallback: ResultCallback<CurrentJurisdictionInfoResult>
    ) {
        androidValleLinConsentContract.getCurrentJurisdictionInfo(
            resultCallback
        )
    }

    /**
     * Reports INITIALIZED when at least one unique periodic work named by any
     * ConstraintWorkerEvent's periodicWorkType is scheduled, NOT_INITIALIZED when none is, and
     * UNKNOWN with the throwable attached if any step throws.
     */
    suspend fun getInitializationStatus(context: Context): GetInitializationStatus {
        initContextProviderAndEntityFinderIfNeededSafely(context)

        return runCatching {
            // The no-argument WorkManager.getInstance throws IllegalStateException when
            // WorkManager has not been initialized; that case ends in getOrElse and yields
            // UNKNOWN.
            val scheduledWork = WorkManager.getInstance()
            val workTypes = ConstraintWorkerEvent.values().map { it.periodicWorkType }
            if (scheduledWork.anyUniquePeriodicWorkIsScheduledOrThrow(workTypes)) {
                GetInitializationStatus(
                    status = GetInitializationStatus.Status.INITIALIZED,
                    message = "SDK is successfully initialized with scheduled work.",
                    throwable = null
                )
            } else {
                GetInitializationStatus(
                    status = GetInitializationStatus.Status.NOT_INITIALIZED,
                    message = "SDK is not initialized, there are no workers scheduled.",
                    throwable = null
                )
            }
        }.getOrElse {
            GetInitializationStatus(
                status = GetInitializationStatus.Status.UNKNOWN,
                message = "Failed to retrieve initialization status",
                throwable = it
            )
        }
    }


    /**
     * Runs the suspend version on GlobalScope and delivers its result to the callback from that
     * coroutine. It returns the launched Job, or null only if launching itself fails.
     */
    fun getInitializationStatus(
        context: Context,
        getInitializationStatusCallback: ResultCallback<GetInitializationStatus>
    ): Job? {
        return runCatching {

            GlobalScope.launch {
                initContextProviderAndEntityFinderIfNeededSafely(context)
                getInitializationStatusCallback.onResult(
                    getInitializationStatus(context)
                )
            }
        }.getOrNull()
    }

    /**
     * Looks up a provider component of this app by class name, with flags 0 so no extra data such
     * as meta-data is loaded. PackageManager throws NameNotFoundException when the component is
     * not declared; isWorkManagerContentProviderPresentAndEnabled turns that into false.
     */
    fun getProviderInfo(
        context: Context = ContextProvider.applicationContext,
        cls: String
    ): ProviderInfo {
        return context.packageManager.getProviderInfo(
            ComponentName(context, cls), 0
        )
    }

    suspend fun getRecommendedUiInfo(context: Context): RecommendedUiInfoResult {
        ContextProvider.initIfNeeded(context)
        return getRecommendedUiInfo()
    }

    override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult {
        return coroutines.getRecommendedUiInfo()
    }

    fun getRecommendedUiInfo(
        context: Context,
        resultCallback: ResultCallback<RecommendedUiInfoResult>
    ) {
        ContextProvider.initIfNeeded(context)
        getRecommendedUiInfo(resultCallback)
    }

    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) {
        androidValleLinConsentContract.getRecommendedUiInfo(
            resultCallback
        )
    }


    /**
     * Renders the whole trace, including every "Caused by" section, into one string, so
     * handleWorkManagerActionSafely can find a message anywhere in the cause chain. The 256 is
     * only the starting buffer size.
     */
    fun getStackTraceString(t: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }


    suspend fun getUserConsentStatuses(context: Context): ConsentStatusesResult {
        ContextProvider.initIfNeeded(context)
        return getUserConsentStatuses()
    }

    override suspend fun getUserConsentStatuses(): ConsentStatusesResult {
        return coroutines.getUserConsentStatuses()
    }

    fun getUserConsentStatuses(
        context: Context,
        resultCallback: ResultCallback<ConsentStatusesResult>
    ) {
        ContextProvider.initIfNeeded(context)
        getUserConsentStatuses(resultCallback)
    }

    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) {
        androidValleLinConsentContract.getUserConsentStatuses(
            resultCallback
        )
    }

    fun getWorkManagerInitializerProviderInfo(context: Context): ProviderInfo {
        return getProviderInfo(context, ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME)
    }

    /**
     * JobScheduler exists only from API 21, so older devices return false without touching it.
     * Otherwise it returns what cancelAllPendingJobsOnceOnlyIfOverMax reports, which
     * initializeWorkManagerIfNeeded passes on as didCancelAllJobs.
     */
    @Synchronized
    fun handleJobSchedulerStuffIfNeeded(context: Context): Boolean {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        return if (AndroidApiHelper.isApiLevel21AndAbove()) {
            JobSchedulerUtil(context = context).cancelAllPendingJobsOnceOnlyIfOverMax()
        } else {
            false
        }

    }

    /**
     * Every Throwable from action is swallowed and reported as false. Only when the stack trace
     * text contains ERROR_MESSAGE_OVER_100_JOBS is it also logged as a warning and handed to
     * storeExceptionOnCrash, which runs on a background thread.
     */
    fun handleWorkManagerActionSafely(action: () -> Unit): Boolean {
        return try {
            action()
            xLog.i("Successfully ran action.")
            true
        } catch (throwable: Throwable) {
            if (getStackTraceString(throwable)
                    .contains(ERROR_MESSAGE_OVER_100_JOBS)
            ) {
                xLog.w(throwable)

                // Only a failure to hand the exception off is caught here; a failure inside the
                // background store is not seen here.
                runCatching {
                    storeExceptionOnCrash(throwable)
                }
                    .onFailure { xLog.e(it) }
            }

            xLog.i("Exception occurred when running action $throwable")

            false
        }
    }

    /**
     * Serialized on the object lock, and the monitor is reentrant, so the many locked methods that
     * call this do not deadlock. Failures go to throwIfDebug and are then logged, so callers carry
     * on even if setup failed.
     */
    @Synchronized
    fun initContextProviderAndEntityFinderIfNeededSafely(context: Context) {
        runCatching {
            ContextProvider.initIfNeeded(context)
            EntityFinder.initIfNeeded(context)
        }
            .onFailure {
                throwIfDebug(it)
                xLog.e(it)
            }
    }

    /**
     * Suspends until the callback form delivers a result and resumes the coroutine with it.
     * Cancellation is rethrown so structured cancellation still works; any other throwable becomes
     * a failure result whose throwable wraps the original as its cause.
     */
    suspend fun initialize(
        context: Context,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): InitializationResult {
        initContextProviderAndEntityFinderIfNeededSafely(context)
        return try {
            suspendCancellableCoroutine {
                initialize(
                    context = context,
                    initCallback = ResultCallback { result -> it.resume(result) },
                    androidValleLinHelper = androidValleLinHelper
                )
            }
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            InitializationResult(
                info = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                throwable = Throwable(SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR, throwable)
            )
        }
    }

    /**
     * Order matters: permission feedback, then ContextProvider and EntityFinder setup, then
     * enabling the SDK, and only then scheduling. enqueueAllWork and the background coroutine both
     * get initCallback. The returned list leaves out the Job when enqueueAllWork returns null.
     */
    fun initialize(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        isTest: Boolean = false,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): List<Job> {

        xLog.i("start of initialize")


        // Runs before any setup or enabling, so the missing location permission is reported even
        // if the scheduling below fails.
        AndroidValleLinStatusHelper.notifyLocationPermissionMissingIfNeeded(context)

        initContextProviderAndEntityFinderIfNeededSafely(context)

        // Enabling here is what makes later isEnabled checks in initializeIfEnabled and its
        // variants pass.
        enable(context)

        return runCatching {

            val jobs = listOfNotNull(
                enqueueAllWork(
                    context = context,
                    initCallback = initCallback,
                    androidValleLinHelper = androidValleLinHelper
                ),
                GlobalScope.launch {
                    initializeInBackground(
                        context, initCallback,
                        androidValleLinHelper, isTest
                    )
                }
            )

            jobs
        }
            .onFailure {

                // If building the job list throws, the callback gets a failure result carrying
                // device details and the method returns an empty list instead of throwing.
                xLog.e(it)
                throwIfDebug(it)
                initCallback.onResult(
                    InitializationResult(
                        info = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                        throwable = Throwable(fallbackErrorMessageWithDeviceDetails)
                    )
                )
            }.getOrDefault(listOf())
    }


    /**
     * Proceeds only if InitializationUtils reports the SDK as enabled. Because only initialize
     * enables it, a disabled SDK stays disabled through these calls until initialize is called
     * directly.
     */
    fun initializeIfEnabled(
        context: Context,
        initCallback: ResultCallback<InitializationResult>,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        if (isEnabled(context)) {
            initialize(context, initCallback, androidValleLinHelper = androidValleLinHelper)

        } else {
            xLog.i(
                "AndroidValleLin is not enabled. " +
                        "Please call AndroidValleLin.initialize() to enable."
            )
        }
    }

    /**
     * Adds a second condition, configIsNotLocal, and always runs with isTest false and a default
     * helper built from the context.
     */
    private fun initializeIfEnabledAndConfigIsNotLocal(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        if (isEnabled(context) && configIsNotLocal(context)) {
            initialize(context, initCallback, false)
        }
    }

    /**
     * Wraps the conditional initialize so that no exception from it reaches the caller; success
     * and failure are only logged.
     */
    fun initializeIfEnabledAndConfigIsNotLocalSafely(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        runCatching { initializeIfEnabledAndConfigIsNotLocal(context, initCallback) }
            .onSuccess {
                xLog.v("success")
            }
            .onFailure {
                xLog.e(it)
            }
    }

    /**
     * Does nothing while WorkManager is not initialized, so the scheduling path never runs before
     * WorkManager exists.
     */
    fun initializeIfEnabledAndWorkManagerInitialized(
        context: Context,
        initCallback: ResultCallback<InitializationResult>
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        if (workManagerIsInitialized()) {
            initializeIfEnabled(context, initCallback)
        }
    }

    /**
     * Initializes WorkManager itself only when shouldInitializeWorkManager finds that WorkManager
     * is not initialized, the androidx initializer provider is missing, and no
     * overrideWorkManagerInit meta-data key exists. Pending JobScheduler jobs may be cancelled
     * first, and the configuration uses the SDK's own executor.
     */
    @Synchronized
    fun initializeWorkManagerIfNeeded(
        context: Context,
        shouldCancelJobsIfOverMax: Boolean = true,
        actionDidCancelAllJobs: (Boolean) -> Unit
    ) {
        initContextProviderAndEntityFinderIfNeededSafely(context)

        var didCancelAllJobs = false

        runCatching {
            if (AndroidValleLinImpl.shouldInitializeWorkManager(context)) {
                if (shouldCancelJobsIfOverMax) {
                    didCancelAllJobs = handleJobSchedulerStuffIfNeeded(context)
                }

                // WorkManager.initialize throws IllegalStateException if WorkManager is already
                // initialized; that lands in onFailure and is only logged.
                WorkManager.initialize(
                    context,
                    Configuration
                        .Builder()
                        .setExecutor(ValleLinWorkManagerExecutor.valleLinWorkManagerExecutor)
                        .build()
                )
            }
        }
            .onFailure {
                xLog.e(it)
                it.printStackTrace()
            }


        // Outside runCatching, so the caller's lambda always runs. It receives false when no
        // cancel step ran or a failure came before it, and a throw from the lambda reaches the
        // caller.
        actionDidCancelAllJobs.invoke(didCancelAllJobs)
    }

    /**
     * Runs on the calling thread; it adds no thread switching of its own and delegates with the
     * same arguments.
     */
    @Synchronized
    fun initializeWorkManagerOnMainThreadIfNeeded(
        context: Context,
        shouldCancelJobsIfOverMax: Boolean = true,
        actionDidCancelAllJobs: (Boolean) -> Unit
    ) {
        initContextProviderAndEntityFinderIfNeededSafely(context)
        initializeWorkManagerIfNeeded(
            context = context,
            shouldCancelJobsIfOverMax = shouldCancelJobsIfOverMax,
            actionDidCancelAllJobs = actionDidCancelAllJobs
        )
    }

    /**
     * Reads the enabled flag kept by InitializationUtils, which enable and disable set.
     */
    fun isEnabled(
        context: Context
    ) = InitializationUtils.sdkEnabled(context = context)

    /**
     * True when the androidx WorkManager initializer provider is undeclared, disabled, or cannot
     * be looked up.
     */
    fun isWorkManagerContentProviderMissing(context: Context = ContextProvider.applicationContext) =
        isWorkManagerContentProviderPresentAndEnabled(
            context
        ).not()

    /**
     * Any failure of the lookup, including a provider that is not declared, counts as false rather
     * than throwing.
     */
    fun isWorkManagerContentProviderPresentAndEnabled(
        context: Context = ContextProvider.applicationContext
    ): Boolean {
        return runCatching {
            getWorkManagerInitializerProviderInfo(context).enabled
        }
            .getOrDefault(false)
    }

    /**
     * Like the other consent overloads with a Context, this initializes only ContextProvider
     * before delegating.
     */
    suspend fun needsUserConsent(
        context: Context,
        uiMetadataList: List<UiMetadataContract>
    ): NeedsConsentResult {
        ContextProvider.initIfNeeded(context)
        return needsUserConsent(uiMetadataList)
    }

    override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult {
        return coroutines.needsUserConsent(uiMetadataList)
    }

    fun needsUserConsent(
        context: Context,
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        ContextProvider.initIfNeeded(context)
        needsUserConsent(uiMetadataList, resultCallback)
    }

    override fun needsUserConsent(
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        androidValleLinConsentContract.needsUserConsent(uiMetadataList, resultCallback)
    }

    /**
     * Walks the parallel arrays and calls initialize once for every index that holds a granted
     * location permission, collecting all returned jobs. For example, permissions [FINE, COARSE]
     * with both granted run initialize twice; [FINE] denied returns an empty list.
     */
    fun onRequestPermissionsResult(
        context: Context,
        permissions: Array<out String>,
        grantResults: IntArray,
        initCallback: ResultCallback<InitializationResult>,
        isTest: Boolean = false,
        androidValleLinHelper: AndroidValleLinHelper = AndroidValleLinHelper(context, SharedPrefsHolder(context))
    ): List<Job> {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        val jobs = mutableListOf<Job>()

        // An empty array on either side means there is nothing to pair, so no initialize runs.
        if(permissions.isEmpty() || grantResults.isEmpty()){
            return emptyList()
        }

        // Initializes for every granted fine or coarse location permission
        grantResults.forEachIndexed { index, result ->

            if (index >= permissions.size) {
                // Acts as a continue: grant results beyond the permissions array have no
                // permission name and are skipped.
                return@forEachIndexed
            }

            val permission = permissions[index]

            val isFineOrCoarse = (permission == ACCESS_FINE_LOCATION)
                    || (permission == ACCESS_COARSE_LOCATION)

            val permissionsGranted = PackageManager.PERMISSION_GRANTED

            if (isFineOrCoarse && result == permissionsGranted) {

                jobs.addAll(
                    AndroidValleLinImpl.initialize(context, initCallback, isTest, androidValleLinHelper)
                )
            }
        }

        return jobs
    }

    /**
     * Defaults are computed from the context: an empty API key triggers the API key message, and a
     * missing overrideWorkManagerInit key together with a missing androidx provider triggers the
     * WorkManager message. A null flag counts as false because only == true passes, and both
     * messages can be logged in one call.
     */
    fun provideMetaDataFeedbackThroughLog(
        context: Context = ContextProvider.applicationContext,
        shouldLogApiFeedback: Boolean? = ApiHelper.provideApiKey(context).isEmpty(),
        shouldLogWorkManagerOverrideFeedback: Boolean? =
            metaDataKeyDoesNotExist(
                context,
                "overrideWorkManagerInit"
            )
                    && isWorkManagerContentProviderMissing(context),
        logMessageAction: (String) -> Unit = metaDataFeedbackLogAction()
    ) {

        if (shouldLogApiFeedback == true) {
            logMessageAction.invoke(apiKeyMissingMetaDataFeedback)
        }

        if (shouldLogWorkManagerOverrideFeedback == true) {
            logMessageAction.invoke(WORK_MANAGER_METADATA_FEEDBACK)
        }
    }

    /**
     * Takes the same lock as add, remove and dispatch, so it never clears the list midway through
     * a dispatch.
     */
    fun removeAllAndroidValleLinStatusCallbacks() {
        synchronized(this) {
            if (androidValleLinStatusCallbacks.isNotEmpty()) {
                androidValleLinStatusCallbacks.clear()
            }
        }
    }

    fun removeAndroidValleLinStatusCallback(
        androidValleLinStatusCallback: AndroidValleLinStatusCallback
    ) {
        synchronized(this) {
            if (androidValleLinStatusCallbacks.contains(androidValleLinStatusCallback)) {
                androidValleLinStatusCallbacks.remove(androidValleLinStatusCallback)
            }
        }
    }

    /**
     * Callbacks run on the caller's thread while the object lock is held, so other threads wait on
     * add, remove and locked methods until every callback returns. A callback on the same thread
     * can still re-enter because the monitor is reentrant.
     */
    internal fun sendAndroidValleLinStatus(result: AndroidValleLinResult) {
        synchronized(this) {
            androidValleLinStatusCallbacks.forEach { it.onResult(result) }
        }
    }

    /**
     * Sends INITIALIZATION_FAILED with the throwable to every registered callback.
     */
    fun sendInitializationFailedStatus(throwable: Throwable) {
        sendAndroidValleLinStatus(
            AndroidValleLinResultImpl(
                AndroidValleLinStatus.INITIALIZATION_FAILED,
                "We've scheduled all recurring work.", throwable
            )
        )
    }

    /**
     * Sends INITIALIZATION_SUCCESSFUL without a throwable to every registered callback.
     */
    fun sendInitializationSuccessStatus() {

        sendAndroidValleLinStatus(
            AndroidValleLinResultImpl(
                AndroidValleLinStatus.INITIALIZATION_SUCCESSFUL,
                "We've scheduled all recurring work."
            )
        )
    }

    /**
     * All three conditions must hold. For example, an app that declares the
     * overrideWorkManagerInit meta-data key gets false even when WorkManager is not initialized,
     * so the SDK leaves initialization to that app.
     */
    @Synchronized
    fun shouldInitializeWorkManager(
        context: Context = ContextProvider.applicationContext
    ): Boolean {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        return workManagerIsNotInitialized()
                && isWorkManagerContentProviderMissing(context)
                && metaDataKeyDoesNotExist(context, "overrideWorkManagerInit")
    }

    /**
     * Suspends until the callback form reports a status. Any throwable from the wait is logged,
     * passed to throwIfDebug and mapped to FAILED.
     */
    suspend fun shutdownAndDisable(
        context: Context
    ): ShutdownCallback.Status {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        return try {
            suspendCancellableCoroutine {
                shutdownAndDisable(
                    context = context,
                    callback = ShutdownCallback { status ->
                        it.resume(status)
                    }
                )
            }
        } catch (throwable: Throwable) {
            xLog.e(throwable)
            throwIfDebug(throwable)
            ShutdownCallback.Status.FAILED
        }
    }

    /**
     * Hands the shutdown to ThreadUtils.execute and returns at once; the callback is invoked from
     * that background work.
     */
    fun shutdownAndDisable(
        context: Context,
        callback: ShutdownCallback
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        ThreadUtils.execute {
            shutdownAndDisableInBackground(context, callback)
        }
    }

    /**
     * Blocks the calling thread: the shutdown result is obtained first, the SDK is disabled only
     * after that, and the callback gets the status last.
     */
    @Throws(InterruptedException::class)
    fun shutdownAndDisableSync(
        context: Context,
        callback: ShutdownCallback
    ) {

        initContextProviderAndEntityFinderIfNeededSafely(context)

        val status = WorkUtils.shutdownForResult(context)
        AndroidValleLinImpl.disable(context)
        callback.onShutdown(status)
    }

    /**
     * Queues the store on ThreadUtils and returns at once; actionAfterFinished defaults to what
     * storeExceptionOnCrashDefaultAction provides.
     */
    fun storeExceptionOnCrash(
        throwable: Throwable,
        actionAfterFinished: () -> Unit = storeExceptionOnCrashDefaultAction()
    ) {
        ThreadUtils.execute {
            storeExceptionOnCrashInBackground(throwable, actionAfterFinished)
        }
    }

    /**
     * Both submitConsent overloads with a Context initialize only ContextProvider before
     * delegating.
     */
    suspend fun submitConsent(
        context: Context,
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult {
        ContextProvider.initIfNeeded(context)
        return submitConsent(shownUiMetadataList, consentType)
    }

    override suspend fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult {
        return coroutines.submitConsent(shownUiMetadataList, consentType)
    }

    fun submitConsent(
        context: Context,
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        ContextProvider.initIfNeeded(context)
        submitConsent(shownUiMetadataList, consentType, resultCallback)
    }

    override fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        androidValleLinConsentContract.submitConsent(
            shownUiMetadataList,
            consentType, resultCallback
        )
    }

    /**
     * Answers every consent query locally, with no network call: each result has a null HTTP code,
     * the generic error message and a throwable carrying device details. Debug installs it when
     * EntityFinder has no consent service.
     */
    class ConsentContractFallback : ConsentContract {

        override suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult {
            return CurrentJurisdictionInfoResult(
                httpResponseCode = null,
                httpResponse = null,
                currentJurisdictionInfoMetadata = null,
                statusMessage = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                throwable = Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        }

        override suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult {
            return RecommendedUiInfoResult(
                httpResponseCode = null,
                location = null,
                recommendedUiJurisdictionList = null,
                algoVersionMetaDataContract = null,
                throwable = Throwable(fallbackErrorMessageWithDeviceDetails),
                statusMessage = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR
            )
        }

        override suspend fun getUserConsentStatuses(): ConsentStatusesResult {
            return ConsentStatusesResult(
                consentMetadataList = null,
                httpResponseCode = null,
                statusMessage = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                throwable = Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        }

        override suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>):
                NeedsConsentResult {
            // Reports that consent is needed, so a caller relying on this answer will still ask
            // the user while the service is unavailable.
            return NeedsConsentResult(
                needsConsentResult = true,
                consentContractList = null,
                errorMessages = null,
                httpResponseCode = null,
                statusMessage = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                throwable = Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        }

        override suspend fun submitConsent(
            shownUiMetadataList: List<UiMetadataContract>,
            consentType: ConsentType
        ): SubmitConsentResult {
            // Returns empty lists rather than nulls for the contract and error lists, unlike the
            // other fallback results.
            return SubmitConsentResult(
                consentContractList = emptyList(),
                errorMessages = emptyList(),
                httpResponseCode = null,
                requestCode = null,
                statusMessage = SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                throwable = Throwable(fallbackErrorMessageWithDeviceDetails)
            )
        }
    }

    /**
     * Reconfigures the consent service to report debugCoordinates as the current location, then
     * swaps the holder onto it.
     */
    object Debug : DebugContract {
        /**
         * Returns AndroidValleLin through also, so the outcome is reported only through
         * resultCallback, never through the return value.
         */
        override fun fakeConsentLocationWithCoordinates(
            context: Context,
            debugCoordinates: DebugCoordinates,
            resultCallback: ResultCallback<DebugResult>
        ) = AndroidValleLin.also {

            // A throw from either the service reinitialize or the holder reinitialize goes through
            // throwIfDebug, then reaches the callback as a DebugResult carrying the throwable.
            runCatching {

                val consentService = EntityFinder.getConsentService()
                    ?.let {
                        // The service keeps its debug flag and network settings; only the
                        // providers contract is replaced, by a DebugProvidersContract that wraps
                        // the existing one with the given coordinates.
                        it.reinitialize(
                            config = it.networkSettings
                                .copy(
                                    providersContract = DebugProvidersContract(
                                        coordinates = debugCoordinates.toCoordinatePair(),
                                        providersContract = it.networkSettings.providersContract
                                    )
                                ),
                            debug = it.debug,
                            fallbackGeocoderAddress = debugCoordinates.toGeocoderAddress()
                        )
                    }

                // This swap matters because androidValleLinConsentContract reads the holder on
                // every call; without it, later consent calls would keep using the old contract.
                androidValleLinConsentHolder.reinitialize(
                    consentService?.consentHelper ?: fallbackConsentContract
                )

            }
                .onSuccess {
                    resultCallback.onResult(
                        DebugResult(
                            infoMessage = "Successfully set $debugCoordinates as current location for consent."
                        )
                    )
                }
                .onFailure {
                    throwIfDebug(it)
                    resultCallback.onResult(
                        DebugResult(
                            SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR,
                            it
                        )
                    )
                }
        }
    }

    const val ANDROID_MY_SDK = "AndroidValleLin"
    const val WORK_MANAGER_METADATA_FEEDBACK = "Please see the GitLab docs if you need to " +
            "manually initialize WorkManager."
    const val INITIALIZE_IF_ENABLED_DEPRECATED_MSG = "No longer necessary to call any " +
            "initialization methods from your app's Application#onCreate. " +
            "If you are calling this as a result of fine location permission and/or consent " +
            "being granted, " +
            "please use AndroidValleLin.initialize()"

    /**
     * Matched as a substring of the full stack trace text in handleWorkManagerActionSafely, so it
     * is found even when the error is nested as a cause.
     */
    const val ERROR_MESSAGE_OVER_100_JOBS = "Apps may not schedule more than 100 distinct jobs"

    /**
     * Computed once on first use and then reused by every provider lookup.
     */
    val ANDROIDX_WORK_CONTENT_PROVIDER_COMPONENT_NAME: String by lazy {
        createAndroidxWorkContentProviderComponentName()
    }
    private val EXAMPLE_MANIFEST_API_KEY = "<meta-data android:name=" +
            "\"io.vallelin.ApiKey\" android:value=\"YOUR_API_KEY_HERE\" />"
    private val SAMSUNG_ANDROID_5_0_INFO_MESSAGE_ON_ERROR = "There was an error, this will almost never " +
            "happen unless it's a Samsung Android 5.0 device. If it's not a Samsung 5.0 " +
            "device, please report this to the team."
    val apiKeyMissingMetaDataFeedback: String = "You need specify an apiKey in your manifest. " +
            "e.g. $EXAMPLE_MANIFEST_API_KEY"
    const val FAILED_TO_INITIALIZE_CONSENT_NETWORK_ENTITY = "We failed to initialize " +
            "EntityFinder.getConsentService()"
    /**
     * One shared instance, created only when Debug first needs it.
     */
    internal val fallbackConsentContract: ConsentContractFallback by lazy {
        ConsentContractFallback()
    }
    /**
     * Built once when the object is initialized, from the Build fields: device, manufacturer,
     * model and release version, separated by spaces.
     */
    private val fallbackErrorMessageWithDeviceDetails: String = "There was an error " +
            "${Build.DEVICE} ${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.RELEASE}"

}
