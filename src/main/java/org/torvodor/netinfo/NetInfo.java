/*
 * Reads the active network's link properties from ConnectivityManager and turns its DNS server
 * addresses, interface name and search domains into a JSON object.
 */
package org.torvodor.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The active network's addresses and DNS servers, added to a test's results.
 */
public class NetInfo {

    /** Null when no network is active. */
    public JSONObject getNetInfoJSON(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        Network network = connectivityManager.getActiveNetwork();
        // A missing active network and missing link properties both lead to the null return below.
        LinkProperties properties = network != null ? connectivityManager.getLinkProperties(network) : null;
        if (properties == null) {
            return null;
        }
        JSONObject netInfo = new JSONObject();
        try {
            JSONArray dns = new JSONArray();
            for (InetAddress address : properties.getDnsServers()) {
                dns.put(address.getHostAddress());
            }
            netInfo.put("DNS", dns);
            // putOpt skips a null value, so "Interface" and "Domains" are left out when the system
            // gives none, while "DNS" is present, possibly as an empty array.
            netInfo.putOpt("Interface", properties.getInterfaceName());
            netInfo.putOpt("Domains", properties.getDomains());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return netInfo;
    }
}
