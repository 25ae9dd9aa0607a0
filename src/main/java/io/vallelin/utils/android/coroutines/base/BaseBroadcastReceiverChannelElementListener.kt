/*
 * Turns broadcast intents into channel elements. start registers the receiver on the application
 * context and then listens to the channel. Each intent launches a coroutine on
 * broadcastReceiverScope, which converts it with convertOrNull and sends any non-null result.
 * finish unregisters the receiver before cancelling the channel scope, so start must run first.
 */
package io.vallelin.utils.android.coroutines.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.vallelin.utils.android.receiver.BroadcastReceiverContract
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.coroutines.base.StartFinishContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseBroadcastReceiverChannelElementListener<ELEMENT>(
    context: Context,
    val broadcastReceiverScope: CoroutineScope = GlobalScope,
    val appContext: Context = context.applicationContext
) : BaseChannelElementListener<ELEMENT>(),
    BroadcastReceiverContract<ChannelElement<ELEMENT>>,
    StartFinishContract {

    /** Hands every received intent to [handleIntent] on [broadcastReceiverScope]. */
    override val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // onReceive cannot suspend, so the suspending handleIntent runs in its own coroutine.
            broadcastReceiverScope.launch {
                handleIntent(intent)
            }
        }
    }

    override suspend fun finish() {
        // Unregistering first stops new intents from arriving while the channel scope is being
        // cancelled.
        unregisterReceiver(appContext)

        cancelChannelScope()
    }

    override suspend fun handleIntent(intent: Intent) {
        // Intents that convert to null are dropped and send nothing.
        convertOrNull(intent)?.let { sendElementSafely(it) }
    }

    override suspend fun start() {
        registerReceiver(appContext)

        listenToChannel()
    }
}
