/*
 * Resets background speed testing whenever connectivity changes. onReceive first checks
 * NetworkInformation for a repeated notification and records the change. It then clears scheduled
 * background tests and asks a running SpeedTestService to stop through a local broadcast. Next it
 * branches on connection type: WiFi starts a fresh background test, cellular starts
 * IPLocationService, and any other type only dismisses the WiFi speed notification. Every handled
 * change ends with a local "ConnectionTypeChange" broadcast.
 */
package org.torvodor.general;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.torvodor.backgroundSpeedTest.BackgroundSpeedTestSettings;
import org.torvodor.backgroundSpeedTest.TorvoDorAlarmReceiver;
import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.speedtest.IPLocationService;
import org.torvodor.speedtest.NetworkInformation;
import org.torvodor.speedtest.SpeedTestService;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    int counter = 0;


    @Override
    public void onReceive(final Context context, Intent intent) {
        NetworkInformation networkInformation = new NetworkInformation(context);

        // Only changes for which duplicateConnectionChangeNotification() returns false are
        // handled, and the change is recorded before any other work starts.
        if (networkInformation.duplicateConnectionChangeNotification() == false) {
            networkInformation.setLastConnectionChange();
            new TorvoDorAlarmReceiver().RemoveAllBackgroundTestsAndWaitIfBusy(context);

            // The stop request is sent before the type branch, so on WiFi the old test is asked to
            // stop before the new one below is started.
            if (isMyServiceRunning(context, SpeedTestService.class)) {
                stopSpeedTestService(context);
            }

            if (networkInformation.connectionIsWiFi() == true) {
                new SendAutomaticNotification().notifyCurrentWiFiSpeed(context);
                startSpeedTestService(context);
            } else if (networkInformation.connectionIsCellular() == true) {
                new SendAutomaticNotification().dismissCurrentWiFiSpeed(context);
                startIPService(context);

            // Neither WiFi nor cellular.
            } else {
                new SendAutomaticNotification().dismissCurrentWiFiSpeed(context);
            }

            sendBroadcastAfterChange(context);
        }
    }


    // Start speedtest service with background test settings
    private void startSpeedTestService(Context context) {
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();

        // ConnectionType is fixed to "wifi", so this method fits only the WiFi branch of
        // onReceive.
        Intent SpeedTestIntent = new Intent(context, SpeedTestService.class);
        SpeedTestIntent.putExtra("TestType", "BackgroundSpeedTest");
        // Whether the service should wait when it is busy comes from the background test settings,
        // not from this receiver.
        SpeedTestIntent.putExtra("WaitIfBusy", backgroundSpeedTestSettings.backgroundTestWaitIfBusy(context));
        SpeedTestIntent.putExtra("ConnectionType", "wifi");
        SpeedTestIntent.putExtra("SSID", new NetworkInformation(context).getCurrentSSID());
        context.startService(SpeedTestIntent);
    }


    // Stop speedtest if running
    private void stopSpeedTestService(Context context) {
        Intent internetConnectionChangeIntent = new Intent("TorvoDorStopSpeedTest");
        internetConnectionChangeIntent.putExtra("TimeInMillis", System.currentTimeMillis());
        // The broadcast goes through LocalBroadcastManager, so only receivers registered inside
        // this app's process receive it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(internetConnectionChangeIntent);
    }


    // Notify local listeners that the connection type changed
    private void sendBroadcastAfterChange(Context context) {
        Intent internetConnectionChangeIntent = new Intent("ConnectionTypeChange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(internetConnectionChangeIntent);
    }


    // Check if a service of the given class is currently running.
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to Integer.MAX_VALUE entries are requested so the list is not cut short; a service
        // matches when its fully qualified class name equals serviceClass.getName().
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    // Start IP Location Service
    private void startIPService(Context context) {
        // Started with no extras; only the cellular branch of onReceive calls this.
        Intent startIPLocationIntent = new Intent(context, IPLocationService.class);
        context.startService(startIPLocationIntent);
    }

}
