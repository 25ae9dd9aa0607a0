package io.neun

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * The colour a theme attribute of the context's theme names, given directly or as a resource.
 */
class AttrColorResolver {
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
