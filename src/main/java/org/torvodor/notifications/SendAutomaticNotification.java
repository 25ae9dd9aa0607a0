/*
 * Posts a low-importance notification with the latest stored download and upload of the Wi-Fi the
 * device is on, and keeps the two on/off preferences in the "Notifications" file.
 * notifyCurrentWiFiSpeed checks its switch, the current SSID and the newest stored test in turn,
 * and stops at the first that is missing. The notification uses a fixed id, so a new one replaces
 * the old and dismissCurrentWiFiSpeed removes it.
 */
package org.torvodor.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Locale;

import org.torvodor.database.DatabaseSingleton;
import org.torvodor.database.SpeedTest;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.NetworkInformation;

/**
 * The automatic notifications of the background tests: the last measured speed of the Wi-Fi just
 * joined, and the switches for them ("Notifications" preferences, both on by default).
 */
public class SendAutomaticNotification {

    static final String CHANNEL_ID = "AutomaticNotifications";
    /**
     * Shared by notify and cancel; posting again with it updates the one notification instead of
     * adding another.
     */
    static final int CURRENT_WIFI_SPEED_ID = 2001;

    /** Shows the newest stored result of the current Wi-Fi, if any and if switched on. */
    public void notifyCurrentWiFiSpeed(Context context) {
        if (!notificationsForCurrentWiFiSpeed(context)) {
            return;
        }
        String ssid = new NetworkInformation(context).getCurrentSSID();
        if (ssid == null) {
            return;
        }
        List<SpeedTest> tests = DatabaseSingleton.getSpeedTestDatabase(context).speedTestDAO().getAllWithSSID(ssid, 1);
        // Only the first element of the returned list is read, and a test lacking either speed
        // posts nothing.
        if (tests.isEmpty() || tests.get(0).download == null || tests.get(0).upload == null) {
            return;
        }
        // Locale.ENGLISH fixes the decimal point: download 52.37 and upload 9.04 on "Home" give
        // "Home: 52.4 / 9.0 Mbps".
        String text = String.format(Locale.ENGLISH, "%s: %.1f / %.1f Mbps", ssid, tests.get(0).download, tests.get(0).upload);
        manager(context).notify(CURRENT_WIFI_SPEED_ID, builder(context).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setSmallIcon(android.R.drawable.stat_sys_download_done).build());
    }

    public void dismissCurrentWiFiSpeed(Context context) {
        manager(context).cancel(CURRENT_WIFI_SPEED_ID);
    }

    public boolean notificationsForCurrentWiFiSpeed(Context context) {
        return context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).getBoolean("CurrentWiFiSpeed", true);
    }

    public void notificationsForCurrentWiFiSpeed(Context context, boolean on) {
        context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).edit().putBoolean("CurrentWiFiSpeed", on).apply();
    }

    public boolean notificationsForNewBackgroundTests(Context context) {
        return context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).getBoolean("NewBackgroundTests", true);
    }

    public void notificationsForNewBackgroundTests(Context context, boolean on) {
        context.getSharedPreferences("Notifications", Context.MODE_PRIVATE).edit().putBoolean("NewBackgroundTests", on).apply();
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification.Builder builder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8; creating one whose id already exists adds no second
            // channel, so repeating this on each notification is allowed.
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, CHANNEL_ID);
        }
        // Older versions have no channels and use the builder without one.
        return new Notification.Builder(context);
    }
}
