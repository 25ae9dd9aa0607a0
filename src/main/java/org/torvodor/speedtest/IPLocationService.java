package org.torvodor.speedtest;

import android.app.IntentService;
import android.content.Intent;

import java.util.HashMap;

/**
 * On a new cellular connection: looks up the external IP with its location and stores the result
 * as an IP test, then sends the stored IP tests to the server.
 */
public class IPLocationService extends IntentService {

    public IPLocationService() {
        super("IPLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HashMap<String, Object> ipTest = new ExternalIPAndLocation(this).startExternalIP();
        if (ipTest != null && ipTest.get("IP") != null) {
            ipTest.put("TestDateInMillis", System.currentTimeMillis());
            SaveTestsToServer saveTestsToServer = new SaveTestsToServer(this);
            saveTestsToServer.saveIPTestLocaly(ipTest);
            saveTestsToServer.saveAllLocalIPTestsToServer();
        }
    }
}
