package org.torvodor.notifications

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the older category/action/label analytics events. initialize keeps the context that
 * events without one use.
 */
object CreateAnalyticsEvent {

    @JvmField
    var context: Context? = null

    fun initialize(context: Context) {
        this.context = context
    }

    fun createEvent(categoryId: Int, action: String, label: String) {
        context?.let { createEvent(it, categoryId, action, label) }
    }

    fun createEvent(context: Context, categoryId: Int, action: String, label: String) {
        val params = android.os.Bundle()
        params.putString("action", action)
        params.putString("label", label)
        FirebaseAnalytics.getInstance(context).logEvent(context.getString(categoryId), params)
    }

    /** Events are handed over when created; nothing is held back to dispatch. */
    fun dispatchHits() {
    }
}
