package org.torvodor.monitor;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedtest.ExternalIP;
import org.torvodor.speedtest.GeneralSpeedTestInformation;
import org.torvodor.speedtest.PingSpeed;

/**
 * Runs one ping monitor and saves a history entry for every intent that carries an id, whether or
 * not the test ran or succeeded.
 */
public class MonitorRun {

    public void runWithCheck(Context context, Intent intent){
        final HashMap<String,Object> writeMonitor = new HashMap<>();
        // Returns before anything is saved, so an intent without an id leaves no history entry.
        if(!intent.hasExtra("id")){return;}//does not have ID as extra so cannot run this monitor
        Monitors monitors = new Monitors();
        Monitor monitor = monitors.getMonitor(context,intent.getStringExtra("id"));//get the monitor to be run
        writeMonitor.put("MonitorID",monitor.id);
        writeMonitor.put("MonitorType","Ping");

        //get static info
        GeneralSpeedTestInformation generalSpeedTestInformation = new GeneralSpeedTestInformation(context);
        // writeMonitor is passed in while it holds only the id and type, and the returned fields
        // are merged on top.
        Map<String,Object> generalInformation = generalSpeedTestInformation.getGeneralInformation(writeMonitor);
        writeMonitor.putAll(generalInformation);
//check whether the monitor conditions allow the test to run
        MonitorCheck monitorCheck = new MonitorCheck();
        Map<String,Object> outcomes = monitorCheck.checkMonitorConditions(context, monitor);
        writeMonitor.putAll(outcomes);
//will only run test if the outcomes allow this (Run = true)
        if(outcomes.get("Run") == null || ! (Boolean) outcomes.get("Run")){
            writeMonitor.put("Successful",false);
        }else{
            // Only a server found by this lookup is written back with updateMonitorServerJSON. The
            // later searches change the monitor for this run only.
            if(monitor.serverJSON == null) {
                monitor.serverJSON = new MonitorGetServer().getServerJSON(context,false);
                monitors.updateMonitorServerJSON(context, monitor, monitor.serverJSON);
            }
            //Need to get the IP address before the speed test
            ExternalIP externalIP = new ExternalIP(context);
            Map<String,Object> ipObject = externalIP.startExternalIP(10000);
            // The IP fields are optional, and a null result just leaves them out of the entry.
            if(ipObject != null){writeMonitor.putAll(ipObject);}


// Get the server details (JSON)
            if(monitor.serverJSON == null) {monitor.serverJSON = new MonitorGetServer().getServerJSON(context,true);}//search for a server again

            if(monitor.serverJSON == null){//no server found with fresh search again so need to cancel this test
                writeMonitor.put("Successful",false);
            }else{


                String downloadUrl = null;
                try {
                    //get the download URL and server ID
                    downloadUrl = (String) monitor.serverJSON.get("dURL");
                    writeMonitor.put("TestServerID",monitor.serverJSON.get("ServerID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(downloadUrl != null) {

                    PingSpeed pingSpeed = new PingSpeed(context, downloadUrl,false);
                    Map<String, Object> pingResults = pingSpeed.startPingTest(writeMonitor);
                    writeMonitor.putAll(pingResults);

                    // A ping of 999 or more, or no ping at all, counts as a failure.
                    if(pingResults.get("Ping") != null && ((Number) pingResults.get("Ping")).doubleValue() < (double) 999){
                        writeMonitor.put("Successful",true);
                    }else {
                        //try other servers - may be down
                        monitor.serverJSON = new MonitorGetServer().getServerJSON(context, true);//need to get new server if this exists

                        if (monitor.serverJSON == null ) {//no server found with fresh search again so need to cancel this test
                            writeMonitor.put("Successful", false);
                        } else {
                            try {
                                    //new dURL is same as last
                                if(downloadUrl.equalsIgnoreCase((String) monitor.serverJSON.get("dURL"))){
                                    writeMonitor.put("Successful", false);
                                }else{

                                    String downloadUrl2 = (String) monitor.serverJSON.get("dURL");
                                    writeMonitor.put("TestServerID",monitor.serverJSON.get("ServerID"));

                                    pingSpeed = new PingSpeed(context, downloadUrl2,false);
                                    pingResults = pingSpeed.startPingTest(writeMonitor);
                                    // The retry's results overwrite the first attempt's fields, so
                                    // the entry describes only the second server.
                                    writeMonitor.putAll(pingResults);

                                    if(pingResults.get("Ping") != null && ((Number) pingResults.get("Ping")).doubleValue() < 999){
                                        writeMonitor.put("Successful",true);
                                    }else {
                                        writeMonitor.put("Successful",false);
    //tried both servers and none were good
                                    }
                                }

                            } catch (JSONException e) {
                                writeMonitor.put("Successful", false);
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
//no server details found
                    writeMonitor.put("Successful",false);
                }
            }

            // Every path in this branch sets Successful. The event is logged only for tests that
            // were allowed to run, never for runs the conditions check skipped.
            if(writeMonitor.get("Successful") != null && ! (boolean) writeMonitor.get("Successful")){
                AnalyticsEvent.log(context, AnalyticsEventNames.ping_monitor_failed_with_correct_network,null);
            }
        }

        //saves the test to the monitor history
        MonitorHistory monitorHistory = new MonitorHistory();
        monitorHistory.saveMonitorTest(context,writeMonitor);

    }
}
