/*
 * Holds the app's downloaded general configuration as one JSON object. It is cached in a static
 * field, persisted to a file named "gen", and exposed through static getters. getGeneralSettings
 * loads the cache lazily on first use. saveGeneralSettings replaces the cache, logs an analytics
 * event carrying the settings hash and writes the file. Each feature getter reads one key from the
 * nested "c" object and returns a fixed default whenever the lookup throws, so callers get a value
 * even before any configuration has arrived. Settings count as initialized only once the stored
 * object contains "c".
 */
package org.torvodor.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.advertisement.GeneralAdvertisementInfos;
import org.torvodor.firebaseanalytics.AnalyticsEvent;
import org.torvodor.firebaseanalytics.AnalyticsEventNames;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedtest.Identifier;
import org.torvodor.support.JsonObjectToFile;

@SuppressWarnings("unused")
public class GeneralSettings {
    /**
     * Process-wide cache shared by every getter; null until the first load with a non-null context
     * or the first save. Once set it is never re-read from the file, so only saveGeneralSettings
     * changes what the getters see afterwards.
     */
    private static JSONObject generalSettings;

    /**
     * Returns the cache if present, otherwise reads the "gen" file when a context is given. With a
     * null context and no cache it returns a fresh empty object without caching anything, so a
     * later call with a context still gets a chance to read the file.
     */
    private static JSONObject getGeneralSettings(Context context) {
        if (generalSettings != null) {
            return generalSettings;
        } else if (context != null) {
            JsonObjectToFile objectToFile = new JsonObjectToFile();
            // Reads the same file name that saveGeneralSettings writes, so settings saved in an
            // earlier run are picked up here.
            generalSettings = objectToFile.readJSONObjectFromFile(context, "gen");
            if (generalSettings != null) {
                return generalSettings;
            } else {
                // A missing or unreadable file leaves an empty object in the cache, so later calls
                // skip the file read and every getter falls back to its default until the next
                // save.
                generalSettings = new JSONObject();
                return new JSONObject();
            }
        }
        // Reached only when there is no cache and no context; every getter then throws on
        // getJSONObject("c") and returns its default.
        return new JSONObject();
    }

    /**
     * Replaces the in-memory settings, logs an update event and persists the object. A null input
     * is stored as an empty object, which makes initialized() false and every getter return its
     * default.
     */
    public static void saveGeneralSettings(final Context context, JSONObject input) {
        if (input == null)
            input = new JSONObject();
        // The cache is updated before the file write, so getters see the new values immediately in
        // this process even if writing the file fails.
        generalSettings = input;
        String hash = null;
        try {
            // getString throws when "h" is absent, which leaves hash null and logs the update with a
            // null hash.
            hash = input.getString("h");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event carries only the hash, so the log shows which configuration version was
        // applied, not its contents.
        Bundle bundle = new Bundle();
        bundle.putString("hash", hash);

        AnalyticsEvent.log(context, AnalyticsEventNames.generalSettingsUpdate, bundle);

        // Written under "gen", the name getGeneralSettings reads on the next cold start.
        JsonObjectToFile objectToFile = new JsonObjectToFile();
        objectToFile.writeJSONObjectToFile(context, "gen", input);
    }

    /**
     * Both branches save the settings the same way. initialized() is evaluated before the save, so
     * advertisement setup on the activity runs only when the previously stored settings had no "c"
     * object, for example on the first successful download.
     */
    public static void saveAndActivateFeatures(final Context context, final Activity activity, JSONObject input) {
        if (GeneralSettings.initialized(context)) {
            GeneralSettings.saveGeneralSettings(context, input);
        } else {
            GeneralSettings.saveGeneralSettings(context, input);
            GeneralAdvertisementInfos advertisementInfos = new GeneralAdvertisementInfos();
            advertisementInfos.initialize(activity);
        }
    }

    /**
     * True once the stored settings contain "c", the object every feature getter reads from.
     * Calling it also triggers the lazy file load.
     */
    public static boolean initialized(Context context) {
        if (getGeneralSettings(context).has("c")) {
            return true;
        }
        return false;
    }


    /**
     * Returns null when no hash is stored, in which case GetGeneralSettings omits "h" from its
     * request.
     */
    public static String hash(Context context) {
        try {
            return getGeneralSettings(context).getString("h");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Defaults to true, so with no configuration yet, or with "ads" missing or not a boolean, this
     * reports ads as active.
     */
    public static boolean adsActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("ads");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Like every getter below, any JSONException, whether from a missing "c", a missing key or a
     * value of the wrong type, yields the hard-coded default rather than an error.
     */
    public static boolean cancelButton(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("cancel_button");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean adsOnCancel(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("ads_on_cancel");
        } catch (JSONException e) {
            return false;
        }
    }


    public static boolean rateToRemoveAds(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_rate");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopup(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean removeAdsPopupStartup(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_startup");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns the configured count, or 2 when it is absent or not a number.
     */
    public static int removeAdsPopupAfterTests(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("remove_ads_popup_after");
        } catch (JSONException e) {
            return 2;
        }
    }

    /**
     * Defaults to 1 when the value is missing.
     */
    public static int showAdsRemovedRatingPopupAfterTests(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("remove_ads_popup_rate_after");
        } catch (JSONException e) {
            return 1;
        }
    }

    /**
     * Defaults to 1 when "remove_ads_popup_n" is missing.
     */
    public static int removeAdsPopupRepeats(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("remove_ads_popup_n");
        } catch (JSONException e) {
            return 1;
        }
    }


    public static boolean rate5Stars(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_5_stars");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateExtended(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_extended");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateFilter(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_filter");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateStarsFilter(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_stars_filter");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The default of 2000 is returned as a long.
     */
    public static long ratePopupDelay(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getLong("rate_popup_delay");
        } catch (JSONException e) {
            return 2000;
        }
    }

    public static boolean removeAdsPopupShowNoRateButton(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_norate_button");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean removeAdsPopupSplit(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("remove_ads_popup_split");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean askToRatePopup(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_ask_popup");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean askToRatePopupRedoForNewVersion(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_ask_popup_new_version");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Copies the JSON array into a list in order. An empty array gives an empty list. A single
     * non-integer element throws and the whole list falls back to the default 5, 5, 10, 20 rather
     * than a partial list.
     */
    public static List<Integer> askToRateAfterTestsArray(Context context) {
        try {
            JSONArray array = getGeneralSettings(context).getJSONObject("c").getJSONArray("rate_ask_after_t_array");
            List<Integer> integers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                integers.add(array.getInt(i));
            }
            return integers;
        } catch (JSONException e) {
            List<Integer> integers = new ArrayList<>();
            integers.add(5);
            integers.add(5);
            integers.add(10);
            integers.add(20);
            return integers;
        }
    }

    /**
     * Same all-or-nothing conversion as the test-count list, using the "rate_ask_after_ms_array"
     * key.
     */
    public static List<Long> askToRateAfterMillisArray(Context context) {
        try {
            JSONArray array = getGeneralSettings(context).getJSONObject("c").getJSONArray("rate_ask_after_ms_array");
            List<Long> longs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                longs.add(array.getLong(i));
            }
            return longs;
        } catch (JSONException e) {
            List<Long> longs = new ArrayList<>();
            // The cast applies to the first factor, so each default is computed in long
            // arithmetic. The values are 60000 twice, 43200000 (12 hours), 86400000 (24 hours) and
            // 864000000 (10 days) milliseconds.
            longs.add((long) 60 * 1000);
            longs.add((long) 60 * 1000);
            longs.add((long) 12 * (60 * 60) * 1000);
            longs.add((long) 24 * (60 * 60) * 1000);
            longs.add((long) 10 * 24 * (60 * 60) * 1000);
            return longs;
        }
    }

    /**
     * Single-value form of the test threshold, defaulting to 5.
     */
    public static int askToRateAfterTests(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("rate_ask_after_tests");
        } catch (JSONException e) {
            return 5;
        }
    }

    /**
     * 60000 milliseconds is one minute.
     */
    public static long askToRateAfterMillis(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getLong("rate_ask_after_millis");
        } catch (JSONException e) {
            return 60000;
        }
    }

    /**
     * When the settingsLogsActive resource flag is true, the limit is fixed at 10000 whatever the
     * downloaded value. Otherwise it uses "rt_max_per_week", or 500 when that is missing.
     */
    public static int maxScheduledTestsPerWeek(Context context) {
        try {
            if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
                return 10000;
            }
            return getGeneralSettings(context).getJSONObject("c").getInt("rt_max_per_week");
        } catch (JSONException e) {
            return 500;
        }
    }

    /**
     * With the settingsLogsActive flag the interval drops to 1 minute. Otherwise it uses
     * "rt_min_test_interval", or 5 minutes when that is missing.
     */
    public static int minScheduledTestIntervalInMinutes(Context context) {
        try {
            if (context.getResources().getBoolean(R.bool.settingsLogsActive)) {
                return 1;
            }
            return getGeneralSettings(context).getJSONObject("c").getInt("rt_min_test_interval");
        } catch (JSONException e) {
            return 5;
        }
    }

    public static boolean comparisonActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("comparison");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean funnelActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("funnel");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateWidgetActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_widget");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean rateWidgetDescriptionActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_widget_description");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Defaults to 5 when the value is not configured.
     */
    public static int rateWidgetMinimumStarsForRate(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("rate_widget_min_rate");
        } catch (JSONException e) {
            return 5;
        }
    }


    public static boolean externalSDKXMode(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("x-mode");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKSense360(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("sense360");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKTutela(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("tutela");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKWeplan(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("weplan2");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKRaltaTia(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("raltatia");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKMeasurementSys(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("measurementsys");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKMetricell(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("metricell");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean externalSDKHUQ(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("huq");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean externalSDKHUQMainProcessOnly(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("huq_main_only");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Read as a long, defaulting to 24.
     */
    public static long externalSDKHUQRateH(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getLong("huq_rate_h");
        } catch (JSONException e) {
            return 24;
        }
    }


    // promotion
    public static boolean promotionTest(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Defaults to 24 * 60 = 1440 minutes, one day.
     */
    public static long promotionTestResetTimeInMinutes(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getLong("prom_test_rt");
        } catch (JSONException e) {
            return 24 * 60;
        }
    }

    public static int promotionTestNumber(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("prom_test_n");
        } catch (JSONException e) {
            return 3;
        }
    }

    /**
     * Defaults to 0.
     */
    public static int promotionTestAfter(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getInt("prom_test_after");
        } catch (JSONException e) {
            return 0;
        }
    }


    public static boolean promotionTestSkipLastAd(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_sla");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean promotionTestNewInstallsOnly(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_nio");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean promotionTestPopupBeforeAds(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("prom_test_pba");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Collects the array's entries as strings in order. A missing key, or any element that cannot
     * be read, returns an empty list instead of a partial one.
     */
    public static List<String> noGDPRCountries(Context context) {
        try {
            JSONArray array = getGeneralSettings(context).getJSONObject("c").getJSONArray("no_gdpr_countries");
            List<String> countries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                countries.add(array.getString(i));
            }
            return countries;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static boolean themePopup(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("theme_popup");
        } catch (JSONException e) {
            return false;
        }
    }
    public static boolean themePopupGrey(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("theme_popup_grey");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns a boxed Boolean so that null can signal that "maintenance" is not configured,
     * distinct from an explicit false. Callers must handle null before unboxing.
     */
    public static Boolean maintenance(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("maintenance");
        } catch (JSONException e) {
            return null;
        }
    }

    public static long maintenanceTime(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getLong("maintenance_time");
        } catch (JSONException e) {
            // Computed in int arithmetic as 12 * 60 * 60 * 1000 = 43200000, twelve hours in
            // milliseconds, then widened to long.
            return 12 * 60 * 60 * 1000;
        }
    }

    public static boolean vpnShow(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("vpn_show");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns the configured "vpn_url" when present.
     */
    public static String vpnURL(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getString("vpn_url");
        } catch (JSONException e) {
            // The fallback link appends the app identifier as the source query parameter, so it
            // depends on Identifier at call time.
            return "https://go.nordvpn.net/aff_c?offer_id=15&aff_id=AFFILIATE_ID&source=" + new Identifier().appIdentifier(context);
        }
    }

    public static boolean analyticsXmode(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("analytics_xmode");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean analyticsSDKInit(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("analytics_sdks");
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean isgActive(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("isg");
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean rateInApp(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("rate_in_app");
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Defaults to true when "ads_native" is absent.
     */
    public static boolean nativeAds(Context context) {
        try {
            return getGeneralSettings(context).getJSONObject("c").getBoolean("ads_native");
        } catch (JSONException e) {
            return true;
        }
    }
}
