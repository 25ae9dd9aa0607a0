package io.vallelin.consent.android

import android.content.Context
import androidx.annotation.StringRes
import io.vallelin.consent.network.models.data.PublisherUiMetadata

/**
 * Used to build a collection of [PublisherUiMetadata].
 */
abstract class BasePublisherUiMetadataListBuilder<T> internal constructor(val context: Context) {

    /**
     * Each element holds at most one value, and a later setter call replaces the earlier one.
     * Unset elements stay null and are dropped by buildList. buildList emits them in a fixed order
     * (accept, decline, settings, privacy, do-not-sell, consent text), not in declaration order.
     */
    internal var acceptButton: PublisherUiMetadata? = null
    internal var consentTextView: PublisherUiMetadata? = null
    internal var declineButton: PublisherUiMetadata? = null
    internal var doNotSellButton: PublisherUiMetadata? = null
    internal var privacyButton: PublisherUiMetadata? = null
    internal var settingsButton: PublisherUiMetadata? = null
    /**
     * Every setter returns whatever this gives back, so chained calls keep the concrete type T.
     */
    abstract fun getBuilder(): T

    /**
     * Returns a list of the user defined UI elements.
     */
    open fun buildList(): List<PublisherUiMetadata> = listOfNotNull(
        acceptButton,
        declineButton,
        settingsButton,
        privacyButton,
        doNotSellButton,
        consentTextView
    )

    /**
     * Converts a string resource to a string.
     *
     * @param resId String resource used by the builder.
     *
     * @return The string if it exists else an exception is thrown.
     */
    internal fun getString(@StringRes resId: Int): String =
        context.getString(resId)

    /**
     * Converts a string resource to a string.
     *
     * @param resId String resource used by the builder.
     *
     * @return The string, or null if [resId] is null.
     */
    internal fun getStringOrNull(@StringRes resId: Int?): String? =
        resId?.let { getString(it) }

    /**
     * Updates [UiElement.ACCEPT_BUTTON].
     *
     * @param displayText String resource to display within a UI.
     *
     * @return The builder.
     */
    fun setAcceptButton(@StringRes displayText: Int): T =
        setAcceptButton(getString(displayText))

    /**
     * Updates [UiElement.ACCEPT_BUTTON].
     *
     * @param displayText String to display within a UI.
     *
     * @return The builder.
     */
    fun setAcceptButton(displayText: String): T {
        // The builder is fetched before the field is assigned. If getBuilder throws, the accept
        // button keeps its previous value.
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        // Only the last accept button set is kept.
        acceptButton = PublisherUiMetadata.createAcceptButton(displayText)
        return builder
    }

    /**
     * Updates [UiElement.CONSENT_TEXT_VIEW].
     *
     * @param displayText String resource to display within a UI.
     *
     * @return The builder.
     */
    fun setConsentText(@StringRes displayText: Int): T =
        setConsentText(getString(displayText))

    /**
     * Updates [UiElement.CONSENT_TEXT_VIEW].
     *
     * @param displayText String to display within a UI.
     *
     * @return The builder.
     */
    fun setConsentText(displayText: String): T {
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        consentTextView = PublisherUiMetadata.createConsentText(displayText)
        return builder
    }

    /**
     * Updates [UiElement.DECLINE_BUTTON].
     *
     * @param displayText String resource to display within a UI.
     *
     * @return The builder.
     */
    fun setDeclineButton(@StringRes displayText: Int): T =
        setDeclineButton(getString(displayText))

    /**
     * Updates [UiElement.DECLINE_BUTTON].
     *
     * @param displayText String to display within a UI.
     *
     * @return The builder.
     */
    fun setDeclineButton(displayText: String): T {
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        declineButton = PublisherUiMetadata.createDeclineButton(displayText)
        return builder
    }

    /**
     * Updates [UiElement.DO_NOT_SELL_BUTTON].
     *
     * @param displayText String resource to display for the DO NOT SELL button.
     * @param url String resource for a customized url for a DO NOT SELL button.
     *
     * @return The builder.
     */
    fun setDoNotSellButtonTextAndUrl(@StringRes displayText: Int, @StringRes url: Int): T =
        setDoNotSellButtonTextAndUrl(getString(displayText), getString(url))

    /**
     * Updates [UiElement.DO_NOT_SELL_BUTTON].
     *
     * @param displayText String to display for the DO NOT SELL button.
     * @param url String for a customized url for a DO NOT SELL button.
     *
     * @return The builder.
     */
    fun setDoNotSellButtonTextAndUrl(displayText: String, url: String): T {
        // The resource overloads resolve both the text and the url before calling here. A missing
        // resource therefore throws with the current do-not-sell button left unchanged.
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        doNotSellButton = PublisherUiMetadata.createDoNotSellButton(displayText, url)
        return builder
    }

    /**
     * Updates [UiElement.PRIVACY_BUTTON].
     *
     * @param displayText String resource to display within a UI.
     * @param url String resource for a customized url for a privacy policy.
     *
     * @return The builder.
     */
    fun setPrivacyButtonTextAndUrl(@StringRes displayText: Int, @StringRes url: Int): T =
        setPrivacyButtonTextAndUrl(getString(displayText), getString(url))

    /**
     * Updates [UiElement.PRIVACY_BUTTON].
     *
     * @param displayText String to display within a UI.
     * @param url String for a customized url for a privacy policy.
     *
     * @return The builder.
     */
    fun setPrivacyButtonTextAndUrl(displayText: String, url: String): T {
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        // Replaces any earlier privacy button, url included. Text and url are always set together.
        privacyButton = PublisherUiMetadata.createPrivacyButton(displayText, url)
        return builder
    }

    /**
     * Updates [UiElement.SETTINGS_BUTTON].
     *
     * @param displayText String resource to display within a UI.
     *
     * @return The builder.
     */
    fun setSettingsButton(@StringRes displayText: Int): T =
        setSettingsButton(getString(displayText))

    /**
     * Updates [UiElement.SETTINGS_BUTTON].
     *
     * @param displayText String to display within a UI.
     *
     * @return The builder.
     */
    fun setSettingsButton(displayText: String): T {
        @Suppress("NAME_SHADOWING")
        val builder = getBuilder()
        settingsButton = PublisherUiMetadata.createSettingsButton(displayText)
        return builder
    }
}
