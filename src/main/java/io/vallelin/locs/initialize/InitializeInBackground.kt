package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.consent.network.contracts.ResultCallback

/**
 * Initialization's background part: metadata feedback, WorkManager (clearing the SDK's work when
 * the JobScheduler limit forced a cancel), then one run of the constraint work.
 */
internal fun initializeInBackground(
    context: Context,
    initCallback: ResultCallback<InitializationResult>,
    androidValleLinHelper: AndroidValleLinHelper,
    isTest: Boolean
) {
    AndroidValleLinImpl.provideMetaDataFeedbackThroughLog(context)
    AndroidValleLinImpl.initializeWorkManagerIfNeeded(context) { didCancelAllJobs ->
        AndroidValleLinImpl.cancelAllValleLinWorkIfNeeded(context, cancelledAllPendingJobs = didCancelAllJobs)
    }
    runConstraintWork(context, isTest)
}

/** WorkManager's initializer runs from androidx.startup's provider. */
internal fun createAndroidxWorkContentProviderComponentName(): String = "androidx.startup.InitializationProvider"
