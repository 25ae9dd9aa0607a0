/*
 * Measures round-trip time with InetAddress.isReachable and resolves a URL's host to an address.
 * pingServer returns 9999 when the host does not answer or an IOException occurs.
 * getInetAddressFromURL returns null for a malformed URL or an unknown host.
 */
package org.torvodor.speedtest;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class PingIsReachable {

    public static long pingServer(InetAddress inetAddress, int timeOutMillis) {
        try {
            long started_at = SystemClock.elapsedRealtime();
            // The extra 50 ms gives isReachable slack beyond the caller's timeout. A successful
            // result can therefore exceed timeOutMillis.
            if (inetAddress.isReachable(timeOutMillis+50)) {
                return SystemClock.elapsedRealtime() - started_at;
            } else {
                return 9999;
            }
        } catch (IOException e) {
            return 9999;
        }
    }

    public InetAddress getInetAddressFromURL(String url) {
        try {
            URL url_obj = new URL(url);
            return InetAddress.getByName(url_obj.getHost());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

}
