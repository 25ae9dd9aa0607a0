/*
 * Shows a full-screen dialog that edits the background speed test settings and the automatic
 * notification options. onCreate loads each value from BackgroundSpeedTestSettings and
 * SendAutomaticNotification, sets the switches, then hides or shows the dependent sections. Each
 * switch change is saved at once through onCheckedChanged. The repeat interval typed in days is
 * saved only when the done button is pressed, which also reschedules the tests, sends the local
 * "RegularSpeedTestUpdate" broadcast and closes the dialog.
 */
package org.torvodor.backgroundSpeedTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.TimeUnit;

import org.torvodor.notifications.SendAutomaticNotification;
import org.torvodor.speedspotlibrary.R;

public class BackgroundSpeedTestSettingsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The hosting activity serves as the Context for every settings read and write.
     */
    private Activity activity;
    BackgroundSpeedTestSettings backgroundSpeedTestSettings;
    SendAutomaticNotification sendAutomaticNotification;
    /**
     * Holds the constant repetition interval as whole days; its text is read back only in onClick.
     */
    EditText intervalDays;

    Switch performBackgroundTest;
    Switch repeatTest;
    Switch optimalRepetitionInterval;
    Switch waitIfBusy;
    Switch notifyNewNetworks;
    Switch notifyCurrentNetworks;


    /**
     * These three sections are looked up in onCreate and toggled later by onCheckedChanged, so
     * onCheckedChanged relies on onCreate having run first.
     */
    View repetitionIntervalView;
    View optimalIntervalView;
    View settingsView;

    private View done;


    public BackgroundSpeedTestSettingsDialog(Activity mActivity) {
        super(mActivity);
        this.activity = mActivity;
        backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        sendAutomaticNotification = new SendAutomaticNotification();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.background_speedtest_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        performBackgroundTest = findViewById(R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not trigger onCheckedChanged and write it straight back.
        performBackgroundTest.setChecked(backgroundSpeedTestSettings.performBackgroundTests(activity));
        performBackgroundTest.setOnCheckedChangeListener(this);

        repeatTest = findViewById(R.id.background_speedtest_dialog_repeat_test_Switch);
        repeatTest.setChecked(backgroundSpeedTestSettings.repeatBackgroundTests(activity));
        repeatTest.setOnCheckedChangeListener(this);

        optimalRepetitionInterval = findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_Switch);
        optimalRepetitionInterval.setChecked(backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(activity));
        optimalRepetitionInterval.setOnCheckedChangeListener(this);

        waitIfBusy = findViewById(R.id.background_speedtest_dialog_waitIfBusy_Switch);
        waitIfBusy.setChecked(backgroundSpeedTestSettings.backgroundTestWaitIfBusy(activity));
        waitIfBusy.setOnCheckedChangeListener(this);

        // Both branches look up the same layout and differ only in visibility, so the
        // interval-type switch appears only while repeating is on.
        if (backgroundSpeedTestSettings.repeatBackgroundTests(activity)) {
            optimalIntervalView = findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_layout);
            optimalIntervalView.setVisibility(View.VISIBLE);
        } else {
            optimalIntervalView = findViewById(R.id.background_speedtest_dialog_repeat_test_optimalInterval_layout);
            optimalIntervalView.setVisibility(View.GONE);
        }


        // The fixed-interval fields are shown only while repeating is on and the optimal interval is off.
        if (backgroundSpeedTestSettings.backgroundTestIntervalTypeOptimal(activity) || !backgroundSpeedTestSettings.repeatBackgroundTests(activity)) {
            repetitionIntervalView = findViewById(R.id.background_speedtest_dialog_repetition_rate_values_layout);
            repetitionIntervalView.setVisibility(View.GONE);
        } else {
            repetitionIntervalView = findViewById(R.id.background_speedtest_dialog_repetition_rate_values_layout);
            repetitionIntervalView.setVisibility(View.VISIBLE);
        }

        // Everything in the settings section stays hidden while background tests are off.
        if (backgroundSpeedTestSettings.performBackgroundTests(activity)) {
            settingsView = findViewById(R.id.background_speedtest_dialog_settings);
            settingsView.setVisibility(View.VISIBLE);
        } else {
            settingsView = findViewById(R.id.background_speedtest_dialog_settings);
            settingsView.setVisibility(View.GONE);
        }

        intervalDays = findViewById(R.id.background_speedtest_dialog_repetition_rate_days);
        Long minimumConstantRepetitionIntervalInMillis = backgroundSpeedTestSettings.getMinimumConstantRepetitionIntervalInMillis(activity);
        // Integer division drops any remainder: the default of 86,400,000 ms shows as 1, and a
        // stored 129,600,000 ms (36 hours) also shows as 1.
        Long days = minimumConstantRepetitionIntervalInMillis / (24 * 60 * 60 * 1000);
        intervalDays.setText(days + "");

        notifyNewNetworks = findViewById(R.id.background_speedtest_dialog_notification_newNetworks_Switch);
        notifyNewNetworks.setChecked(sendAutomaticNotification.notificationsForNewBackgroundTests(activity));
        notifyNewNetworks.setOnCheckedChangeListener(this);

        notifyCurrentNetworks = findViewById(R.id.background_speedtest_dialog_notification_currentSpeed_Switch);
        notifyCurrentNetworks.setChecked(sendAutomaticNotification.notificationsForCurrentWiFiSpeed(activity));
        notifyCurrentNetworks.setOnCheckedChangeListener(this);

        done = findViewById(R.id.BackgroundSpeedTest_SettingsDialog_done);
        done.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.BackgroundSpeedTest_SettingsDialog_done) {
            try {
                // Text that is not a whole number throws NumberFormatException, which is caught
                // below so the stored interval stays unchanged.
                Long days = Long.parseLong(intervalDays.getText().toString());
                // Because days is a Long, the product is computed in long arithmetic; 3 days gives
                // 3 × 86,400,000 = 259,200,000 ms.
                Long millis = days * 24 * 60 * 60 * 1000;
                backgroundSpeedTestSettings.setMinimumConstantRepetitionIntervalInMillis(activity, millis);
            } catch (NumberFormatException e) {
                // The stored interval is kept.
            }
            // Rescheduling and the broadcast happen whether or not the interval text could be
            // parsed.
            TorvoDorJobScheduler scheduler = new TorvoDorJobScheduler();
            scheduler.scheduleBSTs(activity);

            Intent intent = new Intent("RegularSpeedTestUpdate");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();

        // This is the only switch that calls scheduleBSTs right away; the other switches only save
        // their value and adjust the layout.
        if (id == R.id.BackgroundSpeedTest_SettingsDialog_PerformTest_switch) {
            //perform speed test
            backgroundSpeedTestSettings.setPerformBackgroundTests(activity, isChecked);
            TorvoDorJobScheduler scheduler = new TorvoDorJobScheduler();
            scheduler.scheduleBSTs(activity);
            if (isChecked) {
                settingsView.setVisibility(View.VISIBLE);
            } else {
                settingsView.setVisibility(View.GONE);
            }
        } else if (id == R.id.background_speedtest_dialog_repeat_test_Switch) {
            //repeat
            backgroundSpeedTestSettings.setRepeatBackgroundTests(activity, isChecked);

            if (isChecked) {
                optimalIntervalView.setVisibility(View.VISIBLE);
                // The fixed-interval fields reappear only if the optimal switch is currently off,
                // the same rule onCreate applies when the dialog opens.
                if (optimalRepetitionInterval.isChecked()) {
                    repetitionIntervalView.setVisibility(View.GONE);
                } else {
                    repetitionIntervalView.setVisibility(View.VISIBLE);
                }

            } else {
                // Turning repeating off hides both the interval-type switch and the fixed-interval
                // fields, whatever the optimal switch shows.
                optimalIntervalView.setVisibility(View.GONE);
                repetitionIntervalView.setVisibility(View.GONE);
            }

        } else if (id == R.id.background_speedtest_dialog_repeat_test_optimalInterval_Switch) {
            //optimal repetition interval
            backgroundSpeedTestSettings.setBackgroundTestIntervalTypeOptimal(activity, isChecked);
            if (isChecked) {
                repetitionIntervalView.setVisibility(View.GONE);
            } else {
                repetitionIntervalView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.background_speedtest_dialog_waitIfBusy_Switch) {
            backgroundSpeedTestSettings.setBackgroundTestWaitIfBusy(activity, isChecked);
        } else if (id == R.id.background_speedtest_dialog_notification_newNetworks_Switch) {
            // Reads the switch field rather than the isChecked argument; both hold the same state
            // when this listener runs.
            sendAutomaticNotification.notificationsForNewBackgroundTests(activity, notifyNewNetworks.isChecked());
        } else if (id == R.id.background_speedtest_dialog_notification_currentSpeed_Switch) {
            sendAutomaticNotification.notificationsForCurrentWiFiSpeed(activity, notifyCurrentNetworks.isChecked());
        }
    }

    /**
     * Adds the three parts as milliseconds, then splits the sum back into days, hours and minutes,
     * which are only logged. For 1 day, 2 hours and 30 minutes the sum is 86,400,000 + 7,200,000 +
     * 1,800,000 = 95,400,000 ms, which splits back into 1, 2 and 30. Hours or minutes beyond their
     * range carry over: 0 days and 25 hours logs 1 day and 1 hour. A null argument throws
     * NullPointerException when it is unboxed.
     */
    private Long daysHoursMinutesToMillis(Long days, Long hours, Long minutes) {
        Long dayms = days * TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
        Long hourms = hours * TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES);
        Long minutems = minutes * TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS);
        Long result = dayms + hourms + minutems;
        Long d = result / TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
        // The remainder after whole days is divided by 3,600,000 ms per hour; the minutes line
        // then removes those hours and divides by 60,000 ms.
        Long h = (result - d * TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS)) / TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES);
        Long min = ((result - d * TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS)) - h * TimeUnit.MILLISECONDS.convert(60, TimeUnit.MINUTES)) / TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS);
        Log.d("Test", "days: " + d + "hours: " + h + "Minutes: " + min);

        return result;
    }
}
