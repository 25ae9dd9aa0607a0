package org.torvodor.backgroundSpeedTest;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.torvodor.settings.GeneralSettings;

/**
 * Counts how many automatic speed tests the stored entries would launch in a time window.
 */
public class CountAutomaticSpeedTests {

	RepeatingSpeedTest repeatingSpeedTest = new RepeatingSpeedTest();

	/**
	 * Calculates how many speed tests will be launched in period by repeating and not-repeating
	 * speed test entries
	 * 
	 * @param periodStartMillis
	 *            (in millis)
	 * @param periodEndMillis
	 *            (in millis)
	 */
	public int automaticSpeedTestsInPeriod(Context context, long periodStartMillis, long periodEndMillis, Integer exceptID) {

		// Sums over all stored entries. The entry whose TestID equals exceptID is skipped, so an
		// entry being edited is not counted twice.
		int result = 0;

		List<HashMap<String, Object>> list = repeatingSpeedTest.getListOfRepeatingSpeedTestsInPrefs(context);
		for (HashMap<String, Object> hashMap : list) {
			result += countForRepeatingSpeedTest(context, periodStartMillis, periodEndMillis, hashMap, exceptID);
		}

		return result;
	}

	/**
	 * Validates whether a new regular speed test (repeating or non-repeating) exceeds the maximum
	 * count per week The method separates the period in multiple weeks an counts and then checks
	 * every week
	 * 
	 * @param periodStartMillis
	 * @param periodEndMillis
	 * @param newTestRepeating
	 * @param newStartTimeMillis
	 * @param newEndTimeMillis
	 * @param newTestRepetitionMillis
	 * @return true if we are exceeding the limit
	 */
	public Boolean newEntryExeedsMaximumCounts(Context context, long periodStartMillis, long periodEndMillis,
			boolean newTestRepeating, long newStartTimeMillis, long newEndTimeMillis, long newTestRepetitionMillis,
			Integer exceptID) {
		// return value
		Boolean exeed = false;

		// The new test is built with the same keys as a stored entry so the same counting rules
		// apply. Active is forced to true.
		HashMap<String, Object> newTest = new HashMap<>();
		newTest.put("Active", true);
		newTest.put("RepeatTest", newTestRepeating);
		newTest.put("StartTimeInMillis", newStartTimeMillis);
		newTest.put("EndInMillis", newEndTimeMillis);
		newTest.put("RepetitionInMillis", newTestRepetitionMillis);
		newTest.put("TestID", exceptID);

		long maxPerWeek = GeneralSettings.maxScheduledTestsPerWeek(context);
		long duration = periodEndMillis - periodStartMillis;
		// Number of weeks touched by the period
		long weeks = duration / TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS) + 1;
		// Caps the check at 50 blocks.
		if (weeks > 50) {
			weeks = 50;
		}

		Log.d("CountsAutomaticTest", "Weeks: " + weeks);

		for (int i = 0; i < weeks; i++) {

			// Blocks are consecutive 7-day windows from periodStart, not calendar weeks. The last
			// block may extend past periodEnd.
			long lowerBound = periodStartMillis + i * TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
			long upperBound = periodStartMillis + (i + 1) * TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
			// null exceptID, so the new test itself is never skipped.
			int newCounts = countForRepeatingSpeedTest(context, lowerBound, upperBound, newTest, null);
			int oldCounts = automaticSpeedTestsInPeriod(context, lowerBound, upperBound, exceptID);
			Log.d("CountsAutomaticTest", "Week: " + i + " NewCounts: " + newCounts);
			Log.d("CountsAutomaticTest", "Week: " + i + " OldCounts: " + oldCounts);

			int totalCounts = newCounts + oldCounts;
			Log.d("CountsAutomaticTest", "Week: " + i + " TotalCounts: " + totalCounts);

			// Reaching exactly maxPerWeek is allowed. There is no early exit, so every block is
			// still logged.
			if (totalCounts > maxPerWeek) {
				exeed = true;
			}
		}

		return exeed;
	}

	/**
	 * An entry needs "Active" and "RepeatTest" as Booleans and numeric start, end and repetition
	 * values; a missing flag throws NullPointerException on unboxing.
	 */
	private int countForRepeatingSpeedTest(Context context, long periodStartMillis, long periodEndMillis,
			HashMap<String, Object> repeatingSpeedTest, Integer exceptID) {
		int result = 0;
		Long start;
		Long end;
		Long interval;
		Long delta;
		long count;

		// If test is not active it won't be performed at all
		if (!(Boolean) repeatingSpeedTest.get("Active")) {
			return 0;
		}

		if (exceptID != null) {
			// An entry without a TestID uses -1 and is compared with exceptID as that value.
			int testID = -1;
			if (repeatingSpeedTest.get("TestID") != null) {
				testID = ((Number) repeatingSpeedTest.get("TestID")).intValue();
			}
			if (testID == exceptID) {
				return 0;
			}
		}

		if ((Boolean) repeatingSpeedTest.get("RepeatTest")) {

			// Read values from entry

			start = ((Number) repeatingSpeedTest.get("StartTimeInMillis")).longValue();
			end = ((Number) repeatingSpeedTest.get("EndInMillis")).longValue();
			// RepetitionInMillis must be non-zero; the long divisions below throw
			// ArithmeticException on zero.
			interval = ((Number) repeatingSpeedTest.get("RepetitionInMillis")).longValue();

			// If this is a repeating speed test check how many speed tests are active within
			// this interval.

			if (!(start <= periodEndMillis && end >= periodStartMillis)) {
				return 0; // Does not lie in our boundaries
			}

			// The entry starts inside the window. Example: start at the window start, 1-day
			// interval, end past the window, 7-day window → 7 + 1 = 8, counting a test exactly at
			// periodEnd.
			if (start >= periodStartMillis) {
				if (end < periodEndMillis) {
					delta = end - start;
				} else {
					delta = periodEndMillis - start;
				}
				// +1 adds the first test at the start time
				count = delta < 0 ? 0 : (delta / interval) + 1;
				// A non-positive count, e.g. when end lies before start, leaves the result at 0.
				if (count > 0) {
					result = (int) count;
				}
			} else {
				if (start >= periodStartMillis) { // Else check how many speed tests
													// will start inside this interval.
					return 0; // Does not lie in our boundaries
				}
				// Check when the first test starts within the interval
				Long first = start + ((periodStartMillis - start) / interval + 1) * interval;
				// First occurrence strictly after periodStart. Start 0, interval 10, periodStart
				// 25 → 30; with periodStart 20 it is still 30, so an occurrence exactly on
				// periodStart is not counted.
				if (first > end || first >= periodEndMillis) {
					// This test does not fulfill any speed test till the end
					return 0;
				}
				if (end >= periodEndMillis) {
					delta = periodEndMillis - first;
				} else {
					delta = end - first;
				}
				// +1 adds the first test at the start time
				count = (delta / interval) + 1;
				if (count > 0) {
					result = (int) count;
				}
			}
		} else {
			// Read values from entry
			start = ((Number) repeatingSpeedTest.get("StartTimeInMillis")).longValue();
			//entry is only added for the time being to the result, if it is in period
			if (start > periodStartMillis && start < periodEndMillis) {
				// Counted only when strictly inside the window; a start on either boundary gives
				// 0.
				result = 1;
			}
		}

		return result;
	}
}
