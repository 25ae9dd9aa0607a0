package io.neun

import android.content.Context

/**
 * The app a result comes from, as the back end and the history filter tell the apps apart: its
 * package name.
 */
class ProviderResolver {
    fun resolveProvider(context: Context): String = context.packageName
}
