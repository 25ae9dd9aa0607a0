/*
 * Turns the SDK state into location work. update reads the state from sdkStateResolver and passes
 * it, with the foreground flag, to the location work manager. refreshSdkState first records the
 * current location consent as an event and then calls update. Dependencies bundles the
 * collaborators so that a single object can be passed in.
 */
package io.neun

import kotlinx.coroutines.CoroutineScope
import org.torvodor.speedanalytics.lu.Logger
import org.torvodor.speedanalytics.lu.db.entities.ConsentStatus
import org.torvodor.speedanalytics.lu.db.entities.CurrentLocationConsent
import org.torvodor.speedanalytics.lu.db.entities.GenericEventSubName

/**
 * Applies the SDK state (SdkStateChecker) after setup and after consent changes: location
 * collection runs or stops with it, and a consent change is stored as an event.
 */
class SdkManager(private val dependencies: Dependencies) {

    companion object {
        private const val TAG = "SdkManager"
    }

    fun refreshSdkState(isInForeground: Boolean) {
        // Consent is read at call time, so the event reports GRANTED or DENIED as it stands now.
        val consent = dependencies.consentDao.isAvailable()
        dependencies.eventManager.eventFactory().logGenericEvent(
            SessionSettings(ServiceLocator.storageAccessor()),
            GenericEventSubName.CONSENT_CHANGED,
            CurrentLocationConsent(if (consent) ConsentStatus.GRANTED else ConsentStatus.DENIED)
        )
        // The two false flags mark this as a consent refresh rather than a permission change or a
        // new app session; update only logs them.
        update(isInForeground, false, false)
    }

    fun update(isInForeground: Boolean, permissionChanged: Boolean, appOpenedInLastSession: Boolean) {
        val state = dependencies.sdkStateResolver.checkState()
        Logger.debug(TAG, "state = $state, foreground = $isInForeground, permission changed = $permissionChanged, " +
                "app opened in last session = $appOpenedInLastSession")
        dependencies.locationWorkManager.update(state, isInForeground)
    }

    class Dependencies(
        val sdkStateResolver: SdkStateChecker,
        val eventManager: EventManager,
        val workScheduler: WorkScheduler,
        val uploadSettings: UploadSettings,
        val loginDao: AndroidLoginDao,
        val sessionManager: SessionManager,
        val scope: CoroutineScope,
        val locationCollectionChecker: LocationCollectionChecker,
        val consentDao: AndroidLocationConsentDao,
        val clientConfigProvider: ClientConfigProvider,
        val locationWorkManager: LocationWorkManager,
    )
}
