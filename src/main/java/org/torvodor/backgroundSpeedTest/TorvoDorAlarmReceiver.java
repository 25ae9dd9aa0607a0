package org.torvodor.backgroundSpeedTest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Receives the alarms that RepeatingSpeedTest arms and starts the scheduled test.
 */
public class TorvoDorAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new RepeatingSpeedTest().startIntentService(context, intent);
    }

    /**
     * Removes the scheduled background tests and the tests that wait while the device is busy:
     * they were set for the connection that just changed.
     */
    public void RemoveAllBackgroundTestsAndWaitIfBusy(Context context) {
        RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();
        for (HashMap<String, Object> test : repeatingSpeedTest.getListOfRepeatingSpeedTestsInPrefs(context)) {
            if (test.get("TestID") != null && ("BackgroundSpeedTest".equalsIgnoreCase((String) test.get("TestType")) || Boolean.TRUE.equals(test.get("WaitIfBusy")))) {
                repeatingSpeedTest.RemoveRepeatingTest(context, (Integer) test.get("TestID"));
            }
        }
    }
}
