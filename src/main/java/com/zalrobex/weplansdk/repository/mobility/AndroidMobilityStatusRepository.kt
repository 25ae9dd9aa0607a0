/*
 * Tracks the device's mobility status. init asks Google Play services for activity-transition
 * updates, which are delivered to ActivityRecognizedService through a PendingIntent.
 * setCurrentMobilityStatus records each new status in an in-memory cache, persists it off the
 * caller thread and notifies the listeners synchronously. getCurrentMobilityStatus reads storage
 * only while the cache is empty.
 */
package com.zalrobex.weplansdk.repository.mobility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityListener
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatus
import com.zalrobex.weplansdk.domain.controller.data.mobility.MobilityStatusRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest

import com.zalrobex.utils.async.doAsync

class AndroidMobilityStatusRepository(
    private val context: Context,
    private val preferences: PreferencesManager
) : MobilityStatusRepository {

    /**
     * Resetting to UNINITIALIZED first makes the listeners and storage show that no transition has
     * arrived yet. FLAG_MUTABLE lets the system fill in the transition result on the intent.
     */
    override fun init() {
        Logger.tag("MobilityStatus").info("Init ActivityRecognitionManager")
        setCurrentMobilityStatus(MobilityStatus.UNINITIALIZED)
        val mobilityServiceIntent = Intent(context, ActivityRecognizedService::class.java)
        val mobilityServicePendingIntent = PendingIntent.getService(context, 777,
            mobilityServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        ActivityRecognition.getClient(context)
            .requestActivityTransitionUpdates(buildActivityTransitionRequest(), mobilityServicePendingIntent)
    }

    /**
     * Builds a request for entering transitions of the given mobility statuses.
     */
    private fun buildActivityTransitionRequest(
        transitions: List<MobilityStatus> = MobilityStatus.validList.toList()
    ): ActivityTransitionRequest {
        // Each status value is passed straight through as the activity type, so MobilityStatus
        // values have to be valid activity types.
        val activityTransitions = mutableListOf<ActivityTransition>()
        transitions.forEach {
            activityTransitions.add(ActivityTransition.Builder()
                .setActivityType(it.value)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build())
        }
        return ActivityTransitionRequest(activityTransitions)
    }

    private var cache: MobilityStatus? = null
    private val listeners: MutableList<MobilityListener> = mutableListOf()

    /**
     * On a cold start the stored int goes through MobilityStatus.get, and the status is UNKNOWN if
     * nothing was saved. The result is then cached, so later calls skip storage.
     */
    override fun getCurrentMobilityStatus(): MobilityStatus {
        return cache ?: MobilityStatus.get(preferences.getIntPreference(
            MOBILITY_SDK_STATUS_KEY,
            MobilityStatus.UNKNOWN.value)).apply { cache = this }
    }

    override fun setCurrentMobilityStatus(mobilityStatus: MobilityStatus) {
        Logger.tag("MobilityStatus")
            .info("Set MobilityStatus to ${mobilityStatus.readableName} (${mobilityStatus.value})")
        // The cache is set before the asynchronous write, so a get right after this call returns
        // the new status even while storage still holds the old one.
        cache = mobilityStatus
        doAsync {
            preferences.saveIntPreference(MOBILITY_SDK_STATUS_KEY, mobilityStatus.value)
            preferences.saveStringPreference(
                MOBILITY_SDK_STATUS_STRING_KEY,
                mobilityStatus.readableName
            )
        }
        // Listeners run on the caller's thread, possibly before the preference writes finish.
        listeners.forEach { it.onMobilityStatusChanged(mobilityStatus) }
    }

    override fun addListener(mobilityListener: MobilityListener) {
        listeners.add(mobilityListener)
    }

    override fun removeListener(mobilityListener: MobilityListener) {
        listeners.remove(mobilityListener)
    }

    companion object {
        private const val MOBILITY_SDK_STATUS_KEY = "LatestMobilitySdkStatus"
        private const val MOBILITY_SDK_STATUS_STRING_KEY = "${MOBILITY_SDK_STATUS_KEY}Name"
    }
}
