/*
 * Picks a speed-test server for a device location. The server list is fetched as JSON from the
 * "/api/servers" endpoint and cached in ParseSingleton for 24 hours. Each entry becomes one
 * HashMap holding coordinates, haversine distance and URLs, and the list is sorted nearest first.
 * getClosesedOnlineURLFromParseWithLocation walks that sorted list and returns the first server
 * whose download file passes CheckServer. When none passes, it falls back to a server built from
 * the "Settings" preferences.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.parse.ParseSingleton;
import org.torvodor.support.JsonManipulation;

public class GetURLsFromParse {

    Context context;
    /**
     * Shared singleton, so every instance of this class reuses one cached server list.
     */
    ParseSingleton parseSingleton = ParseSingleton.INSTANCE;

    public GetURLsFromParse(Context context) {
        this.context = context;
    }


    // get locations
    public HashMap<String, Object> getClosesedOnlineURLFromParseWithLocation(final Location location) {

        // Standard Server when no other server is found.
        String pURL = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("pURL", "http://cdn-one.example/files/");
        String dURL = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("dURL", "http://cdn-two.example/");
        String dFilename = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("dFilename", "torvodor3000x3000.jpg");
        String uURL = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("uURL", "http://cdn-one.example/files/upload_cf.php");

        // The fallback has zero coordinates and no ServerDistance. Its ping, download and upload
        // URLs come from the "Settings" preferences when set, else from the literal defaults
        // above.
        HashMap<String, Object> standardServer = new HashMap<String, Object>();
        standardServer.put("ServerLatitude", 0.0);
        standardServer.put("ServerLongitude", 0.0);
        standardServer.put("ServerID", "StandardServer");
        standardServer.put("pURL", pURL);
        standardServer.put("pFilename", "ping.txt");
        standardServer.put("dURL", dURL);
        standardServer.put("dFilename", dFilename);
        standardServer.put("uURL", uURL);


        // Find the other servers
        if (location != null) {
            ArrayList<HashMap<String, Object>> serversList = getAllURLsFromParseSortedByDistance(location);

            for(HashMap<String, Object> server : serversList) {
                // Entries without a download URL or file name are skipped rather than probed.
                if(server != null && server.get("dURL") != null && server.get("dFilename") != null) {

                    CheckServer checkServer = new CheckServer();
                    String downloadURL = "" + server.get("dURL") + server.get("dFilename");

                    if(checkServer.checkServer(downloadURL)) {
                        // List entries carry no ping settings, so the chosen server gets the
                        // preference ping URL and "ping.txt" added before being returned.
                        server.put("pURL", pURL);
                        server.put("pFilename", "ping.txt");
                        return server;
                    }
                }
            }
        }
        // Reached when location is null, the list is empty, or no server passed CheckServer.
        return standardServer;
    }




    // get ALL server locations

    public ArrayList<HashMap<String, Object>> getAllURLsFromParse(Location location) {
        ArrayList<HashMap<String, Object>> urlsList = new ArrayList<HashMap<String, Object>>();


        // Set cache for 24 hours.
        JSONArray serverList = parseSingleton.getJSONServerListIfNewerThen(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);

        if(serverList == null) {

            String serverJson = new JsonManipulation().getJSONFromURL(io.neun.ApiBase.url(context, "https://api.example") + "/api/servers", 4000);
            // Only a successful parse replaces the cache; if parsing throws, serverList stays null
            // and an empty list is returned below.
            try {
                serverList = new JSONArray(serverJson);
                parseSingleton.setJSONServerList(serverList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // No server list available.
        if(serverList == null) {
            // An empty list rather than null, so the callers' loops and sort need no null check.
            return urlsList;
        }


        // Get All Servers
        for (int i = 0; i < serverList.length(); i++) {

            try {
                // Each element must be a JSONObject with latitude, longitude, objectId,
                // downloadUrl, downloadSize and uploadUrl. A missing or mistyped field throws, and
                // only that server is dropped while the loop continues.
                JSONObject jsonObject = (JSONObject) serverList.get(i);


                HashMap<String, Object> serverURLs = new HashMap<String, Object>();
                serverURLs.put("ServerLatitude", jsonObject.getDouble("latitude"));
                serverURLs.put("ServerLongitude", jsonObject.getDouble("longitude"));

                // ServerDistance is stored only when a location is given. Without it, the
                // comparator below treats all entries as equal.
                if(location != null) {
                    serverURLs.put("ServerDistance", distanceInKM(location, jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
                }
                serverURLs.put("ServerID", jsonObject.getString("objectId"));
                serverURLs.put("dURL", jsonObject.getString("downloadUrl"));
                // dFilename is filled from the server's downloadSize field.
                serverURLs.put("dFilename", jsonObject.getString("downloadSize"));
                serverURLs.put("uURL", jsonObject.getString("uploadUrl"));
                serverURLs.put("uFilename", "upload_cf.php");

                urlsList.add(serverURLs);


            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        return urlsList;
    }




    // Get Servers sorted by distance to your location
    public ArrayList<HashMap<String, Object>> getAllURLsFromParseSortedByDistance(Location location) {
        ArrayList<HashMap<String, Object>> urlsList = getAllURLsFromParse(location);

        // Sort arraylist by distance
        Collections.sort(urlsList, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> r1, HashMap<String, Object> r2) {
                // Entries lacking a Double distance compare as equal. Collections.sort is stable,
                // so equal entries keep their list order.
                if (r1.get("ServerDistance") != null && r2.get("ServerDistance") != null && r1.get("ServerDistance") instanceof Double && r2.get("ServerDistance") instanceof Double) {
                    return Double.compare((double) r1.get("ServerDistance"), (double) r2.get("ServerDistance"));
                }
                return 0;
            }
        });
        return urlsList;
    }






    private double distanceInKM(Location location, double serverLatitude, double serverLongitude) {
        // calculate distance (haversine formula)
        double nRadius = 6371; // Radius of the earth in km
        double nDLat = degreesToRadians(serverLatitude - location.getLatitude());  //deg2rad below
        double nDLon = degreesToRadians(serverLongitude - location.getLongitude());
        // Haversine: a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2), c = 2·atan2(√a, √(1−a)),
        // distance = 6371·c. For two points one degree of latitude apart, c ≈ 0.01745, giving
        // about 111.2 km.
        double nA = Math.pow(Math.sin(nDLat/2), 2) + Math.cos(degreesToRadians(location.getLatitude())) * Math.cos(degreesToRadians(serverLatitude)) * Math.pow(Math.sin(nDLon/2), 2);
        double nC = 2 * Math.atan2( Math.sqrt(nA), Math.sqrt(1-nA));
        double nD = nRadius * nC; // Distance in km

        return nD;
    }

    private double degreesToRadians(double degree) {
        // Degrees times π over 180, e.g. 180 becomes π and 90 about 1.5708.
        return Math.PI * degree /180;
    }
}
