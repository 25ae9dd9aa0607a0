/*
 * Registers and removes one circular geofence per monitor with Google Play services location,
 * sending enter and exit transitions to MonitorGeofenceReceiver through a broadcast PendingIntent.
 * add builds the geofence from the monitor's location, radius and id, wraps it in a request and
 * registers it with the shared GeofencingClient. remove unregisters by the same PendingIntent.
 * Both methods create the client on first use, so either may be called first.
 */
package io.neun;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.solvolor.sclibrary.monitor.MonitorGeofenceReceiver;

public class GeofenceMonitorHelper {

    /**
     * Set by the first call to getGeofencePendingIntent; later calls on this instance return it
     * whatever requestCode they pass.
     */
    PendingIntent geofencePendingIntent;
    /**
     * Static, so every helper instance shares the client built from the first Activity that
     * reaches add or remove.
     */
    private static GeofencingClient geofencingClient = null;

    public void add(Activity activity, MonitorConfig monitor) {

        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(activity);
        }

        // Without fine location permission the method returns with nothing registered and no
        // signal to the caller. The client has already been created by this point.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A monitor without a location is skipped before its radius is read.
        if (monitor.geofenceLocation == null) {
            return;
        }

        List<Geofence> geofenceList = new ArrayList<Geofence>();
        // The request id is monitor.monitorId, which names this geofence. The radius is cut to whole
        // metres, so 150.7 becomes 150.
        geofenceList.add(new Geofence.Builder()
                .setRequestId(monitor.monitorId)
                .setCircularRegion(
                        monitor.geofenceLocation.getLatitude(),
                        monitor.geofenceLocation.getLongitude(),
                        monitor.geofenceRadius.intValue())
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build());

        // The listeners are bound to the activity, so they are dropped if it stops before the task
        // completes.
        geofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent(activity, monitor.requestCode))
                .addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void task) {
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes the service report an enter transition right away if the
        // device is already inside the region when it is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    /**
     * The PendingIntent is what identifies the registration for removal. A new helper with the
     * same requestCode builds a matching intent, because PendingIntents compare by request code
     * and target component.
     */
    public PendingIntent getGeofencePendingIntent(Context context, int requestCode) {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, MonitorGeofenceReceiver.class);
        // FLAG_MUTABLE lets location services attach the geofence event extras when a transition
        // fires. FLAG_UPDATE_CURRENT reuses a matching existing intent and replaces its extras.
        geofencePendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return geofencePendingIntent;
    }

    public void remove(Activity activity, MonitorConfig monitor) {

        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(activity);
        }

        // Removes every geofence registered with this PendingIntent, not just the one named by
        // monitor.monitorId.
        geofencingClient.removeGeofences(getGeofencePendingIntent(activity, monitor.requestCode))
                .addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void task) {
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failed to remove geofences
                    }
                });

    }
}
