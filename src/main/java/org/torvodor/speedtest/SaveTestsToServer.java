/*
 * Turns speed-spot details, finished speed tests and queued IP tests into JSON and posts them to
 * the API. IP tests are first stored with saveIPTestLocaly as a Gson list in the
 * "IPTestLocalStore" preferences. saveAllLocalIPTestsToServer sends that list as one array at most
 * once per ten minutes, using a timestamp kept in "IPLocationTests", and empties the store after a
 * successful send. addTorvoDor posts a spot on a new thread. saveSpeedTest posts on the caller's
 * thread; when asked, it also writes the server id back into the test, adds it to history and
 * updates statistics. Both send a "SaveToServer" local broadcast when done.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.support.ServerRequests;
import org.torvodor.support.User;

/**
 * Builds JSON payloads for speed spots, speed tests and batched IP tests and posts them to the
 * API base (ApiBase, the API_URL resource where unset).
 */
public class SaveTestsToServer{
	/**
	 * Used for preferences, string resources and local broadcasts, so it must stay valid for as
	 * long as this object is used.
	 */
	private Context context;
	
	/**
	 * Serializes and parses the queued IP-test list.
	 */
	Gson gson = new Gson();
	
	public SaveTestsToServer(Context context){
		this.context = context;
	}
	
	/**
	 * Reads the queued IP tests, or returns an empty list when nothing has been stored yet. Gson
	 * parses untyped numbers into Double, so numeric entries come back as Double rather than their
	 * original type.
	 */
	private ArrayList<HashMap<String, Object>>loadLocalIPTests(){
		SharedPreferences settings = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		String ipTestsJSON = settings.getString("IPTests", null);
		ArrayList<HashMap<String, Object>> ipTests = new ArrayList<HashMap<String, Object>>();
		if(ipTestsJSON != null){
			Type type = new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType();
			ipTests = gson.fromJson(ipTestsJSON, type);
		}
		return ipTests;
	}
	
	/**
	 * A missing timestamp reads as 0, so the first call always passes. For example, a last save at
	 * time t is due again at t+600001 ms but not at exactly t+600000 ms.
	 */
	private boolean isTimeToSaveToServer(){
		SharedPreferences settings = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE);
		
		long currentTime = System.currentTimeMillis();
		Long previousTime = settings.getLong("LastSaveToServer", 0);
		if(currentTime - previousTime > 10 * 60 * 1000){
			return true;
		}
		return false;
	}
	
	/**
	 * The string extra lets receivers of the shared "SaveToServer" action tell a saved spot apart
	 * from a saved speed test.
	 */
	private void notifyTorvoDorSaved(){
		Intent intent = new Intent("SaveToServer");
		intent.putExtra("TorvoDorSaved", "TorvoDorSaved");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * Copies the known keys of the spot into the server's field names and skips null values. The
	 * value under "Location" must be an android Location, or the cast throws. The method returns
	 * before the request finishes.
	 */
	public void addTorvoDor(HashMap<String, Object> torvodor, Integer testId){
		Map<String, Object> map = new HashMap<>();
		if(torvodor.get("SpotId") != null){map.put("id", torvodor.get("SpotId"));}
		if(torvodor.get("Name") != null){map.put("name", torvodor.get("Name"));}
		if(torvodor.get("Venue") != null){map.put("venue", torvodor.get("Venue"));}
		if(torvodor.get("FreeOrPaid") != null){map.put("cost", torvodor.get("FreeOrPaid"));}
		if(torvodor.get("Security") != null){map.put("security", torvodor.get("Security"));}
		if(torvodor.get("Location") != null){
			Location location = (Location) torvodor.get("Location");
			map.put("latitude", location.getLatitude());
			map.put("longitude", location.getLongitude());
		}
		// An empty or blank-cased empty password is left out instead of being sent as "".
		if(torvodor.get("Password") != null && ((String) torvodor.get("Password")).equalsIgnoreCase("") == false){map.put("password", torvodor.get("Password"));}
		if(User.loggedIn(context)){
			map.put("userId", User.getUserId(context));
		}
		if(testId != null){map.put("testId", testId);}
		if(torvodor.get("HotelID") != null){map.put("hotelId", torvodor.get("HotelID"));}
		
		Identifier identifier = new Identifier();
		String provider = identifier.appIdentifier(context);
		if(provider != null){map.put("provider", provider);}
		
		final JSONObject jsonObject = new JSONObject(map);
		
		String url = String.format(Locale.ENGLISH, "%s/spot", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));
		// The broadcast is sent once the post returns, and the response is ignored, so listeners
		// are notified even when the request failed.
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				ServerRequests serverRequests = new ServerRequests();
				serverRequests.postJsonRequestWithResponse(url, 10000, jsonObject);			
				notifyTorvoDorSaved();
			}});
		thread.start();
	}
	
	/**
	 * Counts the queue by parsing the whole stored list.
	 */
	public int numberIPTestResults(){
		return loadLocalIPTests().size();
	}
	
	/**
	 * Does nothing if the last attempt was under ten minutes ago.
	 */
	public void saveAllLocalIPTestsToServer(){
		if(isTimeToSaveToServer()){
			
			SharedPreferences settings = context.getSharedPreferences("IPLocationTests", Context.MODE_PRIVATE);
			// The timestamp is written before the upload, so a failed upload is not retried until
			// the next ten-minute window.
			settings.edit().putLong("LastSaveToServer", System.currentTimeMillis()).apply();
			
			ArrayList<HashMap<String, Object>> ipTests = loadLocalIPTests();
			
			JSONArray jsonArray = new JSONArray();
			// Entries without an "IP" value make buildIPJson return null and are left out of the
			// array.
			for(HashMap<String, Object> ipTest : ipTests){
				JSONObject jsonObject = buildIPJson(ipTest);
				if(jsonObject != null){
					jsonArray.put(jsonObject);
				}
			}
			
			if(jsonArray.length()>0){
				String url = String.format(Locale.ENGLISH, "%s/ip", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));
				ServerRequests serverRequests = new ServerRequests();
				boolean success = serverRequests.sendJSONArryViaPostForIPServer(url, jsonArray, 10000);
				// Only a successful send clears the store, and clearing removes every queued
				// entry, including those skipped for lacking an IP. After a failure the queue is
				// kept for the next window.
				if(success){
					clearLocalIPTests();
				}
			}
		}
	}
	
	/**
	 * Read-modify-write of the whole list: the list is loaded, the new test is appended, and the
	 * full JSON is stored again with apply(), which writes in the background.
	 */
	public void saveIPTestLocaly(HashMap<String, Object>ipTest){
		ArrayList<HashMap<String, Object>> ipTests = loadLocalIPTests();
		ipTests.add(ipTest);
		String ipTestsJSON = gson.toJson(ipTests);
		
		SharedPreferences localData = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		localData.edit().putString("IPTests", ipTestsJSON).apply();
	}
	
	/**
	 * Nothing is built or sent unless Ping, Download and Upload are all present. The passed map is
	 * also changed: provider, histograms, durations, userId and the server id are written into it,
	 * so the history entry and the broadcast carry them.
	 */
	public void saveSpeedTest(HashMap<String, Object>speedTest, boolean includeNetworkData){
		Map<String, Object> map = new HashMap<>();
		if(speedTest.get("Ping") != null && speedTest.get("Download") != null && speedTest.get("Upload") != null){
		
			Identifier identifier = new Identifier();
			String provider = identifier.appIdentifier(context);
			if(provider != null){
				map.put("provider", provider);
				speedTest.put("provider", provider);
			}
		
			if(speedTest.get("TestType") != null){map.put("testType", speedTest.get("TestType"));}
			if(speedTest.get("ConnectionSub") != null){map.put("connectionSub", speedTest.get("ConnectionSub"));}
			if(speedTest.get("SignalStrength") != null){map.put("signalStrength", speedTest.get("SignalStrength"));}
		
			// "Cellular" and "cell" both map to connectionType "cell". For this type only the
			// internal IP is added from the network fields.
			if(speedTest.get("Connection") != null && (((String) speedTest.get("Connection")).equalsIgnoreCase("Cellular") || ((String) speedTest.get("Connection")).equalsIgnoreCase("cell"))){ //Cellular only
			
				map.put("connectionType", "cell");
			
				if(speedTest.get("InternalIP") != null){map.put("internalIp", speedTest.get("InternalIP"));}
			
			}else if(speedTest.get("Connection") != null && ((String) speedTest.get("Connection")).equalsIgnoreCase("WiFi")){
				map.put("connectionType", "wifi");
			
				if(speedTest.get("SSID") != null){
					map.put("ssid", speedTest.get("SSID"));
				
					// A recorded check id for this SSID is attached as wificheckId when HotelIds
					// returns one.
					HotelIds hotelIds = new HotelIds();
					Integer wifiCheckId = hotelIds.lastCheckId(context, (String) speedTest.get("SSID"));
					if(wifiCheckId != null){
						map.put("wificheckId", wifiCheckId);
					}
				}
				if(speedTest.get("InternalIP") != null){map.put("internalIp", speedTest.get("InternalIP"));}
				if(speedTest.get("BSSID") != null){map.put("bssid", speedTest.get("BSSID"));}
				if(speedTest.get("EncryptionType") != null){map.put("encryptionType", speedTest.get("EncryptionType"));}
			
			}else if(speedTest.get("Connection") != null && ((String) speedTest.get("Connection")).equalsIgnoreCase("Ethernet")){
			
				map.put("connectionType", "ethernet");
				
				if(speedTest.get("InternalIP") != null){map.put("internalIp", speedTest.get("InternalIP"));}
				if(speedTest.get("BSSID") != null){map.put("bssid", speedTest.get("BSSID"));}
			
			}else{ //Other or unknown connection type
				if(speedTest.get("InternalIP") != null){map.put("internalIp", speedTest.get("InternalIP"));}
				if(speedTest.get("BSSID") != null){map.put("bssid", speedTest.get("BSSID"));}
				if(speedTest.get("Connection") != null){map.put("connectionType", speedTest.get("Connection"));}
				if(speedTest.get("EncryptionType") != null){map.put("encryptionType", speedTest.get("EncryptionType"));}
				if(speedTest.get("SSID") != null){map.put("ssid", speedTest.get("SSID"));}
			}
			if(speedTest.get("Carrier") != null){map.put("carrier", speedTest.get("Carrier"));}
			if(speedTest.get("Ping") != null){map.put("ping", speedTest.get("Ping"));}
			if(speedTest.get("Download") != null){map.put("download", speedTest.get("Download"));}
			if(speedTest.get("downloadedData") != null){map.put("downloadedData", speedTest.get("downloadedData"));}
			// The histogram and duration are also copied into speedTest under lowercase keys so
			// that the history and broadcast copies carry them too.
			if(speedTest.get("DownloadHistogram") != null){
				map.put("downloadHistogram", (ArrayList) speedTest.get("DownloadHistogram"));
				speedTest.put("downloadHistogram", (ArrayList) speedTest.get("DownloadHistogram"));
			}
			if(speedTest.get("downloadDuration") != null){
				map.put("downloadDuration", speedTest.get("downloadDuration"));
				speedTest.put("downloadDuration", speedTest.get("downloadDuration"));
			}
			if(speedTest.get("Upload") != null){map.put("upload", speedTest.get("Upload"));}
			if(speedTest.get("uploadedData") != null){map.put("uploadedData", speedTest.get("uploadedData"));}
			if(speedTest.get("UploadHistogram") != null){
				map.put("uploadHistogram", (ArrayList) speedTest.get("UploadHistogram"));
				speedTest.put("uploadHistogram", (ArrayList) speedTest.get("UploadHistogram"));
			}
			if(speedTest.get("uploadDuration") != null){
				map.put("uploadDuration", speedTest.get("uploadDuration"));
				speedTest.put("uploadDuration", speedTest.get("uploadDuration"));
			}
			if(speedTest.get("IP") != null){map.put("ip", speedTest.get("IP"));}
			if(speedTest.get("IPType") != null){map.put("ipType", speedTest.get("IPType"));}
			if(speedTest.get("ISP_json") != null){map.put("isp", speedTest.get("ISP_json"));}
		
			if(speedTest.get("Location") != null){
				Location location = (Location) speedTest.get("Location");
				map.put("latitude", location.getLatitude());
				map.put("longitude", location.getLongitude());
				map.put("accuracy", location.getAccuracy());
			
				// The coordinates are stored as floats. Any exception while storing them is
				// swallowed so it cannot stop the upload.
				try{
					GetLastSavedLocation gll = new GetLastSavedLocation();
					gll.setLastLocation(context, Double.valueOf(location.getLatitude()).floatValue(), Double.valueOf(location.getLongitude()).floatValue());
				}catch(Exception e){
					//Failures while caching the location are ignored
				}
			}
			if(speedTest.get("ISOTestDate") != null){map.put("testDate", speedTest.get("ISOTestDate"));}
			if(speedTest.get("Device") != null){map.put("device", speedTest.get("Device"));}
			map.put("os", "Android");
			if(speedTest.get("Android") != null){map.put("osVersion", speedTest.get("Android"));}
			if(speedTest.get("versionString") != null){map.put("version", speedTest.get("versionString"));}
		
			// userId is attached only for network-data saves by a logged-in user, while uuid is
			// always sent.
			if(includeNetworkData == true && User.loggedIn(context)){
				map.put("userId", User.getUserId(context));
				speedTest.put("userId", User.getUserId(context));
			}
			if(speedTest.get("ServerID") != null){map.put("serverId", speedTest.get("ServerID"));}
		
			if(speedTest.get("netInfo") != null){map.put("netInfo", speedTest.get("netInfo"));}
			if(speedTest.get("cellStats") != null){map.put("cellStats", speedTest.get("cellStats"));}
			map.put("uuid", User.getUuid(context));
		
			final JSONObject jsonObject = new JSONObject(map);

            String url = String.format(Locale.ENGLISH, "%s/api/test", io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));

			//Save data to server
			ServerRequests serverRequests = new ServerRequests();
			// The request runs on the calling thread. The response text is used only in the
			// includeNetworkData branch below.
			String result = serverRequests.postJsonRequestWithResponse(url, 10000, jsonObject);
			
			if(includeNetworkData){ //Put the ID in and save to history
				// A null response or one that cannot be parsed leaves the test without an id, but
				// it is still added to history and broadcast.
				if (result != null){
					try {
						final JSONObject jObj = new JSONObject(result) ;
						speedTest.put("databaseId", jObj.get("id"));
						speedTest.put("SpeedTestID", jObj.get("id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				SpeedTestHistory testHistory = new SpeedTestHistory();
				testHistory.addSpeedTestToHistory(speedTest, context);
				
				//Increment statistics on SuccessfulTestsSaved
				if(context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).contains("SuccessfulTestsSaved")){
					context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("SuccessfulTestsSaved", context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessfulTestsSaved", 0) + 1).apply();
				}else{
					context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).edit().putInt("SuccessfulTestsSaved", context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getInt("SuccessfulTests", 0)).apply();
				}
				
			
				//Notify listeners
				notifySpeedTestSaved(speedTest);
			}
		}
	}
	
	/**
	 * Removes every key in the "IPTestLocalStore" preferences, not only "IPTests".
	 */
	private void clearLocalIPTests(){
		SharedPreferences settings = context.getSharedPreferences("IPTestLocalStore", Context.MODE_PRIVATE);
		settings.edit().clear().apply();
	}
	
	/**
	 * Returns null when the test has no "IP", which tells the caller to skip it. Otherwise it maps
	 * the present keys to server names, for example Altitude becomes "height" and the Android
	 * version becomes "os".
	 */
	private JSONObject buildIPJson(HashMap<String, Object> ipTest){
		JSONObject jsonObject = null;
		Map<String, Object> map = new HashMap<>();
		
		if(ipTest.get("IP") != null){
			if(ipTest.get("AppType") != null){map.put("app", ipTest.get("AppType"));}
			if(ipTest.get("Connection") != null){map.put("connectionType", ipTest.get("Connection"));}
			if(ipTest.get("ConnectionSub") != null){map.put("connectionSub", ipTest.get("ConnectionSub"));}
			if(ipTest.get("Carrier") != null){map.put("carrier", ipTest.get("Carrier"));}
			if(ipTest.get("IP") != null){map.put("IP", ipTest.get("IP"));}
			if(ipTest.get("IPType") != null){map.put("type", ipTest.get("IPType"));}
			if(ipTest.get("SSID") != null){map.put("ssid", ipTest.get("SSID"));}
			if(ipTest.get("BSSID") != null){map.put("bssid", ipTest.get("BSSID"));}
			if(ipTest.get("InternalIP") != null){map.put("internalIP", ipTest.get("InternalIP"));}
			if(ipTest.get("Latitude") != null){map.put("latitude", ipTest.get("Latitude"));}
			if(ipTest.get("Longitude") != null){map.put("longitude", ipTest.get("Longitude"));}
			if(ipTest.get("Accuracy") != null){map.put("accuracy", ipTest.get("Accuracy"));}
			if(ipTest.get("Altitude") != null){map.put("height", ipTest.get("Altitude"));}
			if(ipTest.get("ISOTestDate") != null){map.put("date", ipTest.get("ISOTestDate"));}
			if(ipTest.get("Device") != null){map.put("device", ipTest.get("Device"));}
			if(ipTest.get("Android") != null){map.put("os", ipTest.get("Android"));}
			map.put("osType", "Android");
			// deviceId is sent only if a UUID has been stored under the "Statistics" preferences.
			if(context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null) != null){map.put("deviceId", context.getSharedPreferences("Statistics", Context.MODE_PRIVATE).getString("UUID", null));}
			if(ipTest.get("adId") != null){map.put("adId", ipTest.get("adId"));}
			if(ipTest.get("version") != null){map.put("version", ipTest.get("version"));}
			
			jsonObject = new JSONObject(map);
		}
		return jsonObject;
	}
	
	private void notifySpeedTestSaved(HashMap<String, Object>speedTest){
		Intent intent = new Intent("SaveToServer");
		// The whole test map goes into the intent as a Serializable extra.
		intent.putExtra("SpeedTestSaved", speedTest);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
