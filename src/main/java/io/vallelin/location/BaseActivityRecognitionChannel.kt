/*
 * Bridges Play services activity recognition into a coroutine channel: a broadcast PendingIntent
 * built from the receiver config is given to the ActivityRecognitionClient, and a receiver
 * filtering on the same action picks up the results. Starting registers that receiver, then runs
 * the request task through startTask. Stopping unregisters it, then runs the removal task through
 * finishTask. Both the PendingIntent and the receiver are created lazily, so the request and
 * removal tasks use the same PendingIntent object.
 */
package io.vallelin.location

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.tasks.Task

import io.vallelin.utils.core.time.Duration

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.Channel

abstract class BaseActivityRecognitionChannel(
        override val parentContext: CoroutineContext,
        taskTimeout: Duration,
        override val detectionInterval: Duration,
        override val activityRecognitionClient: ActivityRecognitionClient,
        val receiverConfig: BroadcastReceiverConfig,
        override val channel: Channel<ActivityRecognitionResult> = Channel(Channel.BUFFERED)
) : BaseTaskChannel<Void, ActivityRecognitionResult>(taskTimeout),
    ActivityRecognitionChannelContract,
    BroadcastReceiverHolderContract {

    val actionString: String
        get() = receiverConfig.action

    override val pendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
                activityRecognitionClient.applicationContext,
                receiverConfig.requestCode,
                Intent(actionString),
                receiverConfig.flags)
    }

    override val receiver: BroadcastReceiver by lazy {
        // The receiver is handed this channel so the broadcasts it gets can be forwarded here.
        ActivityRecognitionBroadcastReceiver(this)
    }

    /**
     * This filter uses the same action as the Intent wrapped in the PendingIntent; if the two
     * differed, no update would reach the receiver.
     */
    override val receiverIntentFilter: IntentFilter = IntentFilter(actionString)

    override suspend fun provideRemovalTask(): Task<Void> =
            activityRecognitionClient.removeActivityUpdates(pendingIntent)

    /**
     * The client takes milliseconds, so an interval of 30 seconds is passed as 30000.
     */
    override suspend fun provideRequestTask(): Task<Void> =
            activityRecognitionClient.requestActivityUpdates(
                    detectionInterval.timeUnit
                            .toMillis(detectionInterval.duration),
                    pendingIntent)

    override fun registerReceiver(context: Context) =
            super.registerReceiver(context)

    override suspend fun startActivityRecognitionUpdates(onSuccess: suspend () -> Unit,
                                                         onError: suspend (Throwable) -> Unit) {

        // The receiver is registered before updates are requested, so early broadcasts have a
        // listener.
        registerReceiver(activityRecognitionClient.applicationContext)

        startTask(
            onSuccess = onSuccess,
            onError = onError)
    }

    override suspend fun stopActivityRecognitionUpdates(onSuccess: suspend () -> Unit,
                                                        onError: suspend (Throwable) -> Unit) {

        unregisterReceiver(activityRecognitionClient.applicationContext)

        finishTask(
            onSuccess = onSuccess,
            onError = onError)
    }

    override fun unregisterReceiver(context: Context) =
            super.unregisterReceiver(context)
}
