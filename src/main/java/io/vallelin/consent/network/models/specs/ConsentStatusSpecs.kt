/*
 * Holds the JSON key names for consent status fields, plus two extension functions that convert
 * between the API model and the data model by calling each one's constructor.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.data.ConsentStatus

const val CONSENT_TYPE_ID_SERIALIZED_NAME = "consent_type"
const val CONSENT_TYPE_SERIALIZED_NAME = "consent_type"
const val JURISDICTION_SERIALIZED_NAME = "jurisdiction"
const val RECONSENT_REQUIRED_SERIALIZED_NAME = "reconsent_required"
const val RESPONDED_AT_SERIALIZED_NAME = "responded_at"
const val UI_ELEMENTS_SERIALIZED_NAME = "ui_elements"
const val UI_ELEMENT_IDS_SERIALIZED_NAME = "ui_element_ids"

/**
 * The gaid may be null and is handed to the ConsentStatus constructor along with the API object.
 */
fun ConsentStatusApi.toConsentStatus(gaid: String?): ConsentStatus {
    return ConsentStatus(this, gaid)
}

fun ConsentStatus.toConsentStatusApi(): ConsentStatusApi {
    return ConsentStatusApi(this)
}
