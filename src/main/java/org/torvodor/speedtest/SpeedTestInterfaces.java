/*
 * Holds one process-wide INSTANCE with two public listener slots: one for notification callbacks
 * and one for saving speed test results. The slots start null, each setter replaces the current
 * listener, and other code reads the slots directly as fields.
 */
package org.torvodor.speedtest;

import android.content.Context;

import java.util.HashMap;

public class SpeedTestInterfaces {


    public interface OnSendNotificationListener {
        void onSendNotificationBackground(Context context, HashMap<String, Object> result);

        void onSendNotificationRepeating(Context context, HashMap<String, Object> result);

        void onNotifyCurrentWiFiSpeed(Context context);

        void onDismissCurrentWiFiNotification(Context context);


    }

    public static final SpeedTestInterfaces INSTANCE = new SpeedTestInterfaces();
    public OnSendNotificationListener onSendNotificationListener;


    // Private constructor prevents instantiation from other classes
    private SpeedTestInterfaces(){
    }



    public void setOnSendNotificationListener(OnSendNotificationListener onSendNotificationListener) {
        this.onSendNotificationListener = onSendNotificationListener;
    }



    public interface OnSpeedTestServiceListener {
        // Saving speed test results
        void onSaveResult(HashMap<String, Object> resultData, boolean fromService);
    }

    // Allows to save test results
    public OnSpeedTestServiceListener serviceListener;

    public void setServiceListener(OnSpeedTestServiceListener listener) {
        serviceListener = listener;
    }

}
