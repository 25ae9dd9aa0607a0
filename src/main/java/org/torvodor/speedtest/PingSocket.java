/*
 * Times a TCP connect to an address and port as a latency sample, and resolves a URL's host to an
 * address. pingServer allows the timeout plus 50 ms and returns the elapsed realtime in ms. If the
 * connect throws an IOException it returns 9999. getInetAddressFromURL returns null for a
 * malformed URL or an unknown host.
 */
package org.torvodor.speedtest;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class PingSocket {
    public static long pingServer(final InetAddress address, final int port, int timeout) {
        Socket sock = new Socket();
        // Stays 9999 unless connect returns, which is how callers detect a failed sample.
        long elapsed = 9999;
        try {
            long start_time = SystemClock.elapsedRealtime();
            // Because of the 50 ms slack, a successful connect can take longer than timeout.
            // Callers that compare the result with their timeout then count it as a failure.
            sock.connect(new InetSocketAddress(address, port), timeout+50);
            elapsed = SystemClock.elapsedRealtime() - start_time;
        } catch (IOException e) {
            try {
                sock.close();
            } catch (IOException e1) {
            }
            return elapsed;
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
            }
        }

        return elapsed;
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
