/*
 * Holds one recommended consent UI element: its link, placeholder, text, element kind, element
 * type and metadata id, under Gson field names. Besides the primary constructor, a secondary
 * constructor converts a RecommendedUiMetadataApi model. It copies url, placeholder, text and
 * metadata id directly. It turns the numeric element id and type id into enum values by matching
 * their ordinals.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataContract

data class RecommendedUiMetadata(

    @SerializedName("uri")
    override val url: String?,

    @SerializedName("placeholder")
    override val placeholder: String?,

    @SerializedName("display_text")
    override val displayText: String?,

    @SerializedName("uiElement")
    override val uiElement: UiElement?,

    @SerializedName("uiElementType")
    override val uiElementType: UiElementType?,

    @SerializedName("ui_element_metadata_id")
    override val uiMetadataId: Int?

): RecommendedUiMetadataContract {

    /**
     * Builds the metadata from its API model, resolving element ids by enum ordinal.
     */
    constructor(recommendedUiMetadataApi: RecommendedUiMetadataApi): this(
        url = recommendedUiMetadataApi.url,
        placeholder = recommendedUiMetadataApi.placeholder,
        displayText = recommendedUiMetadataApi.displayText,
        uiElement = recommendedUiMetadataApi.uiElementId.let { uiElementId ->
            if (uiElementId == null) {
                // A missing id leaves uiElement null rather than picking a default constant.
                null
            } else {
                try {
                    // Picks the constant whose declaration position equals the id, so id 0 gives
                    // the first UiElement constant; a negative id or one past the last constant
                    // matches nothing and yields null.
                    UiElement.values().asSequence().firstOrNull { it.ordinal == uiElementId }
                } catch (iae: IllegalArgumentException) {
                    null
                }
            }
        },
        uiElementType = recommendedUiMetadataApi.uiElementTypeId.let { uiElementTypeId ->
            if (uiElementTypeId == null) {
                null
            } else {
                try {
                    // Uses the same ordinal lookup for the type, so reordering or inserting
                    // UiElementType constants changes which value a given id maps to.
                    UiElementType.values().asSequence().firstOrNull { it.ordinal == uiElementTypeId }
                } catch (iae: IllegalArgumentException) {
                    null
                }
            }
        },
        uiMetadataId = recommendedUiMetadataApi.uiMetadataId
    )
}
