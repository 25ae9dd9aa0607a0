package org.torvodor.speedtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class PingPlusServerTest
{

        boolean cancelled = false;
        PingMethod pingMethod = new PingMethod();
        private Context c;
        ArrayList<HashMap<String,Object>> serverList;


        public PingPlusServerTest(Context c, ArrayList<HashMap<String,Object>> serverList) {
            this.c = c;
            this.serverList = serverList;
        }

        public void cancel() {
            this.cancelled = true;
            pingMethod.cancel();

        }

    /*
    dURL - key with the url of the server
    Pings the stored backup server and the given servers and returns the one with the lowest ping
    */

        protected HashMap<String,Object> startPingTest(int num_sample) {

            HashMap<String,Object> best_server = new HashMap<>();

            // Passed as begin, so bestServerOfListByPing makes two passes over every candidate.
            boolean accurate = false;
            long best_ping = 9999;
            //get the HashMap information from the SharedPreferences if it exists
            //set as potential server to ensure that it is pinged
            ArrayList<HashMap<String,Object>> serverList = new ArrayList<HashMap<String,Object>>();

            String sharedpref_serverID = this.c.getSharedPreferences("BackupTestServer", Context.MODE_PRIVATE).getString("ServerID", null);
            if (sharedpref_serverID != null) {
                HashMap<String, Object> sharedpref_server = new HashMap<String, Object>();
                sharedpref_server.put("ServerID", sharedpref_serverID);
                sharedpref_server.put("dURL", this.c.getSharedPreferences("BackupTestServer",Context.MODE_PRIVATE).getString("dURL", null));
                sharedpref_server.put("uURL", this.c.getSharedPreferences("BackupTestServer",Context.MODE_PRIVATE).getString("uURL", null));
                sharedpref_server.put("dFilename", this.c.getSharedPreferences("BackupTestServer",Context.MODE_PRIVATE).getString("dFilename", null));
                serverList.add(sharedpref_server);
            }
            for (HashMap<String, Object> hashmap_server : this.serverList ) {
                //Add the first server if the list is still empty (the case that shared preference ServerID was null)
                if (serverList.size() == 0 && hashmap_server != null) {
                    serverList.add(hashmap_server);
                }
                else {
                    //don't test the stored server twice or the StandardServer
                    if (hashmap_server != null && !(((String) hashmap_server.get("ServerID")).equalsIgnoreCase(sharedpref_serverID) || ((String) hashmap_server.get("ServerID")).equalsIgnoreCase("StandardServer")))
                        serverList.add(hashmap_server);
                }
            }

            if (!cancelled) {
                try {
                    if (serverList.size()>0) {
                        // The first candidate's data stays in the result even if pinging throws.
                        best_server.putAll(serverList.get(0));
                        HashMap<String,Object> best_server_ping = pingMethod.bestServerOfListByPing(serverList, accurate, 5, "http://speedtest.cdn.example/");
                        best_server.putAll(best_server_ping);
                        best_ping = ((Number)best_server_ping.get("Ping")).longValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 999.0 is stored as a Double while other paths store a long, so readers should go
            // through Number.
            if (best_ping > 999)
                best_server.put("Ping", 999.0);

            return best_server;

        }


}
