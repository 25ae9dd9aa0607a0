package org.torvodor.speedtest;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import org.torvodor.speedspotapi.R;

/**
 * The SpeedTestIntentService started with startForegroundService (API 26 and later): it shows its
 * notification while the test runs.
 */
public class SpeedTestForegroundIntentService extends IntentService {

    static final String CHANNEL_ID = "SpeedTestForeground";

    public SpeedTestForegroundIntentService() {
        super("SpeedTestForegroundIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1001, builder.setContentTitle(getString(R.string.app_name)).setSmallIcon(android.R.drawable.stat_sys_download).build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new SpeedTestProcedure().startProcedure(this, intent);
    }
}
