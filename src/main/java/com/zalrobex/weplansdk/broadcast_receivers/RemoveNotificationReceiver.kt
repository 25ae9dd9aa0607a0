/*
 * Recreates the service notification's channel through ServiceNotification when it receives a
 * broadcast, but only if shouldShowServiceNotification allows it. The companion builds the
 * package-prefixed action and an intent that carries it.
 */
package com.zalrobex.weplansdk.broadcast_receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.view.notification.ServiceNotification

internal class RemoveNotificationReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context makes the receiver do nothing.
        context?.let { safeContext ->
            if (!safeContext.shouldShowServiceNotification()) return

            ServiceNotification.recreateChannel(safeContext)
            Logger.Log.info("Removing notification!!!!!!!")
        }
    }

    companion object {
        fun getAction(context: Context): String {
            return "${context.packageName}.com.zalrobex.sdk.notification.remove"
        }

        /**
         * The action given to the constructor is replaced by getAction's package-prefixed value;
         * for a package com.example.app it becomes
         * "com.example.app.com.zalrobex.sdk.notification.remove".
         */
        fun getIntent(context: Context) = Intent("com.zalrobex.sdk.notification.remove").apply {
            action = getAction(context)
        }
    }
}
