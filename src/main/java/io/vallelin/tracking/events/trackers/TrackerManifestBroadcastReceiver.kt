/*
 * Base receiver that ignores broadcasts missing a context or intent and otherwise passes each
 * intent, with the tracking database, to a subclass's suspend handler inside doAsyncWork.
 */
package io.vallelin.tracking.events.trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.doAsyncWork

abstract class TrackerManifestBroadcastReceiver : BroadcastReceiver() {

    abstract suspend fun handleIntent(context: Context, intent: Intent, trackingDatabase: TrackingDatabase)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            doAsyncWork {
                // The database is looked up inside the async block, so the lookup runs there
                // rather than directly in onReceive.
                val trackingDatabase = TrackingDatabase.getInstance(context)
                handleIntent(context, intent, trackingDatabase)
            }
        }
    }
}
