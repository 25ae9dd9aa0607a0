/*
 * Reports Android network status: the active network, whether a network is connected, details of
 * the connected Wi-Fi access point, and flows of network callback events selected by a
 * NetworkRequest. Lookups go through the ConnectivitySource, cast to ConnectivityManagerSource,
 * and most choose their route by isAndroidQOrLater. On the Q-or-later route, getConnectionStatus
 * and getWifiConnectionInfo both build on getActiveNetwork. In getActiveNetwork,
 * getWifiConnectionInfo and hasConnectedNetworkOfType, platform errors are caught and passed to
 * ErrorReporter2.report, so a failed lookup ends as no network, false or null.
 */
package io.neun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class NetworkMonitor implements NetworkStatusSource {
    public final Context context;
    public final Function0 enabledProvider;
    public final Function0 locationPermissionProvider;

    public final ConnectivitySource connectivityManagerWrapper;
    public final boolean redactBssid;
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Resolved lazily through WifiManagerInitializer; getWifiConnectionInfo reads it with getValue
     * and treats a null manager as having no Wi-Fi info.
     */
    public final Lazy wifiManager = cg4.b(new WifiManagerInitializer(this));

    public final MutableSharedFlow events = op6.b(1, 0, null, 6, null);

    public final WifiEnabledCheck isWifiEnabledProvider = WifiEnabledCheck.INSTANCE;

    public final AndroidQCheck isAndroidQOrLater = AndroidQCheck.INSTANCE;

    public NetworkMonitor(Context context, Function0 enabledProvider, Function0 locationPermissionProvider, ConnectivitySource connectivityManagerWrapper, boolean redactBssid) {
        this.context = context;
        this.enabledProvider = enabledProvider;
        this.locationPermissionProvider = locationPermissionProvider;

        this.connectivityManagerWrapper = connectivityManagerWrapper;
        this.redactBssid = redactBssid;
    }

    @Override
    public final NetworkState getActiveNetwork() {
        // Three routes pick the Network handed to getNetworkState. When isWifiEnabledProvider
        // returns true, it is the connectivity manager's own active network. Otherwise, before
        // Android Q, it is null. Otherwise, on Q or later, it is the first entry of getAllNetworks
        // whose NetworkInfo reports connected.
        final ConnectivitySource wrapper = connectivityManagerWrapper;
        Object activeNetwork = null;
        if (((Boolean) isWifiEnabledProvider.invoke()).booleanValue()) {
            Object result;
            try {
                result = y76.b(((ConnectivityManagerSource) connectivityManagerWrapper).getActiveNetwork());
            } catch (Throwable error) {
                result = y76.b(z76.a(error));
            }
            // A Throwable from the lookup is caught above and reported here rather than thrown.
            // When y76.g is true for the result, activeNetwork stays null and getNetworkState
            // receives null.
            Throwable failure = y76.e(result);
            if (failure != null) {
                ErrorReporter2.report(failure);
            }
            if (!y76.g(result)) {
                activeNetwork = result;
            }
        } else if (!((Boolean) isAndroidQOrLater.invoke()).booleanValue()) {
            return ((ConnectivityManagerSource) wrapper).getNetworkState((Network) null);
        } else {
            Iterator iterator = ((ConnectivityManagerSource) connectivityManagerWrapper).getAllNetworks().iterator();
            while (iterator.hasNext()) {
                Network network = (Network) iterator.next();
                Object connected;
                try {
                    NetworkInfo info = ((ConnectivityManagerSource) connectivityManagerWrapper).getNetworkInfo(network);
                    boolean isConnected = false;
                    if (info != null && info.isConnected()) {
                        isConnected = true;
                    }
                    connected = y76.b(isConnected);
                } catch (Throwable error) {
                    connected = y76.b(z76.a(error));
                }
                // An error from one network's lookup is reported and the loop goes on to the next
                // network; only a match breaks out early, and with no match activeNetwork stays
                // null.
                Throwable failure = y76.e(connected);
                if (failure != null) {
                    ErrorReporter2.report(failure);
                }
                if (y76.g(connected)) {
                    connected = null;
                }
                if (jz3.d(connected, Boolean.TRUE)) {
                    activeNetwork = network;
                    break;
                }
            }
        }
        return ((ConnectivityManagerSource) wrapper).getNetworkState((Network) activeNetwork);
    }

    @Override
    public final FieldBase getConnectionStatus() {
        try {
            Boolean isNetworkConnected = null;
            // Before Android Q the status comes from scanning local network interfaces; from Q on
            // it comes from getActiveNetwork.
            if (!((Boolean) isAndroidQOrLater.invoke()).booleanValue()) {
                Object interfaces;
                try {
                    interfaces = y76.b(Collections.list(NetworkInterface.getNetworkInterfaces()));
                } catch (Throwable error) {
                    interfaces = y76.b(z76.a(error));
                }
                // If listing the interfaces threw, the scan runs over the list held in empty
                // instead, and that failure is not reported.
                List empty = ic0.k();

                Iterator iterator = ((Iterable) (y76.g(interfaces) ? empty : interfaces)).iterator();
                NetworkInterface networkInterface = null;
                while (iterator.hasNext()) {
                    NetworkInterface candidate = (NetworkInterface) iterator.next();

                    // isUp can throw SocketException; the outer catch passes it out unchanged
                    // through rethrow.
                    if (!candidate.isUp()) {
                        continue;
                    }

                    String normalizedName = candidate.getName();

                    // The first up interface whose name passes l47.Q against any of the three
                    // resolved strings is taken.
                    if (l47.Q(normalizedName, NetworkInterfaceHeuristicKnobs.resolve("running"), false, 2, null) || l47.Q(normalizedName, NetworkInterfaceHeuristicKnobs.resolve("running_monitor"), false, 2, null) || l47.Q(normalizedName, NetworkInterfaceHeuristicKnobs.resolve("sc"), false, 2, null)) {
                        networkInterface = candidate;
                        break;
                    }
                }
                // On this route a miss leaves isNetworkConnected null, so the result is
                // UnknownStatus, never DisconnectedStatus.
                if (networkInterface != null) {
                    isNetworkConnected = Boolean.TRUE;
                }
            } else {
                NetworkState networkState = getActiveNetwork();
                // A null state, or one whose connected flag is false, gives FALSE and therefore
                // DisconnectedStatus.
                isNetworkConnected = networkState != null && networkState.connected;
            }

            FieldBase status;
            if (jz3.d(isNetworkConnected, Boolean.TRUE)) {
                status = ConnectedStatus.INSTANCE;
            } else if (jz3.d(isNetworkConnected, Boolean.FALSE)) {
                status = DisconnectedStatus.INSTANCE;
            } else if (isNetworkConnected != null) {
                throw new ba5();
            } else {
                status = UnknownStatus.INSTANCE;
            }
            return status;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final WifiConnectionInfo getWifiConnectionInfo(Action action) {
        WifiConnectionInfo info = null;

        // The locationPermissionProvider flag and the ACCESS_FINE_LOCATION permission must both
        // hold; if either is missing, null is returned before any network lookup.
        if (!((Boolean) locationPermissionProvider.invoke()).booleanValue() || !PermissionChecks.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return null;
        }

        boolean isWifiConnected = true;
        // From Q on, the wifiConnected flag of the active network decides; before Q,
        // hasConnectedNetworkOfType(1) scans every NetworkInfo.
        if (((Boolean) isAndroidQOrLater.invoke()).booleanValue()) {
            NetworkState networkState = getActiveNetwork();
            if (networkState == null || !networkState.wifiConnected) {
                isWifiConnected = false;
            }
        } else {
            isWifiConnected = hasConnectedNetworkOfType(1);
        }

        if (!isWifiConnected) {
            return null;
        }

        Object object;
        try {
            WifiManager manager = (WifiManager) wifiManager.getValue();
            object = y76.b(manager != null ? manager.getConnectionInfo() : null);
        } catch (Throwable error) {
            object = y76.b(z76.a(error));
        }
        // A failing getConnectionInfo call is reported and, like a null WifiManager, ends in a
        // null return.
        Throwable failure = y76.e(object);
        if (failure != null) {
            ErrorReporter2.report(failure);
        }
        WifiInfo wifiInfo = (WifiInfo) (y76.g(object) ? null : object);
        if (wifiInfo == null) {
            return null;
        }
        String bssid;
        long currentTimeMillis = System.currentTimeMillis();
        long currentTimeMillis2 = System.currentTimeMillis();
        // With redactBssid set, the BSSID is left null while the SSID is still copied.
        if (redactBssid) {
            bssid = null;
        } else {
            bssid = wifiInfo.getBSSID();
        }
        String ssid = wifiInfo.getSSID();
        info = new WifiConnectionInfo(0L, "remove", currentTimeMillis2, bssid, ssid, currentTimeMillis, TimeUtils.fromMillis(currentTimeMillis2), false, action);
        return info;
    }

    /**
     * Returns true only when some NetworkInfo is connected and its getType equals type. A null
     * ConnectivityManager or a null getAllNetworkInfo gives an empty list and false; a thrown
     * error is reported and also gives false.
     */
    public final boolean hasConnectedNetworkOfType(int type) {
        Object object;
        try {
            ConnectivityManager connectivityManager = ((ConnectivityManagerSource) connectivityManagerWrapper).connectivityManager;
            NetworkInfo[] allNetworkInfo;
            List networkInfos;
            if (connectivityManager != null && (allNetworkInfo = connectivityManager.getAllNetworkInfo()) != null) {
                networkInfos = bl.I(allNetworkInfo);
            } else {
                networkInfos = null;
            }
            List candidates = qc0.h1(networkInfos == null ? ic0.k() : networkInfos);
            boolean isConnectedNetworkOfType = false;
            Iterator iterator = candidates.iterator();
            while (iterator.hasNext()) {
                NetworkInfo info = (NetworkInfo) iterator.next();
                if (info.isConnected() && info.getType() == type) {
                    isConnectedNetworkOfType = true;
                    break;
                }
            }
            object = y76.b(isConnectedNetworkOfType);
        } catch (Throwable error) {
            object = y76.b(z76.a(error));
        }
        Throwable failure = y76.e(object);
        if (failure != null) {
            ErrorReporter2.report(failure);
        }

        return jz3.d(!y76.g(object) ? object : null, Boolean.TRUE);
    }

    /**
     * Each of the three flow builders passes its own NetworkRequest, event and schema to
     * networkFlow, then wraps the result with p93.n and 1.
     */
    public final VpnNetworkFlow vpnNetworkFlow() {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(4)
                .removeCapability(15)
                .addCapability(12)
                .build();

        return new VpnNetworkFlow(p93.n(networkFlow(networkRequest, VpnNetworkEvent.INSTANCE, VpnProtoSchema.INSTANCE), 1));
    }

    public final CellularNetworkFlow cellularNetworkFlow() {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(0)
                .addCapability(12)
                .build();

        return new CellularNetworkFlow(p93.n(networkFlow(networkRequest, CellularNetworkEvent.INSTANCE, CellularProtoSchema.INSTANCE), 1));
    }

    public final Flow networkFlow(NetworkRequest networkRequest, NetworkEvent event, ProtoSchemaBase protoSchema) {
        // Before Android Q, or when enabledProvider returns false, the p93.r flow is returned and
        // no NetworkCallbackFlow is created.
        if (!((Boolean) isAndroidQOrLater.invoke()).booleanValue() || !((Boolean) enabledProvider.invoke()).booleanValue()) {
            return p93.r();
        }

        // NetworkCallbackFlow receives the event, the schema, this monitor and the request.
        return p93.g(new NetworkCallbackFlow(event, protoSchema, this, networkRequest, null));
    }

    public final WifiNetworkFlow wifiNetworkFlow() {
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(1)
                .addCapability(12)
                .build();

        return new WifiNetworkFlow(p93.n(networkFlow(networkRequest, WifiNetworkEvent.INSTANCE, ProtoSchemaDefault.INSTANCE), 1));
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
