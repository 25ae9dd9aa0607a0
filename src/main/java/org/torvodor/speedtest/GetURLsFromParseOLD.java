/*
 * Selects a speed-test server using the Parse SDK instead of a JSON endpoint. getAllURLsFromParse
 * takes ParseSingletonOLD's cached list or runs a query on class "Servers". It reads each object's
 * ParseGeoPoint "location" and URL fields into a HashMap, and getAllURLsFromParseSortedByDistance
 * orders the maps nearest first. getClosesedOnlineURLFromParseWithLocation returns the first
 * server that passes CheckServer, else a fallback built from the "Settings" preferences. A
 * ParseException from the query is caught there and also leads to the fallback.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.torvodor.parse.ParseSingletonOLD;

public class GetURLsFromParseOLD {

    Context context;
    ParseSingletonOLD parseSingleton = ParseSingletonOLD.INSTANCE;

    public GetURLsFromParseOLD(Context context) {
        this.context = context;
    }



    // get locations
    public HashMap<String, Object> getClosesedOnlineURLFromParseWithLocation(final Location location) {

        // Standard Server when no other server is found.
        String pURL = context.getSharedPreferences("Settings", 0).getString("pURL", "http://cdn-one.example/files/");
        // Mode 0 is the value of Context.MODE_PRIVATE, so these reads use the same preferences
        // file as a MODE_PRIVATE lookup.
        String dURL = context.getSharedPreferences("Settings", 0).getString("dURL", "http://cdn-two.example/");
        String dFilename = context.getSharedPreferences("Settings", 0).getString("dFilename", "torvodor3000x3000.jpg");
        String uURL = context.getSharedPreferences("Settings", 0).getString("uURL", "http://cdn-one.example/files/upload_cf.php");

        // Fallback with zero coordinates and no ServerDistance, built from the preference values
        // or the literal defaults.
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

            // The try wraps the whole lookup, so a ParseException from the query skips every
            // server and the method returns standardServer.
            try {
                ArrayList<HashMap<String, Object>> serversList = getAllURLsFromParseSortedByDistance(location);

                for(HashMap<String, Object> server : serversList) {

                    // get() may return null for objects lacking these fields, and such servers are
                    // skipped.
                    if(server != null && server.get("dURL") != null && server.get("dFilename") != null) {


                        CheckServer checkServer = new CheckServer();

                        // Probe URL is dURL followed directly by dFilename; the leading "" forces
                        // string concatenation.
                        String downloadURL = "" + server.get("dURL") + server.get("dFilename");

                        if(checkServer.checkServer(downloadURL)) {

                            // Parse entries have no ping fields, so the preference ping URL and
                            // "ping.txt" are added to the chosen server.
                            server.put("pURL", pURL);
                            server.put("pFilename", "ping.txt");

                            return server;
                        }

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Reached when location is null, the query failed, the list is empty or no server passed
        // CheckServer.
        return standardServer;
    }



    // get ALL server locations
    public ArrayList<HashMap<String, Object>> getAllURLsFromParse(Location location) throws ParseException {
        ArrayList<HashMap<String, Object>> urlsList = new ArrayList<HashMap<String, Object>>();


        // Cached server list, 24 hours.
        List<ParseObject> parseList = parseSingleton.getServerListIfNewerThen(24 * 60 * 60 * 1000L);

        if(parseList == null) {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Servers");
            // find() blocks the calling thread until the query completes and may throw
            // ParseException, which propagates. The cache is set only after a successful query.
            parseList = query.find();
            parseSingleton.setServerList(parseList);
        }


        // Get All Servers
        for(ParseObject object : parseList) {

            if(object != null) {

                HashMap<String, Object> serverURLs = new HashMap<String, Object>();
                // Each object's "location" is cast to ParseGeoPoint, so a non-geopoint value
                // throws ClassCastException, which this method does not catch.
                serverURLs.put("ServerLatitude", ((ParseGeoPoint) object.get("location")).getLatitude());
                serverURLs.put("ServerLongitude", ((ParseGeoPoint) object.get("location")).getLongitude());

                if(location != null) {
                    // Distance is stored only with a location; without it the sort leaves the
                    // query order unchanged.
                    serverURLs.put("ServerDistance", distanceInKM(location, (ParseGeoPoint) object.get("location")));
                }
                serverURLs.put("ServerID", object.getObjectId());
                // Values are stored as returned by get(), so their type is whatever the Parse
                // object holds.
                serverURLs.put("dURL", object.get("downloadUrl"));
                serverURLs.put("dFilename", object.get("downloadSize"));
                serverURLs.put("uURL", object.get("uploadUrl"));
                serverURLs.put("uFilename", "upload_cf.php");

                urlsList.add(serverURLs);
            }
        }

        return urlsList;
    }


    // Get Servers sorted by distance to your location
    public ArrayList<HashMap<String, Object>> getAllURLsFromParseSortedByDistance(Location location) throws ParseException {
        ArrayList<HashMap<String, Object>> urlsList = getAllURLsFromParse(location);

        // Sort arraylist by distance
        Collections.sort(urlsList, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> r1, HashMap<String, Object> r2) {
                // Entries lacking a Double distance compare as equal and keep their relative order
                // under the stable sort.
                if (r1.get("ServerDistance") != null && r2.get("ServerDistance") != null && r1.get("ServerDistance") instanceof Double && r2.get("ServerDistance") instanceof Double) {
                    return Double.compare((double) r1.get("ServerDistance"), (double) r2.get("ServerDistance"));
                }
                return 0;
            }
        });


        return urlsList;
    }





    /**
     * Linear scan that starts at element 0 and replaces the pick whenever a later object is
     * strictly closer, so ties keep the earlier one. The list must hold at least one object whose
     * "location" is a ParseGeoPoint.
     */
    private ParseObject determineClosesedObject(Location location, List<ParseObject> parseList) {

        ParseObject parseObject = null;
        // select the first known object
        if(parseList != null) {
            parseObject = parseList.get(0);
        }

        // get the closesed object.
        if(parseList.size() > 1) {
            for (int i = 1; i < parseList.size(); i++) {
                if (distanceInKM(location, (ParseGeoPoint) parseList.get(i).get("location")) < distanceInKM(location, (ParseGeoPoint) parseObject.get("location"))) {
                    // closest parseObject
                    parseObject = parseList.get(i);
                }
            }
        }
        return parseObject;
    }

    private double distanceInKM(Location location, ParseGeoPoint geopoint) {
        // calculate distance (haversine formula)
        double nRadius = 6371; // Radius of the earth in km
        double nDLat = degreesToRadians(geopoint.getLatitude() - location.getLatitude());  //deg2rad below
        double nDLon = degreesToRadians(geopoint.getLongitude() - location.getLongitude());
        // Same haversine formula. Two equator points one degree of longitude apart give a ≈
        // 7.615e-5 and c ≈ 0.017453, about 111.19 km.
        double nA = Math.pow(Math.sin(nDLat/2), 2) + Math.cos(degreesToRadians(location.getLatitude())) * Math.cos(degreesToRadians(geopoint.getLatitude())) * Math.pow(Math.sin(nDLon/2), 2);
        double nC = 2 * Math.atan2( Math.sqrt(nA), Math.sqrt(1-nA));
        double nD = nRadius * nC; // Distance in km

        return nD;
    }

    private double degreesToRadians(double degree) {
        // The literal equals Math.PI at double precision; e.g. 90 degrees yields about 1.5708.
        double radiants = 3.141592653589793 * degree /180;
        return radiants;
    }
}
