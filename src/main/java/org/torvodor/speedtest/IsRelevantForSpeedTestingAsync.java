package org.torvodor.speedtest;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.torvodor.speedspotapi.R;
import org.torvodor.speedspotapi.SpeedTestAPIExtras;
import org.torvodor.support.ServerRequests;

/**
 * Asks the wificheck endpoint off the main thread whether this SSID at this position should be
 * tested. The callback gets the server's "check" flag, or false on any failure.
 */
public class IsRelevantForSpeedTestingAsync extends AsyncTask<String, Object, Boolean> {

	Context context; String ssid, testType;
	Double latitude, longitude, accuracy;
	private SpeedTestAPIExtras.OnShouldSpeedTestBePerformed callback;
	List<Integer> hotelIds;

	public IsRelevantForSpeedTestingAsync(Context context, SpeedTestAPIExtras.OnShouldSpeedTestBePerformed callback, String ssid, double latitude, double longitude, double accuracy, List<Integer> hotelIds, String testType){
		this.callback = callback;
		this.ssid = ssid;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.hotelIds = hotelIds;
		this.context = context;
		this.testType = testType;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Needs an SSID and a full position. A position of exactly 0,0 counts as no fix and
		// returns false without a request.
		if(ssid != null){ if(latitude != null && longitude != null && accuracy != null){ if(!(latitude.doubleValue() == longitude.doubleValue() && latitude == 0)){
			try{
				//The JSON object with all the data that will be sent to the API.
				JSONObject jObject = new JSONObject();
				jObject.put("ssid", ssid);
				jObject.put("lat", latitude);
				jObject.put("lon", longitude);
				// Accuracy is sent truncated to a whole number, e.g. 12.7 becomes 12.
				jObject.put("hAccuracy", accuracy.intValue());
				String appIdentifier = new Identifier().appIdentifier(context);
				if(appIdentifier != null){
					jObject.put("provider", appIdentifier);
				}
				if(testType != null){
					jObject.put("testType", testType);
				}
				// Null entries are dropped. If none remain, the key is left out, so an empty list
				// and a null list send the same body.
				if(hotelIds != null){
					JSONArray idArray = new JSONArray();
					for(Integer id : hotelIds){
						if(id != null){
							idArray.put(id);
						}
					}
					if(idArray.length() > 0){
						jObject.put("hotelIds", idArray);
					}
				}

				//Obtaining the full link to the API.
				String url = String.format(Locale.ENGLISH, "%s/wificheck",io.neun.ApiBase.url(context, context.getResources().getString(R.string.API_URL)));
				//Send the JSON object to the API and waiting for the JSON response.
				String response = new ServerRequests().postJsonRequestWithResponse(url, 10000, jObject);
				//If the response was null then something went wrong. Returning a false result.
				if(response != null){
					//Convert the server response string to a JSON object.
					JSONObject jsonObject = new JSONObject(response);
					// Only a present and true "check" counts. A non-boolean value makes the cast
					// throw, which is caught below as false.
					if(jsonObject.has("check")) if((Boolean)jsonObject.get("check") == true){
						//Get the testing ID from the server and save it locally.
						if(jsonObject.has("wificheckId")){
							// The check ID is stored for this SSID only on a positive answer, and
							// only when the server sent one.
							new HotelIds().setLastCheckId(context, jsonObject.getInt("wificheckId"), ssid);
						}
						return true;
					}
				}
				return false;
			}catch(Exception e){
				// Network, JSON and cast errors all end as false rather than propagating.
				return false;
			}
		}}}
		return false;
	}
	@Override
	protected void onPostExecute(Boolean result){
		// doInBackground never returns null here; a null result would still be reported as false.
		if(result != null){
			if(callback != null){
				callback.onResult(result);
			}
		}else{
			if(callback != null){
				callback.onResult(false);
			}
		}
	}
}
