/*
 * Handles activity transition intents on the IntentService worker thread. It forwards the newest
 * transition to the mobility status repository obtained from the repository injector.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.IntentService
import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.repository.getRepositoryInjector

/**
 * Receives the activity transitions AndroidMobilityStatusRepository requested; the latest one
 * becomes the current mobility status.
 */
@Suppress("DEPRECATION")
class ActivityRecognizedService : IntentService("ActivityRecognizedService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null || !ActivityTransitionResult.hasResult(intent)) return
        // Only the last event of the batch is applied, and earlier events in the same intent are
        // dropped. Its activityType is mapped through MobilityStatus.get.
        ActivityTransitionResult.extractResult(intent)?.transitionEvents?.lastOrNull()?.let {
            applicationContext.getRepositoryInjector().mobilityStatusRepository
                .setCurrentMobilityStatus(MobilityStatus.get(it.activityType))
        }
    }
}
