package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType

/**
 * One element of a consent screen: its text, link and kind.
 */
interface UiMetadataContract {
    val displayText: String?
    val url: String?
    val uiElement: UiElement?
    val uiElementType: UiElementType?
    val placeholder: String?
    val uiMetadataId: Int?

    fun urlOrDefault(defaultUrl: String): String
    fun viewText(appName: String): String?
}

/** An element the publisher (the app) wrote itself. */
interface PublisherUiMetadataContract : UiMetadataContract

/** The element fields that are enums. */
interface UiEnumFieldsContract {
    val uiElement: UiElement?
    val uiElementType: UiElementType?
}
