package org.torvodor.support;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import org.torvodor.speedtest.DetermineBestServer;
import org.torvodor.speedtest.ExternalIP;

/**
 * Looks up the external IP in the background and then lets DetermineBestServer pick and store the
 * test server, so that the first test starts with both at hand.
 */
public class PreloadServerAndIP extends AsyncTask<String, String, HashMap<String, Object>> {

    private final Context context;

    public PreloadServerAndIP(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... params) {
        return new ExternalIP(context).startExternalIP(10000);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> externalIP) {
        new DetermineBestServer(context, null).execute("");
    }
}
