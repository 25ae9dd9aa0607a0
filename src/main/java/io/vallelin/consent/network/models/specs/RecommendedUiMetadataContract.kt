package io.vallelin.consent.network.models.specs

interface RecommendedUiMetadataContract: UiMetadataContract, UiEnumFieldsContract {

    override fun urlOrDefault(defaultUrl: String): String {
        return url ?: defaultUrl
    }

    /**
     * Display text with the placeholder replaced by [appName], or the raw display text.
     */
    override fun viewText(appName: String): String? {
        // If the display text is null, the let yields null and the elvis falls back to
        // displayText, which is null too, so the result is null.
        return placeholder?.let { placeholder ->
            displayText?.replace(placeholder, appName)
                ?: return@let null
        } ?: displayText
    }

}
