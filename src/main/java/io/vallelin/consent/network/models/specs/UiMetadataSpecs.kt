/*
 * Defines the JSON key names for UI metadata and list helpers that narrow a mixed
 * UiMetadataContract collection to one concrete type or project each item's element or id.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement

const val DISPLAY_TEXT_SERIALIZED_NAME = "display_text"
const val URL_SERIALIZED_NAME = "uri"

/**
 * Items of any other implementing type are dropped, so the result keeps input order but can be
 * shorter.
 */
fun Iterable<UiMetadataContract>.toPublisherUiMetadataList(): List<PublisherUiMetadata> {
    return this.mapNotNull { it as? PublisherUiMetadata }
}

fun Iterable<UiMetadataContract>.toRecommendedUiMetadataList(): List<RecommendedUiMetadata> {
    return this.mapNotNull { it as? RecommendedUiMetadata }
}

fun Iterable<UiMetadataContract>.toUiElementList(): List<UiElement> {
    return this.mapNotNull { it.uiElement }
}

fun Iterable<UiMetadataContract>.toUiMetadataIds(): List<Int> {
    return this.mapNotNull { it.uiMetadataId }
}
