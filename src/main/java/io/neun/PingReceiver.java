package io.neun;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONException;

public class PingReceiver {
    public void handlePingIntent(Context context, Intent intent) {
        HistorySample mon = new HistorySample();

        // Without an "id" extra the method returns before anything is built or saved, so no
        // history entry is written.
        if (!intent.hasExtra("id")) {
            return;
        }

        MonitorManager mM = new MonitorManager();
        MonitorConfig monitor = mM.loadMonitor(context, intent.getStringExtra("id"));

        mon.setTestType("Ping");
        mon.setMonitorId(monitor.monitorId);

        SpeedTestResult sTR = new SpeedTestResult(context, "PingMonitor");

        mon.setSsid(sTR.getSsid());
        mon.setBssid(sTR.getBssid());
        mon.setInternalIp(sTR.getInternalIp());
        mon.setConnectionType(sTR.getConnectionType());
        mon.setConnectionSub(sTR.getConnectionSub());
        mon.setSignal(sTR.getSignal());
        mon.setEncryptionType(sTR.getEncryptionType());
        mon.setCarrier(sTR.getCarrier());
        mon.setDevice(sTR.getDevice());
        mon.setOsName(sTR.getOsName());
        mon.setOsVersion(sTR.getOsVersion());
        mon.setVersion(sTR.getVersion());
        mon.setTestTimestamp(sTR.getTestDateTime().getTime());
        mon.setTestDateTime(sTR.getTestDateTime());
        mon.setProvider(sTR.getProvider());

        PingExecutor pExe = new PingExecutor();

        // The result map carries "Errors", which is always copied, and "Run". If "Run" is missing
        // or false, the sample is saved as failed without pinging.
        HashMap<String, Object> responce = pExe.execute(context, monitor);
        mon.setErrors(responce.get("Errors"));

        // Checking for null first keeps the Boolean cast from unboxing a missing "Run" value.
        if (responce.get("Run") != null && (boolean) responce.get("Run")) {

            // The first lookup passes false and is stored with setMonitorJson, so later runs reuse
            // the cached server.
            if (monitor.serverJson == null) {
                LocationFetcher2 locationFetcher = new LocationFetcher2();
                monitor.serverJson = locationFetcher.fetchLocationDataBlocking(context, false);
                mM.setMonitorJson(context, monitor, monitor.serverJson);
            }

            IpInfoProvider iP = new IpInfoProvider(context);
            // IP lookup is optional: a null result leaves the IP fields unset and does not affect
            // success.
            HashMap<String, Object> ipResult = iP.fetchIpInfo();
            if (ipResult != null) {
                mon.setIp(ipResult.get("IP"));
                mon.setIpType(ipResult.get("IPType"));
            }

            // If there is still no server, a second lookup passes true. Its result lives only on
            // this in-memory monitor and is not stored.
            if (monitor.serverJson == null) {
                LocationFetcher2 locationFetcher2 = new LocationFetcher2();
                monitor.serverJson = locationFetcher2.fetchLocationDataBlocking(context, true);
            }
            if (monitor.serverJson == null) {
                mon.setSuccess(false);
            } else {
                String useURL = null;

                try {
                    useURL = (String) monitor.serverJson.get("downloadUrl");
                    mon.setServerId(monitor.serverJson.get("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (useURL != null) {
                    Parser p = new Parser();
                    int timeElapsed = p.ping(useURL);
                    mon.setPingTime(timeElapsed);
                    // Any time of 999 or more counts as a failure: 998 passes, 999 triggers the
                    // retry path.
                    if (timeElapsed < 999) {
                        mon.setSuccess(true);
                    } else {
                        //attempt to get correct server
                        LocationFetcher2 locationFetcher2 = new LocationFetcher2();
                        // Fetch the server again to see whether a different one is now chosen.
                        // This result replaces serverJson in memory only.
                        monitor.serverJson = locationFetcher2.fetchLocationDataBlocking(context, true);
                        if (monitor.serverJson == null) {
                            mon.setSuccess(false);
                        } else {
                            boolean tryNext = false;
                            try {
                                // If the new lookup returns the same URL that just failed, there
                                // is no second ping.
                                if (useURL.equalsIgnoreCase((String) monitor.serverJson.get("downloadUrl"))) { //this was last server we tried, give up
                                    tryNext = false;
                                    mon.setSuccess(false);
                                } else {
                                    tryNext = true;
                                }

                                if (tryNext) { //new url, so try it...
                                    useURL = (String) monitor.serverJson.get("downloadUrl");
                                    mon.setServerId(monitor.serverJson.get("id"));
                                    timeElapsed = p.ping(useURL);
                                    mon.setPingTime(timeElapsed);
                                    if (timeElapsed < 999) {
                                        mon.setSuccess(true);
                                    } else {
                                        mon.setSuccess(false);
                                    }
                                }
                            } catch (JSONException e) {
                                mon.setSuccess(false);
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    mon.setSuccess(false);
                }
            }

            // This event is logged only when the executor ran and the ping still failed.
            if (!mon.isSuccess()) {
                Analytics.logEvent(context, "ping_monitor_failed_with_correct_network", null);
            }
        } else {
            mon.setSuccess(false);
        }

        // Once an id is present, the sample is saved exactly once, whether it succeeded or failed.
        HistoryStore sTM = new HistoryStore();
        sTM.save(context, mon);
    }
}
