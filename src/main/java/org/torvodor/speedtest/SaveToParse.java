/*
 * Turns a speed-test result map into Parse objects and saves each one in the background. The
 * object can be a speed test, an error record, a rated spot or an IP-location record. A speed test
 * is uploaded only when Ping, Download and Upload are all present, and a successful save is
 * announced by a local broadcast with action "SaveToParse". IP tests are buffered as a Gson list
 * in SharedPreferences "IPTestLocalStore", then sent as Parse objects or as one JSON array posted
 * to a server; the store is cleared only when that send succeeds. Every method works through the
 * Context given to the constructor.
 */
package org.torvodor.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.notifications.CreateAnalyticsEvent;
import org.torvodor.speedspotlibrary.R;
import org.torvodor.support.ServerRequests;

public class SaveToParse {
	/**
	 * Shared analytics singleton, used to record events and to push queued hits.
	 */
	final CreateAnalyticsEvent createAnalyticsEvent = CreateAnalyticsEvent.INSTANCE;
	/**
	 * One Gson instance writes the IP test list in saveIPTestLocaly and reads it back in
	 * getIPTestResults. Read back into Object values, JSON numbers become Double, so readers cast
	 * them through Number.
	 */
	Gson gson = new Gson();
	/**
	 * Source for SharedPreferences, the Geocoder and LocalBroadcastManager, kept for the whole
	 * life of this object.
	 */
	private Context context;
			    
	public SaveToParse (Context context) {
		this.context = context;
	}
	
	/**
	 * Copies the known keys into a "Speedtest2" object and saves it only when Ping, Download and
	 * Upload are all non-null. The saveToParse flag does not gate that upload. It only decides
	 * whether the user pointer is attached, whether the history entry is written and whether the
	 * test counter grows, and those steps run even when the three values are missing.
	 */
	@SuppressLint("SimpleDateFormat")
    public void saveSpeedTest(final HashMap<String, Object> hashMapForParse, boolean saveToParse) {
		final ParseObject speedTest = new ParseObject("Speedtest2");
		if (hashMapForParse.get("Ping") != null && hashMapForParse.get("Download") != null && hashMapForParse.get("Upload") != null) {

			if (hashMapForParse.get("AppType") != null) speedTest.put ("AppType", hashMapForParse.get("AppType"));
			if (hashMapForParse.get("TestType") != null) speedTest.put ("TestType", hashMapForParse.get("TestType"));
			if (hashMapForParse.get("Connection") != null ) speedTest.put("Connection", hashMapForParse.get("Connection"));
			if (hashMapForParse.get("ConnectionSub") != null) speedTest.put("ConnectionSub", hashMapForParse.get("ConnectionSub"));
			if (hashMapForParse.get("SignalStrength") != null) speedTest.put("SignalStrength", hashMapForParse.get("SignalStrength"));
			// On a cellular connection SSID is set to the fixed "NO SSID", and InternalIP, BSSID
			// and EncryptionType are left out. "Connection" must hold a String, otherwise the cast
			// throws ClassCastException.
			if ((hashMapForParse.get("Connection") != null && ((String)hashMapForParse.get("Connection")).equalsIgnoreCase("Cellular"))) {
				speedTest.put("SSID", "NO SSID");
			}
			else {
				if (hashMapForParse.get("SSID") != null ) speedTest.put("SSID", hashMapForParse.get("SSID"));
				if (hashMapForParse.get("InternalIP") != null ) speedTest.put("InternalIP", hashMapForParse.get("InternalIP"));
				if (hashMapForParse.get("BSSID") != null) speedTest.put("BSSID", hashMapForParse.get("BSSID"));
				if (hashMapForParse.get("EncryptionType") != null ) speedTest.put("EncryptionType", hashMapForParse.get("EncryptionType"));
			}
			if (hashMapForParse.get("Carrier") != null ) speedTest.put("Carrier", hashMapForParse.get("Carrier"));
			if (hashMapForParse.get("Ping") != null) speedTest.put("Ping", hashMapForParse.get("Ping"));
			if (hashMapForParse.get("Download") != null) speedTest.put("Download", hashMapForParse.get("Download"));
			if (hashMapForParse.get("downloadedData") != null) speedTest.put("downloadedData", hashMapForParse.get("downloadedData"));
			if (hashMapForParse.get("DownloadHistogram") != null) {
				// The histogram is converted twice. One copy goes on the Parse object, and one is
				// written back into the caller's map as "dHist", so the history copy made later
				// carries the converted list as well. The caller's map is changed by this call.
				speedTest.put("dHist", speedHistogramForParse((ArrayList<Double>)hashMapForParse.get("DownloadHistogram")));
				hashMapForParse.put("dHist", speedHistogramForParse((ArrayList<Double>)hashMapForParse.get("DownloadHistogram")));
			}
			if (hashMapForParse.get("Upload") != null) speedTest.put("Upload", hashMapForParse.get("Upload"));
			if (hashMapForParse.get("uploadedData") != null) speedTest.put("uploadedData", hashMapForParse.get("uploadedData"));
			// Same double conversion for the upload histogram, stored under "uHist" in both
			// places.
			if (hashMapForParse.get("UploadHistogram") != null) {
				speedTest.put("uHist", speedHistogramForParse((ArrayList<Double>)hashMapForParse.get("UploadHistogram")));
				hashMapForParse.put("uHist", speedHistogramForParse((ArrayList<Double>)hashMapForParse.get("UploadHistogram")));
			}
			if (hashMapForParse.get("IP") != null ) speedTest.put("IP", hashMapForParse.get("IP"));
			if (hashMapForParse.get("Location") != null ) {
				// The value must be an android.location.Location. Its position is stored both as a
				// ParseGeoPoint and as separate Latitude, Longitude and Accuracy numbers.
				Location Location = (Location)hashMapForParse.get("Location");
				ParseGeoPoint point = new ParseGeoPoint (Location.getLatitude(), Location.getLongitude());
				speedTest.put("location", point);
				speedTest.put("Latitude", Location.getLatitude());
				speedTest.put("Longitude", Location.getLongitude());
				speedTest.put("Accuracy", Location.getAccuracy());
				// The last location is kept as floats, so digits beyond float precision are
				// dropped. Any exception here is swallowed so that the upload still goes ahead.
				try {
					GetLastSavedLocation setLastLocation = new GetLastSavedLocation();
					setLastLocation.setLastLocation(context, Double.valueOf(Location.getLatitude()).floatValue(), Double.valueOf(Location.getLongitude()).floatValue());
				}
				catch (Exception e) {}
			}
			if (hashMapForParse.get("TestDate") != null ) speedTest.put("TestDate", hashMapForParse.get("TestDate"));
			if (hashMapForParse.get("Time") != null) speedTest.put("Time", hashMapForParse.get("Time"));
			if (hashMapForParse.get("Device") != null ) speedTest.put("Device", hashMapForParse.get("Device"));
			if (hashMapForParse.get("Android") != null ) speedTest.put("Android", hashMapForParse.get("Android"));
			if (hashMapForParse.get("version") != null ) speedTest.put("version", hashMapForParse.get("version"));
			// The long map keys are stored under the short column names TSDP and TSDA.
			if (hashMapForParse.get("DownloadTrafficStatsDifferencePercent") != null ) speedTest.put("TSDP", hashMapForParse.get("DownloadTrafficStatsDifferencePercent"));
			if (hashMapForParse.get("DownloadTrafficStatsDifference") != null ) speedTest.put("TSDA", hashMapForParse.get("DownloadTrafficStatsDifference"));
			
						
			// isLinked is true for an anonymous Parse user, so a User pointer is attached only for
			// a real signed-in account, and only when saveToParse is set.
			if (saveToParse && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) speedTest.put("User", ParseUser.getCurrentUser());
			// The save is asynchronous. The history and counter steps below run before it finishes
			// and whatever its outcome.
			speedTest.saveInBackground(new SaveCallback() {
				@Override
				public void done (final ParseException e) {
					if (e== null) {
						HashMap<String, Object> hashMapforCallback = new HashMap<String, Object>();
						// The object ID exists only after a successful save, which is why it is
						// read inside the callback and not before.
						hashMapforCallback.put("SpeedTestID", speedTest.getObjectId());
						hashMapforCallback.put("SpeedTestObject", speedTest);
						sendParseBroadcastAfterTest(hashMapforCallback);
						// Stored IP tests are flushed only after a successful upload, and only
						// once more than four of them are stored. The flush itself runs at most
						// once every ten minutes, on its own thread, since this callback runs on
						// the main thread and the flush posts to the server.
						if (numberIPTestResults() >4 ) new Thread(new Runnable() { public void run() { saveAllLocalIPTestsToServer(); } }).start();
					}
				}
			});
		}
        // The history entry is a shallow copy of the caller's map, taken after dHist and uHist
        // were added to it. It is built even when the three required values are missing.
        HashMap<String, Object> hashMapforHistory = new HashMap<String, Object>();
        hashMapforHistory.putAll(hashMapForParse);
        // UserName and Synchronised are recorded only for a non-anonymous user; anonymous entries
        // carry neither key.
        if (saveToParse && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) hashMapforHistory.put("UserName", ParseUser.getCurrentUser().getUsername());
        if (saveToParse && !ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) hashMapforHistory.put("Synchronised", true);
        if (saveToParse) {
            SpeedTestHistory speedTestHistory = new SpeedTestHistory();
            speedTestHistory.addSpeedTestToHistory(hashMapforHistory, context);
        }
        if (saveToParse) {
            // Read-modify-write of the test counter under the key exactly as spelled, so a stored
            // 4 becomes 5. apply() writes to disk asynchronously.
            context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("SuccessuflTests", context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessuflTests", 0) +1).apply();
        }
	}
	
	/**
	 * Converts each Mbps sample with Conversions.MbpsToBytesPerSecond and formats it with two
	 * decimals. A null list gives an empty list, and null samples are dropped, so [null, x] yields
	 * one string. String.format without a Locale uses the default locale, so the decimal separator
	 * follows the device settings.
	 */
	private ArrayList<String> speedHistogramForParse (ArrayList <Double> hist) {
		Conversions conversions = new Conversions();
		ArrayList<String> speedHistogramForParseArray = new ArrayList<String> ();
		if (hist != null) {
			for (Double element :hist) {
				if ( element != null) speedHistogramForParseArray.add(String.format("%.2f", conversions.MbpsToBytesPerSecond(element)));
			}
		}
		return speedHistogramForParseArray;	
	}
	
	/**
	 * Saves a failed test to "SpeedtestError" without the Ping/Download/Upload check, because a
	 * failed test may lack them. It adds TSDown and the upload-error fields, but no histograms.
	 * The user pointer is attached for any non-anonymous user, as this method has no saveToParse
	 * flag.
	 */
	@SuppressLint("SimpleDateFormat")
	public void saveWithErrorToParseOLD(final HashMap<String, Object> hashMapForParse) {
		final ParseObject speedTest = new ParseObject("SpeedtestError");
		
		if (hashMapForParse.get("Connection") != null ) speedTest.put("Connection", hashMapForParse.get("Connection"));
		if (hashMapForParse.get("ConnectionSub") != null) speedTest.put("ConnectionSub", hashMapForParse.get("ConnectionSub"));
		if (hashMapForParse.get("SignalStrength") != null) speedTest.put("SignalStrength", hashMapForParse.get("SignalStrength"));
		if ((hashMapForParse.get("Connection") != null && ((String)hashMapForParse.get("Connection")).equalsIgnoreCase("Cellular"))) {
			speedTest.put("SSID", "NO SSID");
		}
		else {
			if (hashMapForParse.get("SSID") != null ) speedTest.put("SSID", hashMapForParse.get("SSID"));
			if (hashMapForParse.get("InternalIP") != null ) speedTest.put("InternalIP", hashMapForParse.get("InternalIP"));
			if (hashMapForParse.get("BSSID") != null) speedTest.put("BSSID", hashMapForParse.get("BSSID"));
			if (hashMapForParse.get("EncryptionType") != null ) speedTest.put("EncryptionType", hashMapForParse.get("EncryptionType"));
		}
		if (hashMapForParse.get("Carrier") != null ) speedTest.put("Carrier", hashMapForParse.get("Carrier"));
		if (hashMapForParse.get("Ping") != null) speedTest.put("Ping", hashMapForParse.get("Ping"));
		if (hashMapForParse.get("Download") != null) speedTest.put("Download", hashMapForParse.get("Download"));
		if (hashMapForParse.get("downloadedData") != null) speedTest.put("downloadedData", hashMapForParse.get("downloadedData"));
		if (hashMapForParse.get("Upload") != null) speedTest.put("Upload", hashMapForParse.get("Upload"));
		if (hashMapForParse.get("uploadedData") != null) speedTest.put("uploadedData", hashMapForParse.get("uploadedData"));
		if (hashMapForParse.get("IP") != null ) speedTest.put("IP", hashMapForParse.get("IP"));
		if (hashMapForParse.get("TestDate") != null ) speedTest.put("TestDate", hashMapForParse.get("TestDate"));
		if (hashMapForParse.get("Time") != null) speedTest.put("Time", hashMapForParse.get("Time"));
		if (hashMapForParse.get("Device") != null ) speedTest.put("Device", hashMapForParse.get("Device"));
		if (hashMapForParse.get("Android") != null ) speedTest.put("Android", hashMapForParse.get("Android"));
		if (hashMapForParse.get("version") != null ) speedTest.put("version", hashMapForParse.get("version"));
		if (hashMapForParse.get("DownloadTrafficStatsDifferencePercent") != null ) speedTest.put("TSDP", hashMapForParse.get("DownloadTrafficStatsDifferencePercent"));
		if (hashMapForParse.get("DownloadTrafficStatsDifference") != null ) speedTest.put("TSDA", hashMapForParse.get("DownloadTrafficStatsDifference"));
		if (hashMapForParse.get("DownloadTrafficStatsResult") != null ) speedTest.put("TSDown", hashMapForParse.get("DownloadTrafficStatsResult"));
		if (hashMapForParse.get("Location") != null ) {
			Location Location = (Location)hashMapForParse.get("Location");
			ParseGeoPoint point = new ParseGeoPoint (Location.getLatitude(), Location.getLongitude());
			speedTest.put("location", point);
			speedTest.put("Latitude", Location.getLatitude());
			speedTest.put("Longitude", Location.getLongitude());
			speedTest.put("Accuracy", Location.getAccuracy());
		}
		if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) speedTest.put("User", ParseUser.getCurrentUser());
		// The error keys are renamed for the server: uploadErrorProgress becomes Progress,
		// uploadErrorProgressData becomes ProgressData, and so on down to errorFailedWhere, which
		// becomes TestFailedWhere.
		if (hashMapForParse.get("uploadErrorProgress") != null) speedTest.put("Progress", hashMapForParse.get("uploadErrorProgress"));
		if (hashMapForParse.get("uploadErrorProgressData") != null) speedTest.put("ProgressData", hashMapForParse.get("uploadErrorProgressData"));
		if (hashMapForParse.get("uploadErrorProgressTime") != null) speedTest.put("ProgressTime", hashMapForParse.get("uploadErrorProgressTime"));
		if (hashMapForParse.get("uploadErrorTry") != null) speedTest.put("Try", hashMapForParse.get("uploadErrorTry"));
		if (hashMapForParse.get("uploadErrorMessage") != null) speedTest.put("ErrorMessage", hashMapForParse.get("uploadErrorMessage"));
		if (hashMapForParse.get("errorFailedWhere") != null) speedTest.put("TestFailedWhere", hashMapForParse.get("errorFailedWhere"));
		// The outcome is ignored, so a failed save is neither retried nor reported.
		speedTest.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
			}
		});
	}

	/**
	 * Stores a rated spot in TorvoDor2, linked to its speed test by ID and by pointer.
	 * Geocoder.getFromLocation blocks while it looks up the address.
	 */
	public void addTorvoDor (final HashMap<String, Object> hashMapForParse, final String parseTestID, final ParseObject parseTestObject) {
		// The geo fields start empty, and the Address getters may return null, so the checks
		// further down test both null and "".
		String countryCode = "";
		String locality ="";
		String subAdminArea = "";
		String throughfare = "";
		String subThroughfare = "";
		Geocoder geocoder = new Geocoder (context, Locale.getDefault());
		try {
			// Asks for at most one address. If "Location" is absent, the cast value is null and
			// the NullPointerException is caught by the general handler. The spot is then saved
			// without geo fields.
			List<Address> addresses = geocoder.getFromLocation(((Location)hashMapForParse.get("Location")).getLatitude(), ((Location)hashMapForParse.get("Location")).getLongitude(), 1);
			if (addresses != null && addresses.size() > 0 ) {
				Address address = addresses.get(0);
				countryCode = address.getCountryCode();
				locality = address.getLocality();
				subAdminArea = address.getSubAdminArea();
				throughfare = address.getThoroughfare();
				subThroughfare = address.getSubThoroughfare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The variable name is shared with saveSpeedTest, but this object goes to the "TorvoDor2"
		// class.
		ParseObject speedTest = new ParseObject("TorvoDor2");

		if (hashMapForParse.get("Connection") != null ) speedTest.put("Connection", hashMapForParse.get("Connection"));
		if (hashMapForParse.get("SignalStrength") != null) speedTest.put("SignalStrength", hashMapForParse.get("SignalStrength"));
		// Unlike saveSpeedTest, SSID, InternalIP and BSSID are copied whatever the connection
		// type.
		if (hashMapForParse.get("SSID") != null ) speedTest.put("SSID", hashMapForParse.get("SSID"));
		if (hashMapForParse.get("InternalIP") != null ) speedTest.put("InternalIP", hashMapForParse.get("InternalIP"));
		if (hashMapForParse.get("BSSID") != null) speedTest.put("BSSID", hashMapForParse.get("BSSID"));
		if (hashMapForParse.get("Carrier") != null ) speedTest.put("Carrier", hashMapForParse.get("Carrier"));
		if (hashMapForParse.get("Ping") != null) speedTest.put("Ping", hashMapForParse.get("Ping"));
		if (hashMapForParse.get("Download") != null) speedTest.put("Download", hashMapForParse.get("Download"));
		if (hashMapForParse.get("downloadedData") != null) speedTest.put("downloadedData", hashMapForParse.get("downloadedData"));
		if (hashMapForParse.get("Upload") != null) speedTest.put("Upload", hashMapForParse.get("Upload"));
		if (hashMapForParse.get("uploadedData") != null) speedTest.put("uploadedData", hashMapForParse.get("uploadedData"));
		if (hashMapForParse.get("DownloadHistogram") != null) speedTest.put("dHist", speedHistogramForParse((ArrayList <Double>)hashMapForParse.get("DownloadHistogram")));
		if (hashMapForParse.get("UploadHistogram") != null) speedTest.put("uHist", speedHistogramForParse((ArrayList <Double>)hashMapForParse.get("UploadHistogram")));
		if (hashMapForParse.get("IP") != null ) speedTest.put("IP", hashMapForParse.get("IP"));
		if (hashMapForParse.get("Location") != null ) {
			Location Location = (Location)hashMapForParse.get("Location");
			ParseGeoPoint point = new ParseGeoPoint (Location.getLatitude(), Location.getLongitude());
			speedTest.put("location", point);
			speedTest.put("Latitude", Location.getLatitude());
			speedTest.put("Longitude", Location.getLongitude());
			speedTest.put("Accuracy", Location.getAccuracy());
		}
		if (countryCode != null && !countryCode.equalsIgnoreCase("")) speedTest.put("geo_ISOcountryCode", countryCode);
		if (locality != null && !locality.equalsIgnoreCase("")) speedTest.put("geo_locality", locality);
		if (throughfare != null && !throughfare.equalsIgnoreCase("")) speedTest.put("geo_thoroughfare", throughfare);
		if (subThroughfare != null && !subThroughfare.equalsIgnoreCase("")) speedTest.put("geo_subThoroughfare", subThroughfare);
		if (subAdminArea != null && !subAdminArea.equalsIgnoreCase("")) speedTest.put("geo_subAdminArea", subAdminArea);
		if (hashMapForParse.get("TestDate") != null ) speedTest.put("TestDate", hashMapForParse.get("TestDate"));
		if (hashMapForParse.get("Time") != null) speedTest.put("Time", hashMapForParse.get("Time"));
		if (hashMapForParse.get("Device") != null ) speedTest.put("Device", hashMapForParse.get("Device"));
		if (hashMapForParse.get("Android") != null ) speedTest.put("Android", hashMapForParse.get("Android"));
		if (hashMapForParse.get("version") != null ) speedTest.put("version", hashMapForParse.get("version"));
		if (hashMapForParse.get("Name") != null) speedTest.put("Name", hashMapForParse.get("Name"));
		if (hashMapForParse.get("Venue") != null) speedTest.put("Venue", hashMapForParse.get("Venue"));
		// HotelRoom and HotelID fall back to "noID" when missing, and FactualID is always "noID",
		// so these columns are never empty.
		if (hashMapForParse.get("HotelRoom") != null) speedTest.put("HotelRoom", hashMapForParse.get("HotelRoom")); else speedTest.put("HotelRoom", "noID");
		speedTest.put("FactualID","noID");
		if (hashMapForParse.get("HotelID") != null) speedTest.put("HotelID", hashMapForParse.get("HotelID")); else speedTest.put("HotelID", "noID");
		// The spot is linked to its test twice, by this ID string and by the pointer set further
		// down. Either link is skipped when its argument is null.
		if (parseTestID != null) speedTest.put("SpeedtestID", parseTestID);
		
		if (hashMapForParse.get("EncryptionType") != null ) speedTest.put("EncryptionType", hashMapForParse.get("EncryptionType"));
		// The "Comment" entry is stored in the Password column. A missing or empty comment becomes
		// "Empty Password", and a missing FreeOrPaid becomes Type "Free".
		if (hashMapForParse.get("Comment") != null && !((String)hashMapForParse.get("Comment")).equalsIgnoreCase("")) speedTest.put("Password", hashMapForParse.get("Comment")); else speedTest.put("Password", "Empty Password");
		if (hashMapForParse.get("FreeOrPaid") != null) speedTest.put("Type", hashMapForParse.get("FreeOrPaid")); else speedTest.put("Type", "Free");
		if (hashMapForParse.get("Security") != null) speedTest.put("Security", hashMapForParse.get("Security"));
		
		if (!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) speedTest.put("User", ParseUser.getCurrentUser());
		if (parseTestObject != null) speedTest.put("Speedtest2", parseTestObject);
		speedTest.saveInBackground(new SaveCallback() {
			@Override
			public void done (final ParseException e) {
				if (e== null) {
					sendParseBroadcastAfterSpotSaved(); 
				}
			}
		});
		// Hits are pushed right after the save is started, not after it completes.
		createAnalyticsEvent.dispatchHits();
	}
	
	/**
	 * Builds an "IPLocation" object, or returns null when the map has no IP. A stored
	 * TestDateInMillis is turned into a Date and written back into the given map as TestDate,
	 * replacing any earlier value; a stored 1500.0, for example, becomes new Date(1500). The value
	 * is cast through Number because entries read back by Gson hold Double.
	 */
	private ParseObject createIPParseObject (HashMap<String, Object> hashMapforIPParse) {
		ParseObject ipLocation = new ParseObject ("IPLocation");
		if (hashMapforIPParse.get("IP") != null) {
			if (hashMapforIPParse.get("TestDateInMillis") != null) {
				Date currentDate = new Date(((Number)hashMapforIPParse.get("TestDateInMillis")).longValue());
				hashMapforIPParse.put("TestDate", currentDate);
			}
			
			if (hashMapforIPParse.get("AppType") != null) ipLocation.put("AppType", hashMapforIPParse.get("AppType"));
			if (hashMapforIPParse.get("Connection") != null) ipLocation.put("Connection", hashMapforIPParse.get("Connection"));
			if (hashMapforIPParse.get("ConnectionSub") != null) ipLocation.put("ConnectionSub", hashMapforIPParse.get("ConnectionSub"));
			if (hashMapforIPParse.get("Carrier") != null) ipLocation.put("Carrier", hashMapforIPParse.get("Carrier"));
			if (hashMapforIPParse.get("IP") != null) ipLocation.put("IP", hashMapforIPParse.get("IP"));
			if (hashMapforIPParse.get("SSID") != null) ipLocation.put("SSID", hashMapforIPParse.get("SSID"));
			if (hashMapforIPParse.get("InternalIP") != null) ipLocation.put("InternalIP", hashMapforIPParse.get("InternalIP"));
			// The geo point and coordinates are set only when both Latitude and Longitude exist; a
			// map with only one of them gets no position at all.
			if (hashMapforIPParse.get("Latitude") != null && hashMapforIPParse.get("Longitude") != null) {
				ipLocation.put("Latitude", hashMapforIPParse.get("Latitude"));
				ipLocation.put("Longitude", hashMapforIPParse.get("Longitude"));
				ipLocation.put("Accuracy", hashMapforIPParse.get("Accuracy"));
				ParseGeoPoint point = new ParseGeoPoint (((Number)hashMapforIPParse.get("Latitude")).doubleValue(), ((Number)hashMapforIPParse.get("Longitude")).doubleValue());
				ipLocation.put("location", point);
			}
			
			if (hashMapforIPParse.get("LocationSource") != null) ipLocation.put("LocationSource", hashMapforIPParse.get("LocationSource"));				
			if (hashMapforIPParse.get("TestDate") != null) ipLocation.put("TestDate", hashMapforIPParse.get("TestDate"));			
			if (hashMapforIPParse.get("Time") != null) ipLocation.put("Time", hashMapforIPParse.get("Time"));
			if (hashMapforIPParse.get("Device") != null) ipLocation.put("Device", hashMapforIPParse.get("Device"));
			if (hashMapforIPParse.get("Android") != null) ipLocation.put("Android", hashMapforIPParse.get("Android"));
			if (hashMapforIPParse.get("version") != null) ipLocation.put("version", hashMapforIPParse.get("version"));
		}
		else ipLocation = null;
		return ipLocation;
	}
	
	/**
	 * Saves one IP test straight to Parse, and only after that succeeds uploads everything in the
	 * local store. The test passed in is not added to that store.
	 */
	public void saveIPTestToParesOld (final HashMap<String, Object> hashMapforIPParse) {
		ParseObject ipLocation = createIPParseObject (hashMapforIPParse);
		
		if (ipLocation != null) {
			ipLocation.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e==null) {
						saveAllLocalIPTestsToParseOld();
					}
				}
			});
		}
	}
	
	/**
	 * Reads the whole stored list, appends the new map and writes the list back with commit(),
	 * which is synchronous. The cost of each call therefore grows with the number of stored tests
	 * until the store is cleared.
	 */
	public void saveIPTestLocaly (final HashMap<String, Object> hashMapforIPParse) {
		ArrayList<HashMap<String, Object>> IPTestList = getIPTestResults();
		IPTestList.add(hashMapforIPParse);
		String hashmapListJSON = gson.toJson(IPTestList);
		SharedPreferences sharedPref = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		sharedPref.edit().putString("IPTests", hashmapListJSON).commit();
	}
	
	/**
	 * Returns an empty list when nothing is stored; otherwise returns the Gson-decoded list, whose
	 * numeric values are Double.
	 */
	private ArrayList<HashMap<String, Object>> getIPTestResults () {
		SharedPreferences sharedPref = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		String gsonHashMapList = sharedPref.getString("IPTests", null);
		
        ArrayList<HashMap<String, Object>> IPTestList = new ArrayList<HashMap<String, Object>>();
        
        if (gsonHashMapList !=null) {
            Type type = new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType();
            IPTestList = gson.fromJson (gsonHashMapList, type);
        }
        
        return IPTestList;
	}
	
	/**
	 * Counts by decoding the full stored list.
	 */
	public int numberIPTestResults() {
		ArrayList<HashMap<String, Object>> IPTestList;
		IPTestList = getIPTestResults();
		return IPTestList.size();
	}
	
	/**
	 * clear() removes every key in "IPTestLocalStore", not just "IPTests".
	 */
	private void clearIPTestResults() {
		SharedPreferences sharedPref = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		sharedPref.edit().clear().commit();
	}
	
	/**
	 * Converts each stored test, skipping those without an IP, and saves the batch in one call.
	 * The store is cleared only on success, so a failed batch stays for the next attempt.
	 */
	public void saveAllLocalIPTestsToParseOld () {
		ArrayList<HashMap<String, Object>> localStoredPhotosetStringList = getIPTestResults();
		final List<ParseObject> testsList = new ArrayList <ParseObject>();
		
		for (HashMap<String, Object> hashMapIP :localStoredPhotosetStringList) {
			ParseObject ipLocation = createIPParseObject (hashMapIP);
			if (ipLocation != null) {
				testsList.add (ipLocation);
			}
		}
		
		// With nothing to send, no request is made and the store is left as it is, including any
		// entries that lack an IP.
		if (testsList.size() > 0) {
			ParseObject.saveAllInBackground(testsList, new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {		
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save: " + testsList.size());
						createAnalyticsEvent.dispatchHits();
						clearIPTestResults();
					}
					else {
						createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save Failed: " + testsList.size());
						createAnalyticsEvent.dispatchHits();
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when more than 600000 ms have passed since "LastSaveToServer". With no
	 * stored time the default 0 makes the first check true. Example: 599999 ms after the last save
	 * gives false, and 600001 ms gives true.
	 */
	private boolean performTimePassedChecksSaveToServer() {
        long currentTime = System.currentTimeMillis();
		SharedPreferences sharedPref = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE);
		long lastDate = sharedPref.getLong("LastSaveToServer", 0);
        long timePassed = currentTime - lastDate;
        if (timePassed > 600000) { //10 minutes
			return true;
        }
        else return false;

    }
	
	/**
	 * The timestamp is written before the send, so a failed send also blocks any further attempt
	 * for ten minutes. The post runs on the calling thread.
	 */
	public void saveAllLocalIPTestsToServer() {
		if (!performTimePassedChecksSaveToServer()) {
			return;
		}
		else {
			SharedPreferences sharedPref = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE);
			sharedPref.edit().putLong("LastSaveToServer", System.currentTimeMillis()).apply();
		}
		ArrayList<HashMap<String, Object>> localStoredPhotosetStringList = getIPTestResults();
		JSONArray testsArray = new JSONArray();
		
		// Entries without an IP are left out of the array, but they are still removed when the
		// store is cleared after a successful post.
		for (HashMap<String, Object> hashMapIP :localStoredPhotosetStringList) {
			JSONObject ipLocation = createIPServerObject (hashMapIP);
			if (ipLocation != null) {
				testsArray.put (ipLocation);
			}
		}
		
		if (testsArray.length() > 0) {
			ServerRequests serverRequests = new ServerRequests ();
			boolean savedIPTests = serverRequests.sendJSONArryViaPostForIPServer("https://api.ipservice.example/ip", testsArray, 10000);

			// Only a successful post clears the store. On failure the tests stay stored, and the
			// failure is logged with the number of entries.
			if (savedIPTests) {
				clearIPTestResults();
			}
			else {
				createAnalyticsEvent.createEvent(R.string.AnalyticsCategoryIPLocationService, "SaveIPLocationTest", "Save Failed: " + testsArray.length());
				createAnalyticsEvent.dispatchHits();
			}
		}
	}

    /**
     * Maps the stored keys to the server's names, for example Altitude to height, Android to os
     * and IPType to type. It returns null when there is no IP. osType is always "Android", and
     * deviceId comes from the "UUID" entry in the Statistics preferences when that entry exists.
     */
    private JSONObject createIPServerObject (HashMap<String, Object> hashMapforIPParse) {
        JSONObject jsonObject = null;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (hashMapforIPParse.get("IP") != null) {

            if (hashMapforIPParse.get("AppType") != null) hashMap.put("app", hashMapforIPParse.get("AppType"));
            if (hashMapforIPParse.get("Connection") != null) hashMap.put("connectionType", hashMapforIPParse.get("Connection"));
            if (hashMapforIPParse.get("ConnectionSub") != null) hashMap.put("connectionSub", hashMapforIPParse.get("ConnectionSub"));
            if (hashMapforIPParse.get("Carrier") != null) hashMap.put("carrier", hashMapforIPParse.get("Carrier"));
            if (hashMapforIPParse.get("IP") != null) hashMap.put("IP", hashMapforIPParse.get("IP"));
            if (hashMapforIPParse.get("IPType") != null) hashMap.put("type", hashMapforIPParse.get("IPType"));
            if (hashMapforIPParse.get("SSID") != null) hashMap.put("ssid", hashMapforIPParse.get("SSID"));
            if (hashMapforIPParse.get("BSSID") != null) hashMap.put("bssid", hashMapforIPParse.get("BSSID"));
            if (hashMapforIPParse.get("InternalIP") != null) hashMap.put("internalIP", hashMapforIPParse.get("InternalIP"));
            if (hashMapforIPParse.get("Latitude") != null) hashMap.put("latitude", hashMapforIPParse.get("Latitude"));
            if (hashMapforIPParse.get("Longitude") != null) hashMap.put("longitude", hashMapforIPParse.get("Longitude"));
            if (hashMapforIPParse.get("Accuracy") != null) hashMap.put("accuracy", hashMapforIPParse.get("Accuracy"));
            if (hashMapforIPParse.get("Altitude") != null) hashMap.put("height", hashMapforIPParse.get("Altitude"));
            if (hashMapforIPParse.get("TestDate") != null) hashMap.put("date", hashMapforIPParse.get("TestDate"));
            if (hashMapforIPParse.get("Device") != null) hashMap.put("device", hashMapforIPParse.get("Device"));
            if (hashMapforIPParse.get("Android") != null) hashMap.put("os", hashMapforIPParse.get("Android"));

            hashMap.put("osType", "Android");

            if (context.getSharedPreferences ("Statistics", Context.MODE_PRIVATE).getString("UUID", null) != null) hashMap.put("deviceId", context.getSharedPreferences ("Statistics", Context.MODE_PRIVATE).getString("UUID", null));
            if (hashMapforIPParse.get("adId") != null) hashMap.put("adId", hashMapforIPParse.get("adId"));
            if (hashMapforIPParse.get("version") != null) hashMap.put("version", hashMapforIPParse.get("version"));

            jsonObject = new JSONObject(hashMap);
        }
        return jsonObject;
    }

    /**
     * Receivers listen for action "SaveToParse" and read the map from the "ParseUpdates" extra.
     * LocalBroadcastManager delivers it only inside this app's process.
     */
    private void sendParseBroadcastAfterTest(HashMap<String, Object> ParseData) {
        Intent intent = new Intent("SaveToParse");
        intent.putExtra("ParseUpdates", ParseData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This uses the same action as after a test. The ParseState extra "TorvoDorSaved" tells the
     * two apart.
     */
    private void sendParseBroadcastAfterSpotSaved() {
        Intent intent = new Intent("SaveToParse");
        intent.putExtra("ParseState", "TorvoDorSaved");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
