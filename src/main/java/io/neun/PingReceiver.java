/*
 * Handles an intent naming a monitor by id. It loads that monitor's config and fills a
 * HistorySample with network and device details from SpeedTestResult. It then runs PingExecutor,
 * and if that reports a run, it finds a server (the stored one or a fetched one) and pings its
 * download URL. A slow ping gets one retry against a freshly fetched server. Whatever the outcome,
 * the sample is saved once the id is present.
 */
package io.neun;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONException;

public class PingReceiver {
    public void handlePingIntent(Context context, Intent intent) {
        HistorySample sample = new HistorySample();

        // Without an id extra nothing is loaded, measured or saved.
        if (!intent.hasExtra("id")) {
            return;
        }

        MonitorManager monitorManager = new MonitorManager();
        MonitorConfig monitor = monitorManager.loadMonitor(context, intent.getStringExtra("id"));

        sample.setTestType("Ping");
        sample.setMonitorId(monitor.monitorId);

        SpeedTestResult speedTestResult = new SpeedTestResult(context, "PingMonitor");

        sample.setSsid(speedTestResult.getSsid());
        sample.setBssid(speedTestResult.getBssid());
        sample.setInternalIp(speedTestResult.getInternalIp());
        sample.setConnectionType(speedTestResult.getConnectionType());
        sample.setConnectionSub(speedTestResult.getConnectionSub());
        sample.setSignal(speedTestResult.getSignal());
        sample.setEncryptionType(speedTestResult.getEncryptionType());
        sample.setCarrier(speedTestResult.getCarrier());
        sample.setDevice(speedTestResult.getDevice());
        sample.setOsName(speedTestResult.getOsName());
        sample.setOsVersion(speedTestResult.getOsVersion());
        sample.setVersion(speedTestResult.getVersion());
        // The timestamp and the date both come from the same getTestDateTime value.
        sample.setTestTimestamp(speedTestResult.getTestDateTime().getTime());
        sample.setTestDateTime(speedTestResult.getTestDateTime());
        sample.setProvider(speedTestResult.getProvider());

        PingExecutor pingExecutor = new PingExecutor();

        HashMap<String, Object> response = pingExecutor.execute(context, monitor);
        // Errors are recorded whether or not the ping goes on to run.
        sample.setErrors(response.get("Errors"));

        // "Run" must be present and true; a missing key takes the else branch and saves a failed
        // sample.
        if (response.get("Run") != null && (boolean) response.get("Run")) {

            // The first fetch passes false, and its result is persisted with setMonitorJson so
            // later calls can reuse it.
            if (monitor.serverJson == null) {
                LocationFetcher2 locationFetcher = new LocationFetcher2();
                monitor.serverJson = locationFetcher.fetchLocationDataBlocking(context, false);
                monitorManager.setMonitorJson(context, monitor, monitor.serverJson);
            }

            IpInfoProvider ipInfoProvider = new IpInfoProvider(context);
            HashMap<String, Object> ipResult = ipInfoProvider.fetchIpInfo();
            if (ipResult != null) {
                sample.setIp(ipResult.get("IP"));
                sample.setIpType(ipResult.get("IPType"));
            }

            // A second attempt passes true, and its result is kept only in memory.
            if (monitor.serverJson == null) {
                LocationFetcher2 locationFetcher2 = new LocationFetcher2();
                monitor.serverJson = locationFetcher2.fetchLocationDataBlocking(context, true);
            }
            if (monitor.serverJson == null) {
                sample.setSuccess(false);
            } else {
                String useURL = null;

                // If reading downloadUrl throws, useURL stays null and the sample fails below. If
                // only the id read throws, the ping still runs.
                try {
                    useURL = (String) monitor.serverJson.get("downloadUrl");
                    sample.setServerId(monitor.serverJson.get("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (useURL != null) {
                    Parser parser = new Parser();
                    int timeElapsed = parser.ping(useURL);
                    sample.setPingTime(timeElapsed);
                    // Times below 999 count as success. Example: 120 succeeds, while 999 or more
                    // triggers one retry.
                    if (timeElapsed < 999) {
                        sample.setSuccess(true);
                    } else {
                        //attempt to get correct server
                        LocationFetcher2 locationFetcher2 = new LocationFetcher2();
                        // The refetched server replaces serverJson in memory only; it is not
                        // written back through setMonitorJson.
                        monitor.serverJson = locationFetcher2.fetchLocationDataBlocking(context, true);
                        if (monitor.serverJson == null) {
                            sample.setSuccess(false);
                        } else {
                            boolean tryNext = false;
                            try {
                                // A case-insensitive match with the URL just pinged means no other
                                // server is available, so the sample fails without a second ping.
                                if (useURL.equalsIgnoreCase((String) monitor.serverJson.get("downloadUrl"))) { //this was last server we tried, give up
                                    tryNext = false;
                                    sample.setSuccess(false);
                                } else {
                                    tryNext = true;
                                }

                                if (tryNext) { //new url, so try it...
                                    useURL = (String) monitor.serverJson.get("downloadUrl");
                                    sample.setServerId(monitor.serverJson.get("id"));
                                    // The retry overwrites the recorded ping time and server id,
                                    // so the sample reflects the last server tried.
                                    timeElapsed = parser.ping(useURL);
                                    sample.setPingTime(timeElapsed);
                                    if (timeElapsed < 999) {
                                        sample.setSuccess(true);
                                    } else {
                                        sample.setSuccess(false);
                                    }
                                }
                            } catch (JSONException e) {
                                sample.setSuccess(false);
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    sample.setSuccess(false);
                }
            }

            // This fires for any failure once the run flag was true, including when no server
            // could be found.
            if (!sample.isSuccess()) {
                Analytics.logEvent(context, "ping_monitor_failed_with_correct_network", null);
            }
        } else {
            sample.setSuccess(false);
        }

        // Reached on every path after the id check, so failed runs are stored too.
        HistoryStore historyStore = new HistoryStore();
        historyStore.save(context, sample);
    }
}
