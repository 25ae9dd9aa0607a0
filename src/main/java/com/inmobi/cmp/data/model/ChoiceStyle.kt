package com.inmobi.cmp.data.model

import android.graphics.Typeface

/** The publisher's colours for the consent screens; null keeps a layout's own. */
data class ChoiceStyleSheet(
    val globalBackgroundColor: Int? = null,
    val bodyTextColor: Int? = null,
    val toggleActiveColor: Int? = null,
    val toggleInactiveColor: Int? = null,
    val dividerColor: Int? = null
)

/** The publisher's fonts for the consent screens. */
class ChoiceFonts(val regular: Typeface?, val bold: Typeface?)

/** A stack of purposes as listed: its name and the state of its consent. */
data class StackInfo(val label: String, val state: String)

/** A link that the publisher adds under the consent screens. */
data class PublisherCustomLink(val label: String, val link: String)
