/*
 * Keeps a foreground service alive while ping jobs run in the background. Each start makes sure
 * the silent notification channel exists and promotes the service with a placeholder notification.
 * It then counts the job under the service's lock and hands the intent to PingReceiver on a new
 * thread. The job counter and the latest start ID are shared between the main thread and the
 * worker threads, and both are touched only inside blocks synchronized on the service. The
 * notification's content is a custom layout from buildRemoteViews, which shows either a running
 * message or up to three value rows.
 */
package org.solvolor.sclibrary.monitor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import io.neun.DrawableRes;
import io.neun.LayoutIds;
import io.neun.PingReceiver;
import io.neun.ResourceIds;

import java.util.Locale;

/**
 * Runs one ping job per start as a foreground service. It posts a notification, hands the intent
 * to PingReceiver on a worker thread, and stops itself when the last running call returns.
 */
public class MonitorForegroundService extends Service {
    /**
     * Used as the ID of the foreground notification passed to startForeground.
     */
    public final int notificationId = 7;
    /**
     * Start ID of the most recent onStartCommand. It is passed to stopSelf, which only stops the
     * service if no newer start has arrived since that ID was issued.
     */
    private int lastStartId;
    /**
     * Jobs started but not yet finished. It is incremented on the main thread and decremented by
     * worker threads, in both cases under the service's lock.
     */
    private int runningJobs;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the channel must exist before startForeground posts to it. Importance is
            // minimal, and the sound is cleared, so the notification stays silent.
            NotificationChannel notificationChannel = new NotificationChannel("MonitorForegroundServiceChannel", "Running Monitor", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Passing all nulls makes buildRemoteViews show the running text instead of value rows.
        // startForeground is called on every start, before the job's thread exists.
        startForeground(this.notificationId, buildNotification(null, null, null, null, null, null, null, null, null));
        // The count rises before the worker thread starts, so this job is already counted when it
        // decrements. Example: starts 1 and 2 leave runningJobs at 2 and lastStartId at 2. When
        // job 1 ends the count is 1 and nothing stops. When job 2 ends the count is 0 and
        // stopSelf(2) runs.
        synchronized (this) {
            this.lastStartId = startId;
            this.runningJobs++;
        }
        // The service is passed both as the context for the job and as the service to stop.
        runTaskThenStop(this, this, intent);
        // A killed service is not restarted, and its intent is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final Notification buildNotification(Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        String packageName = getPackageName();
        // Tapping the notification opens the app's launcher activity.
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(packageName);
        // Request code 7 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each rebuild
        // updates its extras instead of creating another.
        PendingIntent activity = PendingIntent.getActivity(this, 7, launchIntentForPackage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MonitorForegroundServiceChannel");
        // Minimum priority plays the role of the channel's minimal importance on platforms older
        // than API 26, which have no channels.
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setSmallIcon(DrawableRes.NOTIFICATION_ICON);
        // The whole content area comes from the custom layout; no title or text is set on the
        // builder.
        builder.setCustomContentView(buildRemoteViews(primaryValue, primaryUnit, primaryColor, secondaryValue, secondaryUnit, secondaryColor, tertiaryValue, tertiaryUnit, tertiaryColor));
        builder.setContentIntent(activity);
        return builder.build();
    }

    /**
     * stopSelf runs only after the last running job's handlePingIntent returns, so the service and
     * its notification stay up for every job, which runs off the main thread.
     */
    public final void runTaskThenStop(final Context context, final Service service, final Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new PingReceiver().handlePingIntent(context, intent);
                synchronized (MonitorForegroundService.this) {
                    if (--runningJobs == 0) service.stopSelf(lastStartId);
                }
            }
        }).start();
    }

    /**
     * Each color must be non-null whenever its value is, because the color is unboxed. A null
     * unit prints as "null".
     */
    public final RemoteViews buildRemoteViews(Integer primaryValue, String primaryUnit, Integer primaryColor, Float secondaryValue, String secondaryUnit, Integer secondaryColor, Float tertiaryValue, String tertiaryUnit, Integer tertiaryColor) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), LayoutIds.NOTIFICATION_MONITOR);
        // The running text shows only when all three values are null. Any non-null value switches
        // to the values container.
        if (primaryValue == null && secondaryValue == null && tertiaryValue == null) {
            remoteViews.setViewVisibility(ResourceIds.notificationRunningText, View.VISIBLE);
            remoteViews.setViewVisibility(ResourceIds.notificationValues, View.GONE);
        } else {
            remoteViews.setViewVisibility(ResourceIds.notificationRunningText, View.GONE);
            remoteViews.setViewVisibility(ResourceIds.notificationValues, View.VISIBLE);
        }
        if (primaryValue != null) {
            // Locale.ENGLISH fixes the number format; 42 with unit "ms" gives "42 ms".
            remoteViews.setTextViewText(ResourceIds.notificationPrimaryText, String.format(Locale.ENGLISH, "%d %s", primaryValue, primaryUnit));
            remoteViews.setViewVisibility(ResourceIds.notificationPrimaryRow, View.VISIBLE);
            remoteViews.setTextColor(ResourceIds.notificationPrimaryText, primaryColor.intValue());
        } else {
            remoteViews.setViewVisibility(ResourceIds.notificationPrimaryRow, View.GONE);
        }
        if (secondaryValue != null) {
            // Two decimals with a dot separator: 3.14159 with unit "ms" gives "3.14 ms".
            remoteViews.setTextViewText(ResourceIds.notificationSecondaryText, String.format(Locale.ENGLISH, "%.2f %s", secondaryValue, secondaryUnit));
            remoteViews.setViewVisibility(ResourceIds.notificationSecondaryRow, View.VISIBLE);
            remoteViews.setTextColor(ResourceIds.notificationSecondaryText, secondaryColor.intValue());
        } else {
            remoteViews.setViewVisibility(ResourceIds.notificationSecondaryRow, View.GONE);
        }
        if (tertiaryValue != null) {
            // Same format as the secondary row. A null value hides only this row and leaves the
            // other rows as they are.
            remoteViews.setTextViewText(ResourceIds.notificationTertiaryText, String.format(Locale.ENGLISH, "%.2f %s", tertiaryValue, tertiaryUnit));
            remoteViews.setViewVisibility(ResourceIds.notificationTertiaryRow, View.VISIBLE);
            remoteViews.setTextColor(ResourceIds.notificationTertiaryText, tertiaryColor.intValue());
        } else {
            remoteViews.setViewVisibility(ResourceIds.notificationTertiaryRow, View.GONE);
        }
        remoteViews.setImageViewResource(ResourceIds.notificationIcon, DrawableRes.MONITOR_ICON);
        return remoteViews;
    }
}
