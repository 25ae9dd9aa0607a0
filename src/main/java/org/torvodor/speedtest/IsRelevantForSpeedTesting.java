/*
 * Decides asynchronously whether a speed test should run on the current WiFi network. The callback
 * gets false at once if location permission, the location setting, Google Play Services or an SSID
 * is missing. Otherwise the last known location is fetched, and the SSID, coordinates, accuracy
 * and hotel ids go to IsRelevantForSpeedTestingAsync, which reports the server's answer. Each
 * failure path calls the callback only when it is non-null.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import org.torvodor.locationservices.GetLastKnownLocation;
import org.torvodor.locationservices.LocationPermissions;
import org.torvodor.speedspotapi.SpeedTestAPIExtras;

public class IsRelevantForSpeedTesting {

	/**
	 * From KitKat on, location counts as enabled when LOCATION_MODE is anything but off; on older
	 * releases, when the allowed-providers string is non-empty.
	 */
	private static boolean isLocationEnabled(Context context){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			try{
				int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				if(mode == Settings.Secure.LOCATION_MODE_OFF){
					return false;
				}else{
					return true;
				}
			}catch(Settings.SettingNotFoundException e){
				e.printStackTrace();
				// An unreadable setting counts as enabled, so this check does not block the test.
				return true;
			}
		}else{
			try {
				return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
	}

	private boolean isPlayServicesAvailable(Context context){
		int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		return state == ConnectionResult.SUCCESS;
	}

	/*
	* Result will be sent through the Callback (onResult).
	*/
	public void isRelevantForSpeedTesting(final Context context, final List<Integer> hotelIds, final SpeedTestAPIExtras.OnShouldSpeedTestBePerformed callback){
		// The checks short-circuit left to right, so Play Services is queried only after
		// permission and the location setting pass.
		if(new LocationPermissions().permissionsGranted(context) && isLocationEnabled(context) && isPlayServicesAvailable(context)){
			final String ssid = new NetworkInformation(context).getCurrentSSID();
			// getCurrentSSID returns null whenever the connection is not WiFi, so any other
			// connection ends here with false.
			if(ssid != null){
				//Get the last known location to send along with the check.
				new GetLastKnownLocation(context, true, new GetLastKnownLocation.OnLocation() {
					@Override
					public void onLocation(Location location) {
						if(location != null){
							new IsRelevantForSpeedTestingAsync(context, callback, ssid, location.getLatitude(), location.getLongitude(), location.getAccuracy(), hotelIds, "manual").execute("");
						}else{
							if(callback != null){
								callback.onResult(false);
							}
						}
					}

					@Override
					public void connectionFailed() {
						if(callback != null){
							callback.onResult(false);
						}
					}
				});

			}else{
				if(callback != null){
					callback.onResult(false);
				}
			}
		}else{
			if(callback != null){
				callback.onResult(false);
			}
		}
	}



}
