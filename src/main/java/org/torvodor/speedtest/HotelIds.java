package org.torvodor.speedtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class contains HotelIds that are valid for a certain amount of time
*/

public class HotelIds {
    //Saves hotelIds and dates until when they are valid
    private void storeHotelId(Context context, int hotelId, Long ssid, long validUntil){
        //saves hotelId with "ValidUntil" in ms and optionally "ValidFrom"
        JSONObject addHotelId = new JSONObject();
        // Entries live as one JSON array string under "HotelIds". Storing an entry replaces any
        // earlier entry with the same hotelId.
        try {
            addHotelId.put("HotelId", hotelId);
            addHotelId.put("ValidUntil", validUntil);
            if (ssid != null) {
                addHotelId.put("ValidFrom", ssid);
            }
            saveHotelEntry(context, addHotelId, hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //get all hotelIds that are still valid
    public List<Integer> getCurrentlyValidHotelIds(Context context) {
        // Returns null, not an empty list, for a null context or when no entry is currently valid.
        List<Integer> hotelIds = null;
        if (context == null) {
            return hotelIds;
        }
        hotelIds = new ArrayList<>();
        JSONArray validEntries = loadValidEntries(context, null);
        if (validEntries == null || validEntries.length() <= 0) {
            return hotelIds = null;
        }
        for (int i = 0; i < validEntries.length(); i++) {
            try {
                JSONObject jsonObject = validEntries.getJSONObject(i);
                //Skipping invalid entries
                if (!jsonObject.has("HotelId") || !jsonObject.has("ValidUntil")) {
                    continue;
                }
                //Date is not valid anymore
                if (jsonObject.getLong("ValidUntil") <= System.currentTimeMillis()) {
                    continue;
                }
                //ValidFrom is set and Date is still in the future
                if (jsonObject.has("ValidFrom") && jsonObject.getLong("ValidFrom") >= System.currentTimeMillis()) {
                    continue;
                }
                // An entry counts only while ValidFrom < now < ValidUntil, with both ends
                // exclusive.
                hotelIds.add(jsonObject.getInt("HotelId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (hotelIds.size() <= 0) {
            return hotelIds = null;
        }
        return hotelIds;
    }

    //get the last HotelId from a successful check - if the check is for the same SSID
    public Integer lastCheckId(Context context, String currentSSID) {
        if (context == null || currentSSID == null) {
            return null;
        }
        //check if we need to use it, maybe it was for a different network
        String ssidToCheck = context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).getString("LastCheckSSID", null);
        // SSIDs compare case-insensitively.
        if (ssidToCheck == null || !ssidToCheck.equalsIgnoreCase(currentSSID)) {
            //LastCheckId is for a different network
            return null;
        }
        int lastCheckId = context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).getInt("LastCheckId", -1);
        // -1 is the default for a missing value, so a stored id of -1 also reads as null.
        if (lastCheckId == -1) {
            return null;
        }
        return lastCheckId;
    }

    //Method to add HotelIds with ValidUntil date, if ValidFrom is provided, it's saved as well
    public void setHotelIds(Context context, List<Integer> hotelIds, Long ssid, long validUntil) {
        //no valid entry
        if (hotelIds == null || hotelIds.size() <= 0) {
            return;
        }
        // Each id runs its own load, filter and save cycle with the same ssid and validUntil. Null
        // ids are skipped.
        for (Integer hotelId : hotelIds) {
            if (hotelId != null) {
                storeHotelId(context, hotelId, ssid, validUntil);
            }
        }
    }

    //Save last contacted HotelId with SSID (for checking against currently used SSID later - if it's still the same, we can use that HotelId)
    public void setLastCheckId(Context context, int lastCheckId, String currentSSID) {
        if (context == null || currentSSID == null) {
            return;
        }
        // Two separate edits, each applied asynchronously.
        context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).edit().putInt("LastCheckId", lastCheckId).apply();
        context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).edit().putString("LastCheckSSID", currentSSID).apply();
    }

    // Save method for HotelIds array
    private void saveHotelEntry(Context context, JSONObject jsonObject, Integer hotelId) {
        //HotelIds: {"HotelId": value, "ValidUntil": value in ms, "ValidFrom": value in ms, if this is not set, check is valid from start}
        if (context == null) {
            return;
        }
        //filter valid entries to recreate list without invalid items
        JSONArray validEntries = loadValidEntries(context, hotelId);
        if (validEntries == null) {
            validEntries = new JSONArray();
        }
        validEntries.put(jsonObject);
        context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).edit().putString("HotelIds", validEntries.toString()).apply();
    }

    // Filter for valid array entries
    private JSONArray filterValidEntries(JSONArray originalEntries, Integer hotelId) {
        //HotelIds: {"HotelId": value, "ValidUntil": value in ms, "ValidFrom": value in ms, if this is not set, check is valid from start}
        JSONArray validEntries = new JSONArray();
        if (originalEntries.length() <= 0) {
            return validEntries;
        }
        for (int i = 0; i < originalEntries.length(); i++) {
            try {
                JSONObject jsonObject = originalEntries.getJSONObject(i);
                //Check if its valid and filter out duplicate entry if found
                if (!jsonObject.has("ValidUntil") || jsonObject.getLong("ValidUntil") <= System.currentTimeMillis()) {
                    //date is not valid anymore
                    continue;
                }
                //entry with this ID only for getting rid of duplicate entries (in case we added an entry with the same hotelId)
                if (hotelId == null) {
                    validEntries.put(jsonObject);
                    continue;
                }
                // With a hotelId given, entries without "HotelId" are dropped as well. The Integer
                // is unboxed here, so values are compared.
                if (jsonObject.has("HotelId") && hotelId != jsonObject.getInt("HotelId")) {
                    validEntries.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return validEntries;
    }

    // Helper method for loading and filtering valid entries
    private JSONArray loadValidEntries(Context context, Integer hotelId) {
        //HotelIds: {"HotelId": value, "ValidUntil": value in ms, "ValidFrom": value in ms, if this is not set, check is valid from start}
        if (context == null) {
            return null;
        }
        String hotelIds = context.getSharedPreferences("TorvoDorHotelIds", Context.MODE_PRIVATE).getString("HotelIds", null);
        if (hotelIds == null) {
            return null;
        }
        // Gives null rather than an empty array when nothing is stored, nothing is valid or the
        // string is not JSON. Callers treat null as empty.
        JSONArray validEntries = null;
        try {
            validEntries = filterValidEntries(new JSONArray(hotelIds), hotelId);
            if (validEntries.length() > 0) {
                return validEntries;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
