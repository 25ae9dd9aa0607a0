/*
 * Converts WifiScanConfig to and from JSON under five keys. toJson writes every field; fromJson
 * fills each field from its key or, when that reads as null, from a defaults config. JSON errors
 * are logged and passed to the error handler, then an error JSON or the defaults are returned, so
 * neither method throws JSONException.
 */
package io.neun;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanConfigMapper {
    public final ErrorHandler errorReporter;

    public WifiScanConfigMapper(ErrorHandler errorReporter) {
        this.errorReporter = errorReporter;
    }

    public final JSONObject toJson(WifiScanConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("count", config.wifiScanCount);
            json.put("same_location_interval_ms", config.wifiScanSameLocationIntervalInMs);
            json.put("enable_information_elements", config.isCollectingInformationElementsEnabled);
            json.put("information_elements_count", config.informationElementsCount);
            json.put("information_elements_byte_limit", config.informationElementsByteLimit);
            return json;
        }
        catch (JSONException e) {
            Logger2.logException("WifiScanConfigMapper", e);
            // On failure the result is built by JsonErrorBuilder from the handler and the
            // exception, not the partly filled object.
            return JsonErrorBuilder.buildErrorJson(this.errorReporter, e);
        }
    }

    public final WifiScanConfig fromJson(JSONObject json, WifiScanConfig defaults) {
        // A null object yields the defaults instance itself, not a copy.
        if (json == null) {
            return defaults;
        }
        try {
            Integer count = JsonFieldReader.getIntOrNull(json, "count");
            // Example: {"count":5} with a defaults count of 3 gives count 5, and every other field
            // comes from defaults.
            Integer wifiScanCount = count != null ? count : defaults.wifiScanCount;
            Long sameLocationIntervalMs = JsonFieldReader.getLongOrNull(json, "same_location_interval_ms");
            long wifiScanSameLoc = sameLocationIntervalMs != null ? sameLocationIntervalMs : defaults.wifiScanSameLocationIntervalInMs;
            Boolean enableInformationElements = JsonFieldReader.getBooleanOrNull(json, "enable_information_elements");
            boolean isCollectingInformationElementsEnabled = enableInformationElements != null ? enableInformationElements : defaults.isCollectingInformationElementsEnabled;
            Integer elementsCount = JsonFieldReader.getIntOrNull(json, "information_elements_count");
            int informationElementsCount = elementsCount != null ? elementsCount : defaults.informationElementsCount;
            Integer byteLimit = JsonFieldReader.getIntOrNull(json, "information_elements_byte_limit");
            int byteLimitResult = byteLimit != null ? byteLimit : defaults.informationElementsByteLimit;
            return new WifiScanConfig(wifiScanCount, wifiScanSameLoc, isCollectingInformationElementsEnabled, informationElementsCount, byteLimitResult);
        }
        catch (JSONException e) {
            Logger2.logException("WifiScanConfigMapper", e);
            this.errorReporter.reportError(e);
            return defaults;
        }
    }
}
