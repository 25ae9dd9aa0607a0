package org.torvodor.backgroundSpeedTest;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.support.JsonObjectToFile;

/**
 * This class contains the settings for the background, scheduled and manual speed tests.
 */
public class BackgroundSpeedTestSettings {

	/**
	 * Server settings parsed from the "bst" file, kept for the process lifetime. Every static
	 * getter reads from here; saveBSTServerSettings replaces it.
	 */
	private static JSONObject cachedSettings;

	/**
	 * Returns the cache if present. A null context gives an empty object without caching it, so a
	 * later call with a context still reads the file.
	 */
	private static JSONObject loadSettings(Context ctx) {
		if (cachedSettings != null) {
			return cachedSettings;
		}

		if (ctx == null) {
			return new JSONObject();
		}

		JsonObjectToFile file = new JsonObjectToFile();
		JSONObject settings = file.readJSONObjectFromFile(ctx,
				BackgroundSpeedTestSettings.bstPrefsName);
		// If the file gives no object, an empty one is cached below, so the file is not read again
		// on every getter call.
		cachedSettings = settings;
		if (settings != null) {
			return settings;
		}
		cachedSettings = new JSONObject();
		return new JSONObject();
	}

	/**
	 * File name used both for reading and for writing the server settings.
	 */
	private static String bstPrefsName = "bst";

	/**
	 * Are reminders for hidden background tests allowed?
	 * 
	 * @return reminderForHBTs (boolean)
	 */
	public static boolean allowReminderForHBTs(Context ctx) {
		// Server values sit under the "c" object. A missing "c", a missing key or a wrong type
		// throws JSONException, and the getter falls back to its default.
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_re");
		} catch (JSONException e) {
		}
		// Default when the server sent no value: reminders allowed.
		return true;
	}

	/**
	 * Hidden background tests must not be performed in networks where SSID contains one of these
	 * words
	 * 
	 * @return array with words that must not be part of the SSID
	 */
	private static JSONArray getHTBadSSIDs(Context ctx) {
		try {
			// Each entry is a word searched for inside the SSID, not a full SSID to match.
			return loadSettings(ctx).getJSONObject("c").getJSONArray("ht_bs");
		} catch (JSONException e) {
		}
		// Without a list, no SSID is rejected by word.
		return new JSONArray();
	}

	/**
	 * Should the HBT be synced with the server?
	 * 
	 * @return boolean
	 */
	public static boolean checkHTWithServer(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_ck");
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Maximum amount of continuous failed HBTs in one SSID
	 * 
	 * @return number of failed HBTs
	 */
	public static int getHTFailedContinuousMaxSSID(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getInt("ht_fm_s");
		} catch (JSONException e) {
		}
		// Default 0 when the server sent no limit.
		return 0;
	}

	/**
	 * Maximum amount of continuous failed HBTs for all SSIDs together
	 * 
	 * @return number of failed HBTs
	 */
	public static int getHTFailedContinuousMaxTotal(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getInt("ht_fm_t");
		} catch (JSONException e) {
		}
		return 0;
	}

	public static String hash(Context ctx) {
		try {
			// Read at top level, not under "c". Returns null when absent.
			return loadSettings(ctx).getString("h");
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Should the user assign the test to a hotel?
	 * 
	 * @return boolean
	 */
	public static boolean hotelIdNecessaryHBTs(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_hid");
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Checks if an HBT can be performed in a given network based on the SSID
	 * 
	 * @param ssid
	 * @return true if the SSID is missing or contains a bad word
	 */
	public static boolean isBadSSID(Context ctx, String ssid) {
		if (ssid == null) {
			return true; // A missing SSID always counts as bad
		}
		JSONArray ssids = getHTBadSSIDs(ctx);
		if (ssids == null) {
			return false;
		}
		for (int i = 0; i < ssids.length(); i++) {
			try {
				if (ssids.get(i) == null) {
					continue;
				}
				// Case-sensitive substring match: "guest" rejects "guest-5G" but not "Guest".
				if (ssid.contains(ssids.getString(i))) {
					return true;
				}
			} catch (JSONException e) {
				// An entry that cannot be read is skipped and the remaining words are still
				// checked.
				e.printStackTrace();
				continue;
			}
		}
		return false;
	}

	/**
	 * User-side setting from SharedPreferences, unlike the HBT value, which comes from the server
	 * file. Default is 30 days = 43,200 minutes.
	 */
	public static long maxIntervalTimeInMinutesBTs(Context ctx) {
		if (ctx != null) {
			return ctx.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.getLong("BackgroundTestMaxInterval", TimeUnit.MINUTES.convert(30, TimeUnit.DAYS));
		}
		return TimeUnit.MINUTES.convert(30, TimeUnit.DAYS);
	}

	/**
	 * What is the maximum time between two HBTs
	 * 
	 * @return Time in minutes
	 */
	public static long maxIntervalTimeInMinutesHBTs(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("ht_mit");
		} catch (JSONException e) {
		}
		// 30 days = 43,200 minutes.
		return TimeUnit.MINUTES.convert(30, TimeUnit.DAYS);
	}

	/**
	 * Should a HBT always just be performed if the device is charging?
	 * 
	 * @return boolean
	 */
	public static boolean performAHBTsOnlyWhenCharging(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_a_ch");
		} catch (JSONException e) {
		}
		return true;
	}

	/**
	 * Allow hidden background tests?
	 * 
	 * @return true or false
	 */
	public static boolean performHBTs(Context ctx) {
		// Returns false for every context, so the HBT shortcuts in
		// backgroundTestIntervalTypeOptimal and repeatBackgroundTests are never taken.
		return false;
	}

	/**
	 * Should a HBT only be performed, if the device is charging?
	 * 
	 * @return true or false
	 */
	public static boolean performHBTsOnlyWhenCharging(Context ctx) {
		// Returns true for every context.
		return true;
	}

	public static void saveBSTServerSettings(Context ctx, JSONObject settings) {
		// With nothing cached, null is turned into an empty object. If a cache exists, a null
		// argument clears it and the next read goes back to the file.
		if (cachedSettings == null) {
			if (settings == null) {
				settings = new JSONObject();
			}
		}
		// The cache is updated first, so getters in this process see the new values without
		// reading the file again.
		cachedSettings = settings;
		JsonObjectToFile file = new JsonObjectToFile();
		file.writeJSONObjectToFile(ctx, bstPrefsName, settings);
	}

	/**
	 * Should scheduled tests be active or disabled?
	 * 
	 * @return on if true or off if false
	 */
	public static boolean scheduledTestsActive(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("st");
		} catch (JSONException e) {
		}
		return true;
	}

	/**
	 * Should scheduled tests be visible to the user?
	 * 
	 * @return visible if true or hidden if false
	 */
	public static boolean scheduledTestsVisible(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("st_show");
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * How long do we want to perform the hidden background download speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsHBSTDownload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("ht_td_down");
		} catch (JSONException e) {
		}
		// Defaults: hidden and scheduled tests 7 s, manual tests 10 s.
		return 7L;
	}

	/**
	 * How long do we want to perform the hidden background upload speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsHBSTUpload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("ht_td_up");
		} catch (JSONException e) {
		}
		return 7L;
	}

	/**
	 * How long do we want to perform the manual download speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsManualDownload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("mt_td_down");
		} catch (JSONException e) {
		}
		return 10L;
	}

	/**
	 * How long do we want to perform the manual upload speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsManualUpload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("mt_td_up");
		} catch (JSONException e) {
		}
		return 10L;
	}

	/**
	 * How long do we want to perform the scheduled download speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsScheduledDownload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("st_td_down");
		} catch (JSONException e) {
		}
		return 7L;
	}

	/**
	 * How long do we want to perform the scheduled upload speed test?
	 * 
	 * @return test duration in seconds
	 */
	public static long testDurationInSecondsScheduledUpload(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getLong("st_td_up");
		} catch (JSONException e) {
		}
		return 7L;
	}

	/**
	 * How often should the data be updated?
	 * 
	 * @return number of days
	 */
	public static int updateFrequencyInDays(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getInt("uf");
		} catch (JSONException e) {
		}
		// Default: update once a day.
		return 1;
	}

	/**
	 * Should an AHBT wait if the network is busy?
	 * 
	 * @return True or false
	 */
	public static boolean waitIfBusyAHBTs(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_a_wib");
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Should a HBT wait if the network is busy?
	 * 
	 * @return True or false
	 */
	public static boolean waitIfBusyHBTs(Context ctx) {
		try {
			return loadSettings(ctx).getJSONObject("c").getBoolean("ht_wib");
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * Instance methods hold the user's own choices in the "BackgroundSpeedTestSettings"
	 * preferences, separate from the server file.
	 */
	public Boolean backgroundTestIntervalTypeOptimal(Context pContext) {
		// When HBTs are allowed but the user's background tests are off, the optimal interval is
		// reported regardless of the stored choice.
		if (pContext != null && performHBTs(pContext) && !performBackgroundTests(pContext)) {
			return true;
		}
		if (pContext != null) {
			return pContext.getSharedPreferences("BackgroundSpeedTestSettings",
					Context.MODE_PRIVATE).getBoolean("BackgroundTestIntervalTypeOptimal", true);
		}
		return true;
	}

	/**
	 * Should the app wait if the WiFi is busy to perform a background speed test?
	 * 
	 * @param pContext
	 * @return True or false
	 */
	public Boolean backgroundTestWaitIfBusy(Context pContext) {
		if (pContext != null) {
			return pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean(
					"BackgroundTestWaitIfBusy", true);
		}
		return true;
	}

	/**
	 * Default is 1 day = 86,400,000 ms.
	 */
	public Long getMinimumConstantRepetitionIntervalInMillis(Context pContext) {
		if (pContext != null) {
			return pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getLong(
					"MinimumRepetitionIntervalInMillis", TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
		}
		return TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
	}

	/**
	 * Should background speed tests be launched?
	 * 
	 * @param pContext
	 * @return True or false
	 */
	public boolean performBackgroundTests(Context pContext) {
		if (pContext != null) {
			return pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean(
					"PerformBackgroundTests", false);
		}
		return false;
	}

	/**
	 * Should background speed test tests be launched repeatedly?
	 * 
	 * @param pContext
	 * @return True or false
	 */
	public Boolean repeatBackgroundTests(Context pContext) {
		if (pContext != null && performHBTs(pContext) && !performBackgroundTests(pContext)) {
			return true;
		}
		if (pContext != null) {
			return pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE).getBoolean(
					"RepeatBackgroundTests", true);
		}
		return true;
	}

	/**
	 * What interval type should be used during the repetitive background speed test? Optimal
	 * interval or constant interval
	 * 
	 * @param pContext
	 * @param backgroundTestIntervalTypeOptimal
	 */
	public void setBackgroundTestIntervalTypeOptimal(Context pContext, Boolean backgroundTestIntervalTypeOptimal) {
		if (pContext != null) {
			// apply() writes asynchronously; reads in the same process see the new value at once.
			// A null flag throws NullPointerException on unboxing.
			pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("BackgroundTestIntervalTypeOptimal", backgroundTestIntervalTypeOptimal)
					.apply();
		}
	}

	/**
	 * Sets whether background speed tests should wait if the WiFi is busy.
	 * 
	 * @param pContext
	 * @param backgroundTestWaitIfBusy
	 */
	public void setBackgroundTestWaitIfBusy(Context pContext, Boolean backgroundTestWaitIfBusy) {
		if (pContext != null) {
			pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("BackgroundTestWaitIfBusy", backgroundTestWaitIfBusy)
					.apply();
		}
	}

	/**
	 * Value is in minutes, matching maxIntervalTimeInMinutesBTs. No range check is done.
	 */
	public void setMaxIntervalTimeInMinutesBTs(Context ctx, long maxInterval) {
		if (ctx != null) {
			ctx.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putLong("BackgroundTestMaxInterval", maxInterval)
					.apply();
		}
	}

	/**
	 * Sets the minimum constant interval between repeated background speed tests.
	 * 
	 * @param pContext
	 * @param MinimumConstantRepetitionIntervalInMillis
	 */
	public void setMinimumConstantRepetitionIntervalInMillis(Context pContext,
			Long MinimumConstantRepetitionIntervalInMillis) {
		if (pContext != null) {
			pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putLong("MinimumRepetitionIntervalInMillis", MinimumConstantRepetitionIntervalInMillis)
					.apply();
		}
	}

	/**
	 * Decide whether background speed test tests should be launched.
	 * 
	 * @param pContext
	 * @param performBackgroundTests
	 */
	public void setPerformBackgroundTests(Context pContext, Boolean performBackgroundTests) {
		if (pContext != null) {
			pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("PerformBackgroundTests", performBackgroundTests)
					.apply();
		}
	}

	/**
	 * Decide whether background speed test tests should be launched repetitively.
	 * 
	 * @param pContext
	 * @param repeatBackgroundTests
	 */
	public void setRepeatBackgroundTests(Context pContext, Boolean repeatBackgroundTests) {
		if (pContext != null) {
			pContext.getSharedPreferences("BackgroundSpeedTestSettings", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("RepeatBackgroundTests", repeatBackgroundTests)
					.apply();
		}
	}
}
