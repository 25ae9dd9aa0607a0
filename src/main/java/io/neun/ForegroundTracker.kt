/*
 * Tracks app activity state once started. start launches collectors in mainScope that rewrite
 * stateFlow through activityFlowSource.copy and set state to NeedToStartNew whenever
 * isBackgroundFlow emits, then calls the delegate's startTracking. The started flag lets only the
 * first start call do this setup, and getCurrentState returns null until that has happened.
 * stateFlow is built lazily by StateFlowInitializer on first access. TrackerDelegate calls go to
 * delegate, which the secondary constructor builds as a TrackerDelegateImpl on the same scope.
 */
package io.neun

import com.appodeal.ads.modules.common.internal.context.ActivityProvider
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [ForegroundTracker] is class responsible for activities tracking.
 *
 * @param mainScope          [CoroutineScope] in which all state collection runs.
 * @param contextProvider    [AppContextProvider] instance.
 * @param activityFlowSource [ActivityFlow] instance.
 * @param delegate           [TrackerDelegate] instance the tracker forwards its tracking calls to.
 */
internal class ForegroundTracker(
    private val mainScope: CoroutineScope,
    contextProvider: AppContextProvider,
    activityFlowSource: ActivityFlow,
    private val delegate: TrackerDelegate
) : AppStateSource, TrackerDelegate by delegate {

    constructor(
        mainScope: CoroutineScope,
        contextProvider: AppContextProvider,
        activityFlow: ActivityFlow
    ) : this(
        mainScope = mainScope,
        contextProvider = contextProvider,
        activityFlowSource = activityFlow,
        delegate = TrackerDelegateImpl(mainScope)
    )

    private val contextProvider: ContextProvider = contextProvider

    private val activityFlowSource: AppStateFactory = activityFlowSource

    /**
     * Set by the first start call; getAndSet makes that check and set one atomic step, so
     * concurrent start calls cannot both launch the collectors.
     */
    private val started = AtomicBoolean(false)

    private var collectJob: Job? = null

    private val callbacks = CallbackRegistry()

    private val state = MutableStateFlow(State.ReadyToUse)

    /**
     * Nothing is built until stateFlow is first read; the initializer receives this tracker.
     */
    private val stateFlowLazy = lazy(StateFlowInitializer(this))
    private val enabled = MutableStateFlow(true)

    override fun addLifecycleCallback(callback: ActivityProvider.LifecycleCallback) {
        // update reruns the lambda until its compare-and-set succeeds, so callbacks added
        // concurrently are all kept.
        callbacks.callbacksFlow.update { it + callback }
    }

    override suspend fun start() {
        if (!started.getAndSet(true)) {
            // Each emission rewrites the state through copy with true; getCurrentState uses false
            // instead.
            activityFlow
                .onEach { stateFlow.update { prevState -> activityFlowSource.copy(prevState, true) } }
                .launchIn(mainScope)

            // Skips the first emitted activity and cancels the previous job on later ones.
            var previousJob: Job? = null
            var isFirstActivity = true
            contextProvider.activityFlow
                .onEach {
                    if (isFirstActivity) {
                        isFirstActivity = false
                    } else {
                        previousJob?.cancel()
                    }
                    previousJob = collectJob
                }
                .launchIn(mainScope)

            // Each background emission sets state to NeedToStartNew; nothing shown here resets it
            // to ReadyToUse.
            isBackgroundFlow
                .onEach { state.value = State.NeedToStartNew }
                .launchIn(mainScope)

            delegate.startTracking()
        }
    }

    override fun getCurrentState(): AppState? = if (!started.get()) null else {
        if (started.get()) {
            // Reading the state also rewrites it through copy with false, so the value returned is
            // the one after that rewrite.
            stateFlow.update { prevState -> activityFlowSource.copy(prevState, false) }
        }
        stateFlow.value
    }

    val stateFlow: MutableStateFlow<AppState> by stateFlowLazy

    override fun enabledFlow(): MutableStateFlow<Boolean> {
        return enabled
    }
    enum class State { ReadyToUse, NeedToStartNew }
}
