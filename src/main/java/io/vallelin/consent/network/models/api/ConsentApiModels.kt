/*
 * Gson-mapped shapes of the consent back end's JSON: the response bodies for jurisdiction,
 * recommended UI, statuses and needs-consent, plus the request body sent by needs-consent and
 * submit. Nullable fields let missing JSON keys arrive as null.
 */
package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.specs.CONSENT_TYPE_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.DISPLAY_TEXT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.JURISDICTION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECONSENT_REQUIRED_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RESPONDED_AT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UI_ELEMENT_IDS_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.URL_SERIALIZED_NAME

/** A stored consent answer as the back end sends it. */
data class ConsentStatusApi(
    @SerializedName(JURISDICTION_SERIALIZED_NAME) val jurisdiction: String?,
    @SerializedName(CONSENT_TYPE_SERIALIZED_NAME) val consentType: Int?,
    @SerializedName(RESPONDED_AT_SERIALIZED_NAME) val respondedAt: Long?,
    @SerializedName(RECONSENT_REQUIRED_SERIALIZED_NAME) val reconsentRequired: Boolean?,
    @SerializedName(UI_ELEMENT_IDS_SERIALIZED_NAME) val uiElementIds: List<Int>?
) {
    /**
     * Converts a domain ConsentStatus back to wire form; consentType becomes its ordinal, so
     * CONSENTED is sent as 1 and a null type stays null.
     */
    constructor(consentStatus: ConsentStatus) : this(
        consentStatus.jurisdiction, consentStatus.consentType?.ordinal, consentStatus.respondedAt,
        consentStatus.reconsentRequired, consentStatus.uiElementIds
    )
}

/** One recommended consent screen element as the back end sends it. */
data class RecommendedUiMetadataApi(
    @SerializedName(URL_SERIALIZED_NAME) val url: String?,
    @SerializedName("placeholder") val placeholder: String?,
    @SerializedName(DISPLAY_TEXT_SERIALIZED_NAME) val displayText: String?,
    @SerializedName("ui_element_id") val uiElementId: Int?,
    @SerializedName("ui_element_type_id") val uiElementTypeId: Int?,
    @SerializedName("ui_element_metadata_id") val uiMetadataId: Int?
)

/** The recommended screen for one jurisdiction. */
data class RecommendedUiJurisdictionApi(
    @SerializedName(JURISDICTION_SERIALIZED_NAME) val jurisdiction: String?,
    @SerializedName("ui_elements") val uiElements: List<RecommendedUiMetadataApi>?
)

/**
 * Top-level body of consent/recommended-ui; ConsentHelper maps each jurisdiction and treats a null
 * ui_elements list as empty.
 */
data class RecommendedUiApi(
    @SerializedName("algo_version") val algoVersion: String?,
    @SerializedName("jurisdictions") val jurisdictions: List<RecommendedUiJurisdictionApi>?
)

/**
 * Body of consent/jurisdiction; ConsentHelper copies both fields into
 * CurrentJurisdictionInfoMetadata.
 */
data class JurisdictionApi(
    @SerializedName(JURISDICTION_SERIALIZED_NAME) val jurisdiction: String?,
    @SerializedName("country_code") val countryCode: String?
)

/** What the SDK sends to ask whether consent is needed, and to submit it. */
data class ConsentRequestApi(
    @SerializedName("installation_id") val installationId: String,
    @SerializedName("gaid") val gaid: String?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName(UI_ELEMENT_IDS_SERIALIZED_NAME) val uiElementIds: List<Int>,
    @SerializedName(CONSENT_TYPE_SERIALIZED_NAME) val consentType: Int? = null
)

/**
 * Body of consent/needs-consent; needsConsent is null when the key is absent, and ConsentHelper
 * passes that null through.
 */
data class NeedsConsentApi(
    @SerializedName("needs_consent") val needsConsent: Boolean?,
    @SerializedName("consent_statuses") val consentStatuses: List<ConsentStatusApi>?
)
