/*
 * Keeps Google basic consent states in one process-wide Vector, where mapping assigns indices 1 to
 * 4 to four consent types, plus a flag for whether these consents apply. Callers set or clear bits
 * through the setters. generateGBCConsents reads them back through mapping into a
 * GoogleBasicConsents, and getAllConsentAsKeyValuePair turns them into index and lowercase-value
 * pairs. As a singleton, it shares this state with every caller.
 */
package com.inmobi.cmp.presentation.gbc

import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.core.model.gbc.GBCConsents
import com.inmobi.cmp.core.model.gbc.GoogleBasicConsents
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue

object GBCUtil {
    private val gbcConsents: Vector = Vector()
    private var isGBCApplicable: Boolean = false

    /**
     * Any value other than GRANTED unsets the bit, so that index later reads as DENIED.
     */
    fun setGBCConsent(index: Int, gbcConsent: GBCConsentValue) {
        if (gbcConsent == GBCConsentValue.GRANTED) {
            gbcConsents.set(index)
        } else {
            gbcConsents.unset(index)
        }
    }

    fun clearAllGBCConsent() {
        return gbcConsents.clear()
    }

    /**
     * Returns the live shared Vector, so callers that change it change this object's state.
     */
    val allGbcConsents: Vector
        get() = gbcConsents

    private fun getGBCConsentValue(consentType: String): GBCConsentValue {
        val allGBCConsents: Vector = allGbcConsents
        val consent: Boolean

        val index = mapping(consentType);
        // An index never set reads as DENIED.
        consent = allGBCConsents.contains(index) && allGBCConsents.get(index) == true

        return if (consent) GBCConsentValue.GRANTED else GBCConsentValue.DENIED;
    }

    /**
     * Maps a consent type to its Vector index: the AD_USER_DATA value gives 2, and any unknown
     * string gives 0.
     */
    fun mapping(type: String): Int {

        if (type == GBCConsents.AD_STORAGE.value) {
            return 1;
        } else if (type == GBCConsents.AD_USER_DATA.value) {
            return 2;
        } else if (type == GBCConsents.AD_PERSONALIZATION.value) {
            return 3;
        } else if (type == GBCConsents.ANALYTICS_STORAGE.value) {
            return 4;
        } else {
            return 0;
        }
    }

    fun generateGBCConsents(): GoogleBasicConsents {
        val adStorage = getGBCConsentValue(GBCConsents.AD_STORAGE.value)
        val adUserData = getGBCConsentValue(GBCConsents.AD_USER_DATA.value)
        val adPersonalization = getGBCConsentValue(GBCConsents.AD_PERSONALIZATION.value)
        val analyticsStorage = getGBCConsentValue(GBCConsents.ANALYTICS_STORAGE.value)

        return GoogleBasicConsents(
            adStorage,
            adUserData,
            adPersonalization,
            analyticsStorage
        );
    }

    fun getAllConsentAsKeyValuePair(): MutableList<Pair<Int, String>> {
        val consent = mutableListOf<Pair<Int, String>>()

        gbcConsents.forEach { index, gbcConsent ->
            val value =
                if (gbcConsent) GBCConsentValue.GRANTED.value.lowercase() else GBCConsentValue.DENIED.value.lowercase()
            consent.add(Pair(index, value))
        }

        return consent
    }

    fun getIsGBCApplicable(): Boolean {
        return isGBCApplicable
    }

    fun setShouldShowGBC(applicable: Boolean) {
        isGBCApplicable = applicable
    }

    fun setAllGbcConsents() {
        gbcConsents.setAllOwnedItems()
    }

    fun unsetAllGbcConsents() {
        gbcConsents.unsetAllOwnedItems()
    }

    /**
     * Copies entries from existingVector only at indices newVector lacks, so new values win:
     * existing {1: true, 3: false} and new {1: false} give {1: false, 3: false}. newVector is
     * changed in place and returned.
     */
    fun getUpdatedVector(existingVector: Vector?, newVector: Vector): Vector {
        existingVector?.forEach { index, consent ->
            if (!newVector.contains(index)) {
                if (consent) newVector.set(index) else newVector.unset(index)
            }
        }
        return newVector;
    }


    /**
     * True when no stored entry is false, so an empty Vector counts as all accepted; isRejectAll
     * also returns true on empty, making both true at once.
     */
    fun isAcceptAll(): Boolean {
        var isAllAccepted = true;
        allGbcConsents.forEach { index, consent ->
            if (!consent) isAllAccepted = false
        }
        return isAllAccepted;
    }

    fun isRejectAll(): Boolean {
        var isAllRejected = true;
        allGbcConsents.forEach { index, consent ->
            if (consent) isAllRejected = false
        }
        return isAllRejected;
    }

}
