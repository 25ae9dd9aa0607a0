/*
 * Records geofence entry and exit events and passes them on. It reads the geofencing event from
 * the broadcast intent and returns early if the event reports an error. For each triggering
 * geofence it inserts a successful history sample whose monitor ID is the geofence's request ID,
 * then calls the enter or exit handler with that ID. Only enter and exit transitions produce
 * samples.
 */
package org.solvolor.sclibrary.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import io.neun.AppDatabase;
import io.neun.GeofenceEnterHandler;
import io.neun.GeofenceExitHandler;
import io.neun.HistorySample;

import java.util.List;

public class MonitorGeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An error event carries no transition to act on, so nothing is recorded.
        if (geofencingEvent.hasError()) {
            GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Dwell and any other transition are ignored.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            GeofenceStatusCodes.getStatusCodeString(geofenceTransition);
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                for (Geofence geofence : triggeringGeofences) {
                    HistorySample historySample = new HistorySample();
                    // The request ID doubles as the monitor ID, so the stored sample and the
                    // handler call refer to the same ID.
                    historySample.setMonitorId(geofence.getRequestId());
                    historySample.setTestType("EnterGeofence");
                    historySample.setSuccess(true);
                    // One insert per triggering geofence, made before its handler runs. Several
                    // fences in one event give several samples.
                    AppDatabase.getInstance(context).historyStore().insert(historySample);
                    new GeofenceEnterHandler().handle(context, geofence.getRequestId());
                }
                return;
            }
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Same steps as for entry, with the exit test type and the exit handler.
                for (Geofence geofence : triggeringGeofences) {
                    HistorySample historySample = new HistorySample();
                    historySample.setMonitorId(geofence.getRequestId());
                    historySample.setTestType("ExitGeofence");
                    historySample.setSuccess(true);
                    AppDatabase.getInstance(context).historyStore().insert(historySample);
                    new GeofenceExitHandler().handle(context, geofence.getRequestId());
                }
            }
        }
    }
}
