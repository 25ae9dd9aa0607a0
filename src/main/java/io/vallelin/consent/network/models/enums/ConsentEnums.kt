package io.vallelin.consent.network.models.enums

/** The answer a user gave; the ordinal is what the back end stores. */
enum class ConsentType { NON_CONSENT, CONSENTED }

/** The ordinal is the back end's ui element id. */
enum class UiElement {
    ACCEPT_BUTTON, DECLINE_BUTTON, SETTINGS_BUTTON, PRIVACY_BUTTON, DO_NOT_SELL_BUTTON, CONSENT_TEXT_VIEW, PUBLISHER_ELEMENT
}

/** The ordinal is the back end's ui element type id. */
enum class UiElementType { BUTTON, TEXT_VIEW }
