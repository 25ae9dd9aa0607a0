/*
 * Reads consent flags from the private "GDPR" SharedPreferences. Vendor consents are stored there
 * as JSON under "NonIabVendorConsents". loadVendorConsents parses that JSON with Gson into an
 * Integer-to-Boolean map and keeps the map in a static field. Each isVendorNConsented helper looks
 * up its fixed id in that map and returns false when the map or the key is absent. The other
 * helpers read single boolean keys directly, without caching.
 */
package io.neun;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ConsentPreferences {
    /**
     * Shared by all callers and contexts; after the stored JSON changes, clearCache() must run
     * before the new values are seen.
     */
    public static Map<Integer, Boolean> cachedVendorConsents;

    public static Boolean isVendor1Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(1)) {
            return map.get(1);
        }

        return  false;
    }

    public static Boolean isVendor2Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(2)) {
            return map.get(2);
        }

        return  false;
    }

    public static Boolean isVendor3Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(3)) {
            return map.get(3);
        }

        return  false;
    }

    public static Boolean isVendor4Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(4)) {
            return map.get(4);
        }

        return  false;
    }

    public static Boolean isVendor5Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(5)) {
            return map.get(5);
        }

        return  false;
    }

    public static Boolean isVendor9Consented(Context context) {
        Map<Integer, Boolean> map= loadVendorConsents(context);
        if (map != null && map.containsKey(9)) {
            return map.get(9);
        }

        return  false;
    }

    // Parsed once from the preferences and cached until clearCache() is called.
    public static Map<Integer, Boolean> loadVendorConsents(Context context) {
        // If the preference is missing, fromJson receives null and returns null, so the cache
        // stays null and the preference is read again on the next call.
        if(cachedVendorConsents == null) {
            Gson gson = new Gson();
            String serializedVendorConsents = context.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
                    .getString("NonIabVendorConsents", null);

            Type type = new TypeToken<HashMap<Integer, Boolean>>(){}.getType();
            cachedVendorConsents = gson.fromJson(serializedVendorConsents, type);
        }

        return cachedVendorConsents;
    }

    public static void clearCache() {
        cachedVendorConsents = null;
    }

    public static Boolean isUmlautEnabled(Context context){
        return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getBoolean("umlaut", false);
    }

    public static boolean hasUserConsent(Context context) {
        // True if either "hasConsent" or "isLUAccept" is true; a null context gives false.
        return context != null && (context.getSharedPreferences("GDPR",Context.MODE_PRIVATE).getBoolean("hasConsent", false) || context.getSharedPreferences("GDPR",Context.MODE_PRIVATE).getBoolean("isLUAccept", false));
    }

    public static boolean hasConsentRecord(Context context) {
        // Tests only that the key exists, so a stored false still counts as a record.
        return context != null && context.getSharedPreferences("GDPR",Context.MODE_PRIVATE).contains("hasConsent");
    }
}
