/*
 * Singleton that turns consent-screen interactions into tracking events and logs, all sent through
 * the replaceable tracking instance. It keeps one session UUID, which displayConsentUi replaces
 * each time the consent UI is shown, so later events fall under a new sessionId. Individual clicks
 * become pushEvent calls built from an interaction name, an id and a label. Whole-screen outcomes
 * also send a log: the init log when the UI opens, the done log when the user finishes, a
 * navigation log on page changes and a GBC done log.
 */
package com.inmobi.cmp.core.model.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.gbc.GBCUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

object UI {

    /**
     * Regenerated by displayConsentUi, so each display of the consent UI starts a new session.
     */
    private var sessionUuid: UUID = UUID.randomUUID()
    /**
     * A var so it can be replaced; every event and log call in this object goes through it.
     */
    var tracking: Tracking = ServiceLocator.trackingModule

    /**
     * Maps are keyed by Int id with nullable Boolean values; no method in this object writes to
     * them.
     */
    val legitimatePurposesConsents = mutableMapOf<Int, Boolean?>()
    val vendorLegitimateInterest = mutableMapOf<Int, Boolean?>()
    val purposesConsents = mutableMapOf<Int, Boolean?>()
    val specialFeatures = mutableMapOf<Int, Boolean?>()
    val vendorConsents = mutableMapOf<Int, Boolean?>()
    val nonIabConsents = mutableMapOf<Int, Boolean?>()

    /**
     * Read from the current UUID on every access, so the value changes after displayConsentUi
     * runs.
     */
    val sessionId: String
        get() {
            return sessionUuid.toString()
        }

    /**
     * ACCEPT_ALL gives acceptAll true and REJECT_ALL gives false. SAVE_AND_EXIT leaves it null.
     * Any other tag is reported as PARTIAL_CONSENT with false.
     */
    fun consentAllAcceptation(actionTag: UIInteractions, regulation: Regulation): LiveData<String> {

        var resultType: String
        var acceptAll: Boolean? = null

        when (actionTag) {
            UIInteractions.ACCEPT_ALL -> {
                acceptAll = true
                resultType = UIInteractions.ACCEPT_ALL.toString()
            }
            UIInteractions.REJECT_ALL -> {
                acceptAll = false
                resultType = UIInteractions.REJECT_ALL.toString()
            }
            UIInteractions.SAVE_AND_EXIT -> {
                resultType = UIInteractions.SAVE_AND_EXIT.toString()
            }
            else -> {
                acceptAll = false
                resultType = UIInteractions.PARTIAL_CONSENT.toString()
            }
        }

        // The click is pushed at call time, before the done log is sent.
        tracking.pushEvent(resultType, "click")
        // The liveData block runs only once the result is observed, so the TC string and encoded
        // non-IAB consent are read from storage then, not when this method is called.
        return liveData {
            val result = tracking.sendDoneLog(
                acceptAll,
                ServiceLocator.storage.getStringPreference(SharedStorageKeys.TC_STRING),
                ServiceLocator.storage.getStringPreference(
                    SharedStorageKeys.NON_IAB_CONSENT_ENCODED
                ),
                regulation = regulation
            )
            emit(result)
        }
    }


    /**
     * For example, GDPRWITHGBC with isMandatory true yields GBC_MANDATORY, is logged as GBC, and
     * the start event detail becomes "GBC_1".
     */
    fun displayConsentUi(regulation: Regulation, isMandatory: Boolean = false) {
        var trackingRegulation: Regulation = regulation
        // This default is kept for any regulation not matched below.
        var displayType: DisplayType = DisplayType.CHANGE_OF_CONSENT

        when (regulation) {
            Regulation.GDPR -> {
                displayType =
                    if (isMandatory) DisplayType.MANDATORY else DisplayType.CHANGE_OF_CONSENT
            }
            Regulation.CCPA -> {
                displayType = DisplayType.CCPA
            }
            Regulation.GDPRWITHGBC -> {
                displayType =
                    if (isMandatory) DisplayType.GBC_MANDATORY else DisplayType.GBC_CHANGE_OF_CONSENT
            }
            Regulation.GBC -> {
                displayType = DisplayType.GBC
            }
            Regulation.CCPAWITHGBC -> {
                displayType = DisplayType.GBC_US_OPT_OUT
            }
            else -> {}
        }
        // Both combined regulations are logged as GBC, while displayType keeps the combined form.
        if (regulation == Regulation.GDPRWITHGBC || regulation == Regulation.CCPAWITHGBC)
            trackingRegulation = Regulation.GBC

        // The start event is pushed before the session UUID is renewed on the next line.
        tracking.pushEvent(UIInteractions.START_ON_PAGE.value, "${trackingRegulation}_1")

        sessionUuid = UUID.randomUUID()

        // The init log runs on the IO dispatcher, and this method returns without waiting for it.
        GlobalScope.launch(Dispatchers.IO) {
            tracking.sendInitLog(trackingRegulation, displayType)
        }
    }

    fun handleAllLegitimate(interactions: UIInteractions) {
        ServiceLocator.tcModel.vendorLegitimateInterests
        tracking.pushEvent(interactions.toString(), "_legitimatePurposesConsents")
    }

    /**
     * VENDORS with id 5 pushes key "<VENDOR.value>_5" and detail "_vendorConsents_5". The VENDOR
     * and NON_IAB branches use the enum's value, while the other branches use its toString().
     */
    fun handleConsent(id: Int, dataType: DataType) {
        var value: String? = null
        var key: String? = null

        when (dataType) {
            DataType.NON_IAB -> {
                ServiceLocator.portalConfig.nonIabVendorsInfo.nonIabVendorList
                key = "${UIInteractions.NON_IAB_VENDOR.value}_$id"
                value = "_nonIabConsents"
            }
            DataType.VENDORS -> {
                key = "${UIInteractions.VENDOR.value}_$id"
                value = "_vendorConsents"
            }
            DataType.PURPOSES -> {
                key = "${UIInteractions.PURPOSE}_$id"
                value = "_purposesConsents"
            }
            DataType.LEGITIMATE_PURPOSES -> {
                key = "${UIInteractions.LEGITIMATE_PURPOSE}_$id"
                value = "_legitimatePurposesConsents"
            }
            DataType.LEGITIMATE_VENDORS -> {
                key = "${UIInteractions.LEGITIMATE_VENDOR}_$id"
                value = "_vendorLegitimateInterest"
            }
            DataType.SPECIAL_FEATURES -> {
                key = "${UIInteractions.SPECIAL_FEATURE}_$id"
                value = "_specialFeaturesConsents"
            }
            DataType.SPECIAL_PURPOSES -> {
                key = "${UIInteractions.SPECIAL_FEATURE}_$id"
                value = "_specialPurposesConsents"
            }
            DataType.STACKS -> {
                key = "${UIInteractions.STACK}_$id"
                handleStackConsent(id)
                value = "_stacksConsents"
            }
            DataType.GOOGLE -> {
                ServiceLocator.tcModel.googleVendorConsents
                key = "${UIInteractions.GOOGLE_PARTNER}_$id"
                value = "_googleConsents"
            }
            else -> {}
        }
        // Types left unmatched keep value null, so no event is pushed for them.
        value?.let { tracking.pushEvent(key ?: "", "${it}_$id") }
    }

    fun handleStackConsent(id: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Every GBC consent pair is sent under Regulation.GBC, whatever regulation is displayed.
     */
    suspend fun sendGBCDoneLogs() {
        tracking.sendGBCDoneLog(Regulation.GBC, GBCUtil.getAllConsentAsKeyValuePair())
    }

    /**
     * The page number becomes the event detail, and the call then suspends on the navigation log.
     */
    suspend fun trackNavigation(regulation: Regulation, page: Int) {
        tracking.pushEvent(UIInteractions.GO_TO_PAGE.value, page.toString())
        tracking.sendNavigationLog(regulation)
    }

    fun trackEvent(event: String, details: String) {
        tracking.pushEvent(event, details)
    }
}
