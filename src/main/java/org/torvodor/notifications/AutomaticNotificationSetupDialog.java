/*
 * Lets the user turn the two automatic notifications on or off with two switches. Each switch
 * starts from the stored preference read through SendAutomaticNotification and writes every change
 * straight back through the matching setter. Nothing waits for the done button, which only
 * dismisses the dialog.
 */
package org.torvodor.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import org.torvodor.speedspotlibrary.R;

/**
 * The automatic notifications (current Wi-Fi speed, new background tests) of SendAutomaticNotification,
 * opened for a network (its name is the title; null for all networks).
 */
public class AutomaticNotificationSetupDialog extends Dialog {

    /**
     * Kept besides the dialog's own context so that strings and preferences are read against the
     * activity.
     */
    private final Activity activity;
    private final String ssid;

    public AutomaticNotificationSetupDialog(Activity activity, String ssid) {
        super(activity);
        this.activity = activity;
        this.ssid = ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.automatic_notification_setup_dialog);
        final SendAutomaticNotification notifications = new SendAutomaticNotification();
        TextView title = findViewById(R.id.automatic_notification_setup_title);
        // Shows the network name when one is given, otherwise the general automatic-notifications
        // title.
        title.setText(ssid != null ? ssid : activity.getString(R.string.automatic_notifications));
        Switch currentSpeed = findViewById(R.id.automatic_notification_setup_currentSpeed_Switch);
        // setChecked runs before the listener is attached, so loading the stored value does not
        // write it back.
        currentSpeed.setChecked(notifications.notificationsForCurrentWiFiSpeed(activity));
        currentSpeed.setOnCheckedChangeListener((button, on) -> notifications.notificationsForCurrentWiFiSpeed(activity, on));
        Switch newTests = findViewById(R.id.automatic_notification_setup_newBackgroundTests_Switch);
        newTests.setChecked(notifications.notificationsForNewBackgroundTests(activity));
        newTests.setOnCheckedChangeListener((button, on) -> notifications.notificationsForNewBackgroundTests(activity, on));
        findViewById(R.id.automatic_notification_setup_done).setOnClickListener(v -> dismiss());
    }
}
