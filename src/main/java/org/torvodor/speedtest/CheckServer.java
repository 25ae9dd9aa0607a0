package org.torvodor.speedtest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that a test server serves its download file.
 */
public class CheckServer {

    /** True when a HEAD request for the file answers 200 within 2 seconds. */
    public boolean checkServer(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
