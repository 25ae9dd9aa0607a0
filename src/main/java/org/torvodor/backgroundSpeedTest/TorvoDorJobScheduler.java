package org.torvodor.backgroundSpeedTest;

import android.app.job.JobParameters;
import android.content.Context;

import org.torvodor.speedtest.NetworkInformation;

/**
 * Schedules the background speed tests (BSTs): while they are switched on in
 * BackgroundSpeedTestSettings and the device is on Wi-Fi, one repeating test of the current
 * network is armed through RepeatingSpeedTest's alarm, first after one interval; otherwise it is
 * removed.
 */
public class TorvoDorJobScheduler {

    /** The BST's test ID and alarm request code; RepeatingSpeedTest never hands out 9999 to 10001. */
    static final int BST_ID = 10001;

    public void scheduleBSTs(Context context) {
        BackgroundSpeedTestSettings settings = new BackgroundSpeedTestSettings();
        NetworkInformation networkInformation = new NetworkInformation(context);
        RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
        if (settings.performBackgroundTests(context) && networkInformation.connectionIsWiFi()) {
            long interval = settings.getMinimumConstantRepetitionIntervalInMillis(context);
            repeatingSpeedTest.SetRepeatingTest(context, networkInformation.getCurrentSSID(), System.currentTimeMillis() + interval, interval,
                    Long.MAX_VALUE, BST_ID, true, true, settings.backgroundTestWaitIfBusy(context), "BackgroundSpeedTest", "wifi", false, true);
        } else {
            repeatingSpeedTest.RemoveRepeatingTest(context, BST_ID);
        }
    }

    /**
     * Ends the job a test ran in. The background tests run on the alarm through the speed test
     * services, so no job is left to finish.
     */
    public void finishJob(Context context, JobParameters job) {
    }
}
