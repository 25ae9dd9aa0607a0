/*
 * Holds one monitor's settings and converts them to and from a JSONObject. The JSON constructor
 * reads each known key only when it is present and not JSON null, so absent keys leave the field
 * defaults below in place. A null argument instead makes a fresh monitor whose requestCode and id
 * come from MonitorManager.getEpochSeconds(). toJson writes the same keys back, so a config passed
 * through toJson and then the constructor keeps its values. Field names and keys differ in two
 * places: monitorId is stored as "id" and serverJson as "serverJSON".
 */
package io.neun;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for one monitor. The constructor and toJson use the same JSON keys, so a monitor
 * round-trips through storage.
 */
public class MonitorConfig {
    public String monitorId;
    /**
     * The default 86400000 equals 24*60*60*1000, one day when read as milliseconds, and is kept
     * unless the JSON supplies repetitionRate.
     */
    public long repetitionRate = 86400000;
    public String connectionType;
    public String ssid;
    /**
     * Integer rather than int, so an absent value stays null and toJson can leave the key out.
     */
    public Integer requestCode;
    public boolean geofenceEnabled = false;
    /**
     * Built only when both the latitude and longitude keys are present, and its provider name is
     * the fixed string "monitor".
     */
    public Location geofenceLocation;
    public Integer geofenceRadius;
    public boolean active = true;
    public JSONObject serverJson;
    public boolean exactTiming = false;
    public boolean showAllConnections = true;

    public MonitorConfig(JSONObject json) {
        if (json == null) {
            // A null JSON means a new monitor whose id reuses the same number; for example,
            // requestCode 12345 gives the id "Monitor_12345".
            this.requestCode = MonitorManager.getEpochSeconds();
            this.monitorId = "Monitor_" + this.requestCode;
        }
        else {
            if (!json.isNull("repetitionRate")) {
                // A value of the wrong type throws JSONException, which is printed and leaves the
                // field at its default; every key below is handled the same way.
                try { this.repetitionRate = json.getLong("repetitionRate"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("connectionType")) {
                try { this.connectionType = json.getString("connectionType"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("ssid")) {
                try { this.ssid = json.getString("ssid"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("requestCode")) {
                try { this.requestCode = json.getInt("requestCode"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("id")) {
                try { this.monitorId = json.getString("id"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("geofence")) {
                try { this.geofenceEnabled = json.getBoolean("geofence"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("geofenceLatitude") && !json.isNull("geofenceLongitude")) {
                try {
                    this.geofenceLocation = new Location("monitor");
                    this.geofenceLocation.setLatitude(json.getDouble("geofenceLatitude"));
                    this.geofenceLocation.setLongitude(json.getDouble("geofenceLongitude")); }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!json.isNull("geofenceRadius")) {
                try { this.geofenceRadius = json.getInt("geofenceRadius"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("active")) {
                try { this.active = json.getBoolean("active"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("serverJSON")) {
                try { this.serverJson = json.getJSONObject("serverJSON"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("exactTiming")) {
                try { this.exactTiming = json.getBoolean("exactTiming"); } catch (JSONException e) { e.printStackTrace(); } }

            if (!json.isNull("showAllConnections")) {
                try { this.showAllConnections = json.getBoolean("showAllConnections"); } catch (JSONException e) { e.printStackTrace(); } }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (this.monitorId != null)
            { try { json.put("id", this.monitorId); } catch (JSONException e) { e.printStackTrace(); } }

        // Primitive fields such as repetitionRate, active, exactTiming and showAllConnections are
        // always written, unlike the nullable ones guarded by null checks.
        try { json.put("repetitionRate", this.repetitionRate); } catch (JSONException e) { e.printStackTrace(); }

        if (this.connectionType != null)
            { try { json.put("connectionType", this.connectionType); } catch (JSONException e) { e.printStackTrace(); } }

        if (this.ssid != null)
            { try { json.put("ssid", this.ssid); } catch (JSONException e) { e.printStackTrace(); } }

        if (this.requestCode != null)
            { try { json.put("requestCode", this.requestCode); } catch (JSONException e) { e.printStackTrace(); } }

        // geofence is written only when true. On reading, a missing key leaves geofenceEnabled at
        // its default of false, so the round trip still holds.
        if (this.geofenceEnabled == true)
            { try { json.put("geofence", this.geofenceEnabled); } catch (JSONException e) { e.printStackTrace(); } }

        if (this.geofenceLocation != null) {
            try {
                json.put("geofenceLatitude", this.geofenceLocation.getLatitude());
                json.put("geofenceLongitude", this.geofenceLocation.getLongitude()); }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (this.geofenceRadius != null)
            { try { json.put("geofenceRadius", this.geofenceRadius); } catch (JSONException e) { e.printStackTrace(); } }

        { try { json.put("active", this.active); } catch (JSONException e) { e.printStackTrace(); } }

        if (this.serverJson != null)
            { try { json.put("serverJSON", this.serverJson); } catch (JSONException e) { e.printStackTrace(); } }

        { try { json.put("exactTiming", this.exactTiming); } catch (JSONException e) { e.printStackTrace(); } }

        { try { json.put("showAllConnections", this.showAllConnections); } catch (JSONException e) { e.printStackTrace(); } }
        return json;
    }
}
