/*
 * Describes one piece of consent UI supplied by the publisher: its display text, an optional link
 * and its element kind, stored under Gson field names. The constructor is internal, so code
 * outside the module builds instances through the companion factories, and each factory fixes the
 * element kind. The element type then follows from that kind through the when default, unless a
 * type is passed explicitly.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.PublisherUiMetadataContract

data class PublisherUiMetadata internal constructor(

        @SerializedName("display_text")
        override val displayText: String,

        @SerializedName("uri")
        override val url: String?,

        @SerializedName("uiElement")
        override val uiElement: UiElement?,

        @SerializedName("ui_element_type_id")
        override val uiElementType: UiElementType? = when (uiElement) {
            /**
             * Every button kind maps to BUTTON, so createAcceptButton("OK") yields uiElementType
             * BUTTON without the caller supplying a type.
             */
            UiElement.ACCEPT_BUTTON,
            UiElement.DECLINE_BUTTON,
            UiElement.SETTINGS_BUTTON,
            UiElement.PRIVACY_BUTTON,
            UiElement.DO_NOT_SELL_BUTTON -> {
                UiElementType.BUTTON
            }
            UiElement.CONSENT_TEXT_VIEW -> {
                UiElementType.TEXT_VIEW
            }
            /**
             * A publisher element has no implied type, so the type stays null unless createCustom
             * passes one.
             */
            UiElement.PUBLISHER_ELEMENT -> {
                null
            }
            null -> null
        }

) : PublisherUiMetadataContract {

    // N/A...
    override val placeholder: String? = null

    // N/A...
    override val uiMetadataId: Int? = null

    // Returns the stored url when it is set, otherwise defaultUrl; the consent text, accept and
    // decline factories store a null url, so they always fall back.
    override fun urlOrDefault(defaultUrl: String) =
            url ?: defaultUrl

    // appName is ignored, so the publisher's displayText is shown exactly as given.
    override fun viewText(appName: String) =
            displayText

    companion object {

        @JvmStatic  fun createConsentText(displayText: String) =
                PublisherUiMetadata(displayText, null, UiElement.CONSENT_TEXT_VIEW)

        @JvmStatic  fun createAcceptButton(displayText: String) =
                PublisherUiMetadata(displayText, null, UiElement.ACCEPT_BUTTON)

        @JvmStatic  fun createDeclineButton(displayText: String) =
                PublisherUiMetadata(displayText, null, UiElement.DECLINE_BUTTON)

        /**
         * JvmOverloads also gives Java callers a one-argument overload, which leaves url null.
         */
        @JvmStatic @JvmOverloads fun createSettingsButton(displayText: String, url: String? = null) =
                PublisherUiMetadata(displayText, url, UiElement.SETTINGS_BUTTON)

        @JvmStatic  fun createPrivacyButton(displayText: String, url: String) =
                PublisherUiMetadata(displayText, url, UiElement.PRIVACY_BUTTON)

        @JvmStatic  fun createDoNotSellButton(displayText: String, url: String) =
                PublisherUiMetadata(displayText, url, UiElement.DO_NOT_SELL_BUTTON)

        /**
         * This is the only factory that sets uiElementType; its fourth argument replaces the
         * when-derived default, which would be null for PUBLISHER_ELEMENT.
         */
        @JvmStatic
        @JvmOverloads fun createCustom(displayText: String, url: String? = null, uiElementType: UiElementType? = null)
                = PublisherUiMetadata(displayText, url, UiElement.PUBLISHER_ELEMENT, uiElementType)
    }
}
