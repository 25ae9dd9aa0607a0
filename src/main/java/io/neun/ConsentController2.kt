/*
 * Runs consent as an event-to-state machine. postEvent emits events into a shared flow, and a
 * collector started in init maps each event to a ConsentState, launching any follow-up work in the
 * same scope, then publishes the result to a state flow. The next state depends only on the
 * incoming event, never on the previous state.
 */
package io.neun

import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.utils.Log
import com.appodeal.consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch

class ConsentController2(
    private val contextProvider: ContextProvider,
    private val preferences: ConsentPreferences,
    private val consentRepository: ConsentRepository,
    private val scope: CoroutineScope,
) {

    /**
     * Holds the latest state; scan emits its seed first, so Initial is published again when
     * collection starts.
     */
    private val consentState = MutableStateFlow<ConsentState>(ConsentState.Initial)
    /**
     * With no replay or buffer, an event emitted before the collector subscribes is not delivered.
     */
    private val consentEvents = MutableSharedFlow<ConsentEvent>()

    init {
        consentEvents
            .scan(consentState.value) { state, event ->
                when (event) {
                    is ConsentEvent.Ready -> {
                        logInternal("ConsentSdk", event.toString())
                        // Follow-up work runs in its own coroutine, so the fold returns Loading at
                        // once.
                        scope.launch { handleConsentUpdate(event) }
                        ConsentState.Loading
                    }

                    is ConsentEvent.Check -> {
                        logInternal("ConsentSdk", event.toString())
                        // When ads can already be shown, a Dismissed event is queued, so the state
                        // goes to Ready and then to Completed.Done.
                        if (ConsentManager.canShowAds()) {
                            postEvent(ConsentEvent.Dismissed)
                            ConsentState.Ready
                        } else {
                            // The form is shown asynchronously while the state reports Showing.
                            scope.launch {
                                showConsentForm()
                            }
                            ConsentState.Showing
                        }
                    }

                    is ConsentEvent.FormLoaded -> {
                        logInternal("ConsentSdk", event.toString())
                        val form = event.form
                        scope.launch {
                            showConsentDialog(form)
                        }
                        // Form is published before the dialog coroutine runs.
                        ConsentState.Form
                    }

                    is ConsentEvent.Dismissed,
                    is ConsentEvent.Closed -> {
                        logInternal("ConsentSdk", event.toString())
                        ConsentState.Completed.Done
                    }

                    is ConsentEvent.Failed -> {
                        logInternal("ConsentSdk", event.toString())
                        Log.log(event.error)
                        // A failure ends the flow in a state that keeps the error.
                        ConsentState.Completed.Error(event.error)
                    }
                }
            }
            .onEach { state ->
                logInternal("ConsentSdk", "Consent state updated: $state")
                consentState.value = state
            }
            .launchIn(scope)
    }

    /**
     * Emits from a new coroutine, so callers never suspend and the event is handled
     * asynchronously.
     */
    fun postEvent(event: ConsentEvent) {
        scope.launch {
            consentEvents.emit(event)
        }
    }
}
