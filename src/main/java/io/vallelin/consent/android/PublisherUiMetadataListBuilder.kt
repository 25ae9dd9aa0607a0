package io.vallelin.consent.android

import android.content.Context
import androidx.annotation.StringRes

import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.UiElementType

/**
 *
 * Extends [BasePublisherUiMetadataListBuilder] with custom publisher elements
 * that are appended to the built list.
 *
 * Refer to [PublisherUiMetadata] for further details.
 *
 */
@Sources
class PublisherUiMetadataListBuilder(context: Context): BasePublisherUiMetadataListBuilder<PublisherUiMetadataListBuilder>(context) {

    /**
     * Implement abstract builder getter
     */
    override fun getBuilder() = this

    /**
     * Add custom publisher element from string resources, with an optional [url]
     * resource and [uiElementType].
     */
    @JvmOverloads
    fun addCustom(
        @StringRes displayText: Int,
        @StringRes url: Int? = null,
        uiElementType: UiElementType? = null
    ): PublisherUiMetadataListBuilder {
        // Resources are resolved here so that the String overload stays the only place elements
        // are added.
        return addCustom(getString(displayText), getStringOrNull(url), uiElementType)
    }

    /**
     * Add custom publisher element with [displayText] and an optional [url]
     * and [uiElementType].
     */
    @JvmOverloads
    fun addCustom(
        displayText: String,
        url: String? = null,
        uiElementType: UiElementType? = null
    ): PublisherUiMetadataListBuilder {
        // Entries keep call order and are not deduplicated, so adding the same text twice lists it
        // twice.
        publisherElements.add(
            PublisherUiMetadata.createCustom(displayText, url, uiElementType)
        )
        // Returning this lets calls chain, the same value the builder property exposes.
        return this
    }

    /**
     * Custom publisher elements in insertion order
     */
    internal val publisherElements: MutableList<PublisherUiMetadata> = mutableListOf()

    /**
     * Builds the list of [PublisherUiMetadata] from the base elements followed
     * by the custom publisher elements.
     */
    override fun buildList(): List<PublisherUiMetadata> {
        // Base elements always come first and custom ones follow. The plus operator makes a new
        // list, so a later addCustom does not change a list already built.
        return super.buildList() + publisherElements
    }
}
