package org.torvodor.sdks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.neun.OsSdkController

/** App upgrade broadcast receiver */

class RaltaTiaAppUpgradeReceiver : BroadcastReceiver() {

    // This is an example client key.
    // You must obfuscate any client key and keep it safe from security breaches by storing it
    // in a place that can't be deciphered.
    val clientKey = "your_provided_client_key_here"

    override fun onReceive(context: Context, intent: Intent) {
        // Only the package-replaced broadcast, sent after this app is upgraded, reloads the API
        // keys; every other action is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            OsSdkController.loadApiKeys(context, clientKey)
        }
    }
}
