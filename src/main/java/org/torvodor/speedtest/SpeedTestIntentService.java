package org.torvodor.speedtest;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs one speed test of the older engine, with the settings in the intent's extras, on the
 * service's worker thread.
 */
public class SpeedTestIntentService extends IntentService {

    public SpeedTestIntentService() {
        super("SpeedTestIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new SpeedTestProcedure().startProcedure(this, intent);
    }
}
