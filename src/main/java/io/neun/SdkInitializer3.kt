/*
 * Internal contract for initializing an SDK with an Android Context.
 */
package io.neun

import android.content.Context

internal interface SdkInitializer3 {
    fun initialize(context: Context)
}
