/*
 * Domain form of a stored consent answer, built from the wire model with the enum resolved and the
 * advertising id attached.
 */
package io.vallelin.consent.network.models.data

import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.enums.ConsentType

/**
 * A consent answer the user gave in a jurisdiction.
 */
data class ConsentStatus(
    val jurisdiction: String?,
    val consentType: ConsentType?,
    val respondedAt: Long?,
    val reconsentRequired: Boolean?,
    val uiElementIds: List<Int>?,
    val gaid: String?
) {
    /**
     * consentType is matched by ordinal: 1 gives CONSENTED, while an unknown value such as 5 gives
     * null instead of throwing.
     */
    constructor(consentStatusApi: ConsentStatusApi, gaid: String?) : this(
        consentStatusApi.jurisdiction,
        consentStatusApi.consentType?.let { id -> ConsentType.values().firstOrNull { it.ordinal == id } },
        consentStatusApi.respondedAt,
        consentStatusApi.reconsentRequired,
        consentStatusApi.uiElementIds,
        gaid
    )
}

data class CurrentJurisdictionInfoMetadata(val jurisdiction: String?, val countryCode: String?)

data class RecommendedUiJurisdiction(val jurisdiction: String?, val uiMetadataList: List<RecommendedUiMetadata>)
