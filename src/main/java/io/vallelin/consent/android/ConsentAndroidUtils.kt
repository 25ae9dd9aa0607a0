@file:JvmName("ConsentAndroidUtils")

package io.vallelin.consent.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.annotation.StringRes
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toUiElementList

/**
 * Create a [PublisherUiMetadata] of type [UiElement.ACCEPT_BUTTON] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataAcceptButton(): PublisherUiMetadata =
    PublisherUiMetadata.createAcceptButton(this.text.toString())

/**
 * Create a [PublisherUiMetadata] of type [UiElement.CONSENT_TEXT_VIEW] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataConsentText(): PublisherUiMetadata =
    PublisherUiMetadata.createConsentText(this.text.toString())

/**
 * Create a custom [PublisherUiMetadata] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
@JvmOverloads
fun TextView.createPublisherUiMetadataCustom(
    url: String? = null,
    uiElementType: UiElementType? = null
): PublisherUiMetadata = PublisherUiMetadata.createCustom(this.text.toString(), url, uiElementType)

/**
 * Create a [PublisherUiMetadata] of type [UiElement.DECLINE_BUTTON] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataDeclineButton(): PublisherUiMetadata =
    PublisherUiMetadata.createDeclineButton(this.text.toString())

/**
 * Create a [PublisherUiMetadata] of type [UiElement.DO_NOT_SELL_BUTTON] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataDoNotSellButton(url: String): PublisherUiMetadata =
    PublisherUiMetadata.createDoNotSellButton(this.text.toString(), url)

/**
 * Create a [PublisherUiMetadata] of type [UiElement.PRIVACY_BUTTON] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataPrivacyButton(url: String): PublisherUiMetadata =
    PublisherUiMetadata.createPrivacyButton(this.text.toString(), url)

/**
 * Create a [PublisherUiMetadata] of type [UiElement.SETTINGS_BUTTON] from a [TextView]/[Button].
 *
 * @return The [PublisherUiMetadata] object with the [TextView] text.
 */
fun TextView.createPublisherUiMetadataSettingsButton(): PublisherUiMetadata =
    PublisherUiMetadata.createSettingsButton(this.text.toString())

/**
 * Get the text from an [AlertDialog] NEGATIVE button.
 *
 * @return The NEGATIVE button text.
 */
fun AlertDialog.getNegativeButtonText(): String =
    getButton(DialogInterface.BUTTON_NEGATIVE).text.toString()

/**
 * Get the text from an [AlertDialog] NEUTRAL button.
 *
 * @return The NEUTRAL button text.
 */
fun AlertDialog.getNeutralButtonText(): String =
    getButton(DialogInterface.BUTTON_NEUTRAL).text.toString()

/**
 * Get the text from an [AlertDialog] POSITIVE button.
 *
 * @return The POSITIVE button text.
 */
fun AlertDialog.getPositiveButtonText(): String =
    getButton(DialogInterface.BUTTON_POSITIVE).text.toString()

/**
 * Converts an integer string resource to a string.
 *
 * @param resId String resource int used by the builder.
 *
 * @return The string, or null if [resId] is null.
 */
fun Activity.getStringOrNull(@StringRes resId: Int?): String? =
    resId?.let { getString(it) }

/**
 * Sorts the [PublisherUiMetadata] collections by their number of non-publisher elements and
 * returns the first one whose non-publisher [UiElement]s contain all of the recommended
 * [UiElement]s. If there is none, the original [RecommendedUiMetadata] collection is returned.
 */
@Sources
fun List<RecommendedUiMetadata>?.replaceMinimumRequiredMatchingUiMetadataIfAvailable(
    publisherUiMetadataLists: List<List<PublisherUiMetadata>>?
): List<UiMetadataContract>? {

    // These are the recommended element kinds. A null receiver gives null here, which the orEmpty
    // below turns into an empty list, so no candidate can match.
    val currentUiMetadataToDisplayIfBasicUiExists =
        this?.toUiElementList()

    // Candidates are tried from fewest non-publisher elements upward, so the smallest publisher
    // layout that covers the recommendation wins. sortedBy is stable, so ties keep their input
    // order.
    val basicUI =
        publisherUiMetadataLists
            ?.sortedBy { it.count { uiElement -> uiElement.uiElement != UiElement.PUBLISHER_ELEMENT } }
            ?.firstOrNull { publisherUiMetadata ->
                val currentList = currentUiMetadataToDisplayIfBasicUiExists.orEmpty().sorted()

                val targetedUiElementsSorted = publisherUiMetadata
                    .toUiElementList()
                    .filter { it != UiElement.PUBLISHER_ELEMENT }
                    // publisher-only elements are left out of the comparison
                    .sorted()

                // The check compares ordinals with containsAll, so order and duplicates are
                // ignored and extra candidate elements are allowed. For example, a candidate
                // [ACCEPT, ACCEPT, DECLINE, SETTINGS] covers a recommendation [DECLINE, ACCEPT].
                when {
                    // An empty recommendation would satisfy containsAll trivially, so it is
                    // rejected explicitly and the receiver is returned instead.
                    currentList.isEmpty() -> false
                    // An empty publisher list never replaces the recommendation.
                    publisherUiMetadata.isEmpty() -> false
                    targetedUiElementsSorted
                        .map { it.ordinal }
                        .containsAll(currentList.map { it.ordinal }) -> true
                    else -> {
                        false
                    }
                }
            }

    // With no matching candidate, or a null candidate list, the recommended list is returned
    // unchanged, including when it is null.
    return basicUI ?: this
}

/**
 * Sorts a collection of [UiMetadataContract] with element of type [UiElement.CONSENT_TEXT_VIEW] first.
 *
 * @return A sorted collection of [UiMetadataContract].
 */
fun List<UiMetadataContract>?.sortedUiMetadataForViewsOrNull(): List<UiMetadataContract>? =
    this?.sortedByDescending { it.uiElement == UiElement.CONSENT_TEXT_VIEW }

/**
 * Start an action view intent activity.
 *
 * @param uri String to be parsed and added to an [Intent].
 */
fun Context.startActivityForActionViewUri(uri: String) {
    // Uri.parse does not validate the string. startActivity throws ActivityNotFoundException when
    // no installed app handles the resulting URI.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * Start the Android Ads Privacy Settings activity.
 */
fun Activity.startGoogleAdvertisingAdsSettingsActivity() {
    // Only an app that declares this action can handle it. On a device without one, startActivity
    // throws ActivityNotFoundException.
    startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
}
