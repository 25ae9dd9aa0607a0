package io.neun

import android.content.Context

object Utils {
    /**
     * Whether the app still ships the old lcs.properties file in its assets.
     */
    fun doesLcsPropertiesExists(context: Context): Boolean =
        context.assets.list("")?.contains("lcs.properties") == true
}
