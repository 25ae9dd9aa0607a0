/*
 * Abstraction over a location provider whose operations return Google Play services Task objects.
 * Updates can go to a listener on a given Looper or to a PendingIntent, and both request methods
 * may throw LocationClientException.
 */
package io.neun;

import android.app.PendingIntent;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public interface LocationClient {
    Task flushLocations();

    Task getCurrentLocation(int priority, CancellationToken cancellationToken);

    Task getLastLocation();

    Task removeLocationUpdates(PendingIntent pendingIntent);

    Task removeLocationUpdates(LocationCallback callback);

    Task requestLocationUpdates(LocationRequestData request, LocationUpdateListener listener, Looper looper) throws LocationClientException;

    Task requestLocationUpdatesWithIntent(LocationRequestData request, PendingIntent pendingIntent) throws LocationClientException;
}
