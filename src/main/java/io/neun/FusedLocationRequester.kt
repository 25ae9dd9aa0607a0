/*
 * Starts and stops fused location updates that are delivered as broadcasts to a given receiver
 * class. Both methods build an explicit Intent for receiverClass and a broadcast PendingIntent
 * with the same requestCode and flags. Because of this, removeUpdates cancels the registration
 * made by requestUpdates only when both calls pass the same class and request code.
 */
package io.neun

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

public class FusedLocationRequester : LocationRequester {

    /**
     * The permission lint check is suppressed, so callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    override fun requestUpdates(
        context: Context,
        locationRequest: LocationRequest,
        receiverClass: Class<out BroadcastReceiver>,
        requestCode: Int
    ) {
        val locationUpdatesIntent = Intent(context, receiverClass)

        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and replaces its extras.
        val pendingIntent = PendingIntent.getBroadcast(
            context, requestCode,
            locationUpdatesIntent,
            pendingIntentFlags
        )

        LocationServices.getFusedLocationProviderClient(context)
            .requestLocationUpdates(locationRequest, pendingIntent)
    }

    override fun removeUpdates(
        context: Context,
        receiverClass: Class<out BroadcastReceiver>,
        requestCode: Int
    ) {
        val locationUpdatesIntent = Intent(context, receiverClass)

        val pendingIntent = PendingIntent.getBroadcast(
            context, requestCode,
            locationUpdatesIntent,
            pendingIntentFlags
        )

        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(pendingIntent)
    }

    val pendingIntentFlags: Int get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12, PendingIntents must state their mutability; mutable lets location
            // results be added to the broadcast intent.
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

}
