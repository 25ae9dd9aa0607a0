/*
 * Picks the server with the lowest measured latency from a list of maps keyed by "dURL".
 * bestServerOfListByPing runs one or more rounds over the list and calls pingServer for each URL.
 * pingServer resolves the host, takes samples by TCP connect or by reachability check, and keeps
 * the minimum. The static pingGood flag carries the chosen method from one selection to the next,
 * and cancel stops both loops at their next check.
 */
package org.torvodor.speedtest;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

public class PingMethod {


    //true: ping by socket connection, false: by reachability check; carried over between calls
    static boolean pingGood = true;
    /**
     * Never reset, so after cancel every later call on this instance returns early.
     */
    boolean cancelled = false;

    /*
        dURL - key with the url of the server
        Returns the server with the lowest ping, with its 'Ping' added
     */
    public HashMap<String,Object> bestServerOfListByPing(List<HashMap<String,Object>> server_list, Boolean begin, int num_sample, String excluded_url) {
        List<HashMap<String,Object>> server_list_to_sample = server_list;
        // Defaults to the first entry, so an empty list throws. If every ping returns 9999, the
        // first server is returned with Ping 9999.
        HashMap<String,Object> best_server = server_list.get(0);

        long best_ping = 9999;
        int ping_timeout_ms = 1000;
        // With begin, one round of num_sample samples runs over at most four servers. Otherwise
        // two rounds run over the whole list, with one sample per server and then num_sample-1.
        int number_of_time_repeated = begin ? 1 : 2;
        int samples_per_server = begin ? num_sample : 1;
        int resample_count = 0;
        boolean tempPingGood = this.pingGood;
        if (begin) {
            if (server_list_to_sample.size() > 4) {
                server_list_to_sample = server_list.subList(0, 4);
            }
        }

        for (int i = 0; i < number_of_time_repeated; i++) {
            if (this.cancelled)
                break;

            if (i == 1 && !begin)
                samples_per_server = num_sample-1;

            for (HashMap<String, Object> server : server_list_to_sample) {

                if (server.get("dURL") != null) {
                    String url = ((String) server.get("dURL"));
                    long ping = 1000;

                    // Never ping the excluded url
                    if (excluded_url == null || !url.equalsIgnoreCase(excluded_url))
                        ping = pingServer(ping_timeout_ms, url, samples_per_server, 2, tempPingGood);

                    // The timeout shrinks to the best ping so far. For example, starting at 1000
                    // ms, a 40 ms reply limits every later server to 40 ms.
                    if (ping < ping_timeout_ms)
                        ping_timeout_ms = Long.valueOf(ping).intValue();

                    if (ping < best_ping) {
                        best_server = server;
                        best_ping = ping;
                    }
                }
            }

            // If reachability checks found nothing under 999 ms, the same round is repeated with
            // socket pings, at most twice. The decrement of i cancels the loop's increment.
            if (best_ping >= 999 && tempPingGood == false && resample_count < 2) {
                //if accurate is off/bad and ping is bad resample it
                tempPingGood = true;
                i--;
                resample_count++;
            }
            else if (PingMethod.pingGood == true && best_ping < 5 && resample_count < 1) {
                //if the best ping is below 5 ms, resample it with the reachability method
                tempPingGood = false;
                // Resetting best_ping lets the reachability results replace the very fast socket
                // value. best_server changes only when a new ping beats 9999.
                i--;
                resample_count++;
                best_ping = 9999;
            }

        }
        best_server.put("Ping", best_ping);
        // Socket pings stay the default only if this run ended on them and the best ping is above
        // 5 ms. For example, a 3 ms result switches later calls to reachability checks.
        PingMethod.pingGood = tempPingGood && best_ping > 5;
        return best_server;

    }

    public void cancel() {
        this.cancelled = true;
    }

    public long pingServer(int ping_timeout_ms, String url, int inner_loop_count, int num_outliers, boolean tempPingGood) {
        if (ping_timeout_ms > 999 || ping_timeout_ms < 0)
            ping_timeout_ms = 999;

        PingIsReachable pingIsReachable = new PingIsReachable();
        InetAddress inetAddress = pingIsReachable.getInetAddressFromURL(url);
        long best_ping = 9999;
        long ping = 0;

        //note number of ping failures
        int number_of_ping_failure = 0;

        for (int i = 0; i < inner_loop_count; i++) {
            if (cancelled)
                break;

            if (inetAddress == null)
                inetAddress = pingIsReachable.getInetAddressFromURL(url);
            if (inetAddress == null)
                continue;

            if (!tempPingGood) {
                ping = PingIsReachable.pingServer(inetAddress, ping_timeout_ms); //ICMP
            } else {
                ping = PingSocket.pingServer(inetAddress, 80, ping_timeout_ms); //Socket

            }

            if (ping < best_ping) {
                best_ping = ping;
            }

            //return the min of the pings
            if (ping <= ping_timeout_ms) {
                ping_timeout_ms = (int) ping;
            } else {
                number_of_ping_failure++;
                //stop after num_outliers failures
                if (number_of_ping_failure >= num_outliers){
                    i = inner_loop_count;
                }
            }
        }
        return best_ping;
    }

}
