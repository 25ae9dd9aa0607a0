/*
 * Reacts to the app moving between foreground and background. start() collects the foreground flow
 * from appStateSource in the given scope. Each foreground event stamps lastForegroundTime; only
 * when resumePending is set does it log a resume, call y() on each ad from a.c() and launch
 * ResumeAction. Each background event cancels the previous pause job and launches
 * PauseEventCoroutine in its place, so only the newest pause job is left uncancelled.
 */
package io.neun

import com.appodeal.ads.a
import com.appodeal.ads.analytics.AppodealAnalytics
import com.appodeal.ads.analytics.models.AppEvent
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.utils.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AdLifecycleTracker(
    private val scope: CoroutineScope,
    appStateFlowSource: AppStateFlowSource,
    contextProviderImpl: ContextProviderImpl,
) : LifecycleTracker {

    companion object {
        private const val TAG = "AdLifecycleTracker"
    }

    /**
     * Nothing in this class sets it to true. When it is true, the next foreground event runs the
     * resume block once and clears it.
     */
    internal val resumePending = AtomicBoolean(false)

    private val appStateSource: AppStateSource = appStateFlowSource
    private val contextProvider: ContextProvider = contextProviderImpl

    private var backgroundJob: Job? = null
    internal var lastForegroundTime = 0L
    internal var initTime = 0L

    override fun start() {
        appStateSource.foregroundStateFlow()
            .onEach { isForeground ->
                logInternal(TAG, "Application state changed: foreground=$isForeground")
                if (isForeground) {
                    lastForegroundTime = System.currentTimeMillis()

                    // getAndSet reads and clears in one step, so two foreground events cannot both
                    // run the resume block for one arming.
                    if (resumePending.getAndSet(false)) {
                        Log.log("SDK", "Resume")
                        AppodealAnalytics.log(AppEvent.Resume)
                        for (ad in a.c()) {
                            ad.y()
                        }
                        scope.launch(block = ResumeAction(this@AdLifecycleTracker, null))
                    }
                } else {
                    backgroundJob?.cancel()
                    backgroundJob = scope.launch(block = PauseEventCoroutine(this@AdLifecycleTracker, null),
                        context = y61.a())
                }
            }.launchIn(scope)
        logInternal(TAG, "Initialized")
    }
}
