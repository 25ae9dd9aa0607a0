package io.neun

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Shows the store's in-app review; where the review flow is unavailable the store page opens.
 */
class ReviewLauncher {
    fun launch(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) manager.launchReviewFlow(activity, request.result)
            else StoreOpener().openStore(activity)
        }
    }
}
