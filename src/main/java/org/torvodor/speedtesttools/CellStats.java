/*
 * Reports the capabilities of the device's connected mobile network as a JSON object passed to a
 * listener. getCellStats first checks for a connected active network of mobile type on Android N
 * or later; if any check fails it calls the listener with null right away. When the checks pass,
 * it registers a default-network callback. It answers later, after getCellStats has returned, from
 * the first capability update. The JSON holds only the flags that are set, plus the link
 * bandwidths and, on Android Q and later, a signal strength when one is reported.
 */
package org.torvodor.speedtesttools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class CellStats {


    /**
     * The listener gets null synchronously when a check fails; otherwise it is called later from
     * the network callback.
     */
    public void getCellStats(Context context, CellStatsListener listener){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service nothing can be inspected, so the result is null.
        if (connectivityManager == null) {
            listener.onCellStatsResult(null);
            return;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A missing active network and one that exists but is not connected both give null.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            listener.onCellStatsResult(null);
        } else {
            // registerDefaultNetworkCallback needs API 24, so older devices and non-mobile
            // networks such as Wi-Fi get null.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The callback unregisters itself on the first capability change, so the listener
                // gets one JSON object per call.
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        connectivityManager.unregisterNetworkCallback(this);
                        JSONObject capabilitiesJson = new JSONObject();
                        try {
                            // The callback follows the default network, which may differ from the
                            // mobile network checked above, so the transport flags are recorded
                            // rather than assumed.
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                capabilitiesJson.put("TRANSPORT_CELLULAR", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                capabilitiesJson.put("TRANSPORT_WIFI", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                                capabilitiesJson.put("TRANSPORT_BLUETOOTH", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                capabilitiesJson.put("TRANSPORT_ETHERNET", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                capabilitiesJson.put("TRANSPORT_VPN", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                                capabilitiesJson.put("TRANSPORT_WIFI_AWARE", true);
                            }
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                                capabilitiesJson.put("TRANSPORT_LOWPAN", true);
                            }
                            // Each key appears only with the value true; a missing key means the
                            // capability is absent, so readers must treat absence as false.
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                                capabilitiesJson.put("INTERNET", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                                capabilitiesJson.put("NOT_METERED", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
                                capabilitiesJson.put("FOREGROUND", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)) {
                                capabilitiesJson.put("NOT_CONGESTED", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)) {
                                capabilitiesJson.put("NOT_RESTRICTED", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)) {
                                capabilitiesJson.put("NOT_ROAMING", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                                capabilitiesJson.put("NOT_SUSPENDED", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                                capabilitiesJson.put("NOT_VPN", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)) {
                                capabilitiesJson.put("TRUSTED", true);
                            }
                            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                                capabilitiesJson.put("VALIDATED", true);
                            }
                            // getSignalStrength needs API 29 (Q), and the unspecified sentinel is
                            // left out so the key appears only with a real value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && networkCapabilities.getSignalStrength() != NetworkCapabilities.SIGNAL_STRENGTH_UNSPECIFIED)
                                capabilitiesJson.put("SignalStrength", networkCapabilities.getSignalStrength());
                            // The bandwidths are always written, in kbps as the framework reports
                            // them, even when no flag is set.
                            capabilitiesJson.put("LinkDownstreamBandwidthKbps", networkCapabilities.getLinkDownstreamBandwidthKbps());
                            capabilitiesJson.put("LinkUpstreamBandwidthKbps", networkCapabilities.getLinkUpstreamBandwidthKbps());
                        } catch (JSONException e) {
                            // A failed put is only printed, and the listener still receives the
                            // object with whatever keys were added before the failure.
                            e.printStackTrace();
                        }
                        listener.onCellStatsResult(capabilitiesJson);
                    }
                });
            } else {
                listener.onCellStatsResult(null);
            }
        }
    }

    /**
     * Receives the capabilities object, or null when no connected mobile network could be inspected.
     */
    public interface CellStatsListener{
        void onCellStatsResult(JSONObject capabilities);
    }
}
