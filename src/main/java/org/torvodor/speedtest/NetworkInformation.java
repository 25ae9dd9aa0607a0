package org.torvodor.speedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.torvodor.support.CleanString;

/**
 * Connection queries plus per-network test stats in SharedPreferences. Each SSID gets its own
 * preferences file, named after the SSID with path separators stripped. A null SSID is therefore
 * not accepted by the per-SSID getters.
 */
public class NetworkInformation {

	Gson gson = new Gson();
	CleanString cleanString = new CleanString();

	Context context;

	public NetworkInformation(Context context){ this.context = context; }

	/**
	 * Adds network to tested networks list.
	 * The network can also be a hidden network, for which separate stats are kept.
	 */
	public void addNetworkTestResults(String SSID, boolean hidden){
		// A null SSID is ignored. Either branch updates the global last-test time, the per-SSID
		// time and count, and clears the unfinished-test flags.
		if(SSID != null){
			if(hidden){
				//Is the hidden network test new?
				if(!networkHiddenTestedBefore(cleanString.stringWithoutPathSeperators(SSID))){
					//It is a new network so we add it to the list.
					Log.d("TestNetworks","Network Added");
					addNetworkToHiddenTestedNetworks(cleanString.stringWithoutPathSeperators(SSID));
					context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putBoolean("NetworkHiddenTestedBefore", true).apply();
				}
				//Add some stats.
				context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastHiddenTestInMillis", System.currentTimeMillis()).apply();
				context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putLong("LastHiddenTestedInMillis", System.currentTimeMillis()).apply();
				// The count read here is numberOfHiddenTests, which returns the stored hidden
				// count. With 3 normal and 2 stored hidden tests, 3 is written.
				context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putInt("NumberOfHiddenTests", numberOfHiddenTests(cleanString.stringWithoutPathSeperators(SSID)) + 1).apply();
				//Set "Test Finished", which means the test isn't running now anymore.
				setTestFinished(cleanString.stringWithoutPathSeperators(SSID));
			}else{
				//Is the test new?
				if(!networkTestedBefore(cleanString.stringWithoutPathSeperators(SSID))){
					//It is a new network so we add it to the list.
					Log.d("TestNetworks","Network Added");
					// Reached only while the per-SSID "tested before" flag is unset. Writing that
					// flag right after keeps the SSID from being added to the list twice.
					addNetworkToTestedNetworks(cleanString.stringWithoutPathSeperators(SSID));
					context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putBoolean("NetworkTestedBefore", true).apply();
				}
				//Add some stats.
				context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastTestInMillis", System.currentTimeMillis()).apply();
				context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putLong("LastTestedInMillis", System.currentTimeMillis()).apply();
				context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID),Context.MODE_PRIVATE).edit().putInt("NumberOfTests", numberOfTests(cleanString.stringWithoutPathSeperators(SSID)) + 1).apply();
				//Set "Test Finished", which means the test isn't running now anymore.
				setTestFinished(cleanString.stringWithoutPathSeperators(SSID));
			}
		}
	}

	/**
	 * Adds a hidden network to the stored list of hidden networks.
	 */
	public void addNetworkToHiddenTestedNetworks(String SSID){
		String jsonList = context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).getString("AllHiddenTestedNetworks", null);
		ArrayList<String> stringsArray = new ArrayList<>();
		if(jsonList != null){
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			stringsArray = gson.fromJson(jsonList, type);
		}
		stringsArray.add(cleanString.stringWithoutPathSeperators(SSID));
		String jsonArray = gson.toJson(stringsArray);
		context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).edit().putString("AllHiddenTestedNetworks", jsonArray).apply();
	}

	/**
	 * Adds a network to the stored list of networks.
	 */
	public void addNetworkToTestedNetworks(String SSID){
		ArrayList<String> stringsArray = getTestedNetworks();
		stringsArray.add(cleanString.stringWithoutPathSeperators(SSID));
		String jsonArray = gson.toJson(stringsArray);
		context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).edit().putString("AllTestedNetworks", jsonArray).apply();
	}

	/**
	 * This method will return a readable representation of the first non-loopback IP address of the device.
	 */
	public String cellularIP(boolean useIPv4) {
		String nullAddress = "";
		try {
			// Returns the first non-loopback address of the requested family across all
			// interfaces, upper-cased. Gives "" if none is found or the lookup throws.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = addr instanceof Inet4Address;
						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								// Upper-casing happens first, so "fe80::1%wlan0" becomes
								// "FE80::1".
								int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nullAddress;
	}

	/**
	 * Simple method that checks if the current connection is cellular.
	 */
	public Boolean connectionIsCellular(){
		HashMap<String, Object> connectionInfo = getConnectionType();
		// A missing "Connection" key means not cellular. getConnectionType writes "cell";
		// "Cellular" is accepted as well.
		if((connectionInfo.get("Connection") == null)){ return false; }
		if(((String)connectionInfo.get("Connection")).equalsIgnoreCase("Cellular") || ((String)connectionInfo.get("Connection")).equalsIgnoreCase("cell")){
			return true;
		}
		return false;
	}

	/**
	 * Simple method that checks if the current connection is ethernet.
	 */
	public Boolean connectionIsEthernet(){
		HashMap<String, Object> connectionInfo = getConnectionType();
		if((connectionInfo.get("Connection") == null)){ return false; }
		if(((String)connectionInfo.get("Connection")).equalsIgnoreCase("ethernet")){
			return true;
		}
		return false;
	}

	/**
	 * Simple method that checks if the current connection is WiFi.
	 */
	public Boolean connectionIsWiFi(){
		HashMap<String, Object> connectionInfo = getConnectionType();
		if((connectionInfo.get("Connection") == null)){ return false; }
		if(((String)connectionInfo.get("Connection")).equalsIgnoreCase("wifi")){
			return true;
		}
		return false;
	}

	/**
	 * Sometimes notifications are sent multiple times, this method can prevent this.
	 * @return true if it is a duplicate
	 */
	public boolean duplicateConnectionChangeNotification(){

		// Compares the current network ID ("WiFi_<ssid>", "Cell_<carrier>" or "noConnection") with
		// the one saved by setLastConnectionChange. The same ID, case-insensitively, within 30000
		// ms counts as a duplicate. Nothing is saved here; the caller must call
		// setLastConnectionChange.
		String networkID = "noConnection";
		Boolean duplicate = false;
		if(connectionIsWiFi()){
			networkID = "WiFi_" + getCurrentSSID();
		}else if(connectionIsCellular()){
			networkID = "Cell_" + getCurrentCarrier();
		}

		String lastNetworkID = context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).getString("LastID", "");
		Long lastChangeMillis = context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).getLong("LastMillis", 0);

		if(networkID.equalsIgnoreCase(lastNetworkID)){
			if((System.currentTimeMillis() - lastChangeMillis) < 30000){
				duplicate = true;
			}
		}

		return duplicate;
	}

	/**
	 * Returns the stored cellular download limit in MB, or null if none is set.
	 */
	public Integer getCellularDataLimitDownload(Context context){
		// -1 is the "not set" marker, so a stored -1 also reads as null.
		Integer limit = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1);
		if(limit == -1){
			limit = null;
			return limit;
		}else{
			return limit;
		}
	}

	/**
	 * Returns the stored cellular upload limit in MB, or null if none is set.
	 */
	public Integer getCellularDataLimitUpload(Context context){
		Integer limit = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1);
		if(limit == -1){
			limit = null;
			return limit;
		}else{
			return limit;
		}
	}

	/**
	 * Each key is present only when that limit is set. Values are in bytes with 1 MB = 1,000,000
	 * bytes.
	 */
	public HashMap<String, Object> getCellularDataLimitsInByte(Context context){
		HashMap<String, Object> dataLimits = new HashMap<>();

		if(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1) != -1){
			Integer limit = megabytesToBytes(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularDownloadLimit", -1));
			dataLimits.put("DownloadLimit", limit );
		}

		if(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1) != -1){
			Integer limit = megabytesToBytes(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getInt("CellularUploadLimit", -1));
			dataLimits.put("UploadLimit", limit );
		}

		return dataLimits;
	}

	/**
	 * Returns a HashMap that contain some info on the connection type of the user.
	 */
	public HashMap<String, Object> getConnectionType(){

		// Keys: "Connection" ("wifi", "cell" or "ethernet"), plus "SignalStrength" (RSSI) on Wi-Fi
		// and "ConnectionSub" (subtype name) on cellular. The map is empty without a context, when
		// not connected, or for other types.
		HashMap<String, Object> connectionInfo = new HashMap<>();

		if(context != null){
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if(connManager != null) {
				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

				if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					connectionInfo.put("Connection","wifi");

					if(context != null){
						WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
						if(wifiManager != null && wifiManager.getConnectionInfo() != null) {
							// A failed RSSI read is swallowed; the map still reports wifi.
							try {
								connectionInfo.put("SignalStrength", wifiManager.getConnectionInfo().getRssi());
							} catch (Exception ex) {
							}
						}
					}

				} else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					connectionInfo.put("Connection","cell");

					connectionInfo.put("ConnectionSub",networkInfo.getSubtypeName().toString());

				} else if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
					connectionInfo.put("Connection","ethernet");
				}
			}
		}
		return connectionInfo;
	}

	/**
	 * Method for getting the current connection's BSSID.
	 * @return the BSSID of the current network
	 */
	public String getCurrentBSSID(){
		String BSSIDString = null;
		if(connectionIsWiFi()){
			try{
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				BSSIDString = wifiInfo.getBSSID();
				// Quotes are stripped as for the SSID. Null when not on Wi-Fi or when the lookup
				// throws.
				if(BSSIDString != null){
					BSSIDString = BSSIDString.replace("\"","");
				}
				return BSSIDString;
			}catch(Exception e){
				return null;
			}
		}else{
			return null;
		}

	}

	/**
	 * Method for getting the current connection's carrier's name.
	 * @return the carrier name of the current connection
	 */
	public String getCurrentCarrier(){
		TelephonyManager carrierManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "noCarrier" when there is no TelephonyManager or the operator name is null. An
		// empty name is returned as is.
		if(carrierManager != null){
			if(carrierManager.getNetworkOperatorName() != null){
				return carrierManager.getNetworkOperatorName();
			}
		}else{
			return "noCarrier";
		}
		return "noCarrier";
	}

	/**
	 * Get the default upload method for the current network.
	 */
	public int getCurrentNetworksDefaultUploadMethod(){
		// Keyed by network ID, with "noID" when neither Wi-Fi nor cellular. 0 means no default
		// stored.
		String networkID = "noID";
		if(connectionIsWiFi()){
			networkID = "WiFi_" + getCurrentSSID();
		}else if(connectionIsCellular()){
			networkID = "Cell_" + getCurrentCarrier();
		}
		return context.getSharedPreferences("NetworksDefaultUploadMethod", Context.MODE_PRIVATE).getInt(networkID, 0);
	}

	/**
	 * Method for getting the current connection's SSID.
	 * @return the SSID of the current network
	 */
	public String getCurrentSSID(){
		if(connectionIsWiFi()){
			try{
				WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Android wraps decodable SSIDs in double quotes; every quote is removed, e.g.
				// "\"Cafe\"" becomes Cafe. Null when not on Wi-Fi or the lookup throws.
				String ssidString = wifiInfo.getSSID();
				if(ssidString != null){
					ssidString = ssidString.replace("\"","");
				}
				return ssidString;
			}catch(Exception e){
				return null;
			}
		}else{
			return null;
		}

	}

	/**
	 * Gets the stored JSONString from which an array of networks tested previously is created.
	 * @return ArrayList&lt;String&gt; containing the tested SSIDs.
	 */
	public ArrayList<String> getTestedNetworks(){
		String jsonList = context.getSharedPreferences("NetworkTestGeneralSettings", Context.MODE_PRIVATE).getString("AllTestedNetworks", null);
		ArrayList<String> stringsArray = new ArrayList<>();
		// With nothing stored an empty list is returned. Callers add to it and write it back.
		if(jsonList != null){
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			stringsArray = gson.fromJson(jsonList, type);
		}
		return stringsArray;
	}

	/**
	 * This method will return a readable representation of the IP of the user.
	 */
	public String internalIP(boolean IPv4){

		// On Wi-Fi the IPv4 flag is not used; the address comes from WifiManager as dotted IPv4.
		// On cellular, interfaces are scanned as in cellularIP. Null otherwise, where cellularIP
		// gives "".
		if(context != null){
			if(connectionIsWiFi()){
				WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if(wifiManager != null){
					return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
				}
			}else if(connectionIsCellular()){
				try {
					List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface intf : interfaces) {
						List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
						for (InetAddress addr : addrs) {
							if (!addr.isLoopbackAddress()) {
								String sAddr = addr.getHostAddress().toUpperCase();
								boolean isIPv4 = addr instanceof Inet4Address;
								if (IPv4) {
									if (isIPv4)
										return sAddr;
								} else {
									if (!isIPv4) {
										int delim = sAddr.indexOf('%');
										return delim < 0 ? sAddr : sAddr.substring(0, delim);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the last time a hidden network has been tested in milliseconds.
	 */
	public Long lastHiddenTestedInMillis(String SSID){

		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getLong("LastHiddenTestedInMillis", 0);
	}

	/*
	* This method can be used for checking if the last repeating test was long enough ago, to prevent testing too often.
	*/
	public boolean lastRepeatingTestLongEnoughAgo(){
		// True once more than 20000 ms (20 s) have passed. With no test recorded the stored 0
		// makes it true.
		return (System.currentTimeMillis() - lastSuccessfulRepeatingTest()) > (20000);
	}

	/*
	* The last time the user did a repeating test.  A repeating test is for example the proces of performing a speed test whenever the network changes.
	*/
	public Long lastSuccessfulRepeatingTest(){
		return context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).getLong("LastSuccessfulRepeatingTest", 0);
	}

	/**
	 * Returns the last time any network has been tested in milliseconds.
	 */
	public Long lastTestInMillis(){

		return context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).getLong("LastTestInMillis", 0);
	}

	/**
	 * Returns the last time SSID has been tested in milliseconds.
	 */
	public Long lastTestedInMillis(String SSID){

		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getLong("LastTestedInMillis", 0);
	}

	/**
	 * Returns if a hidden network has been tested before.
	 */
	public Boolean networkHiddenTestedBefore(String SSID){
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getBoolean("NetworkHiddenTestedBefore", false);
	}

	/**
	 * Returns if a network has been tested before.
	 */
	public Boolean networkTestedBefore(String SSID){
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getBoolean("NetworkTestedBefore", false);
	}

	/**
	 * Returns the number of times a hidden network has been tested before.
	 * @return An Integer containing the number of times the network has been tested.
	 */
	public int numberOfHiddenTests(String SSID){
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getInt("NumberOfHiddenTests", 0);
	}

	/**
	 * Returns the number of times SSID has been tested before.
	 * @return An Integer containing the number of times the network has been tested.
	 */
	public int numberOfTests(String SSID){
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getInt("NumberOfTests", 0);
	}

	/*
	* This method is for setting the cellular download test limit in megabytes.
	*/
	public void setCellularDataLimitDownloadMB(Context context, int limit){
		if(context != null){
			context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("CellularDownloadLimit", limit).apply();
		}
	}

	/*
	* This method is for setting the cellular upload test limit in megabytes.
	*/
	public void setCellularDataLimitUploadMB(Context context, int limit){
		if(context != null){
			context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putInt("CellularUploadLimit", limit).apply();
		}
	}

	/**
	 * Set the default upload method for the current network.
	 */
	public void setCurrentNetworksDefaultUploadMethod(int defaultUploadMethod){
		// 0 is never stored, since the getter uses 0 for "no default".
		if(defaultUploadMethod != 0){
			String networkID = "noID";
			if(connectionIsWiFi()){
				networkID = "WiFi_" + getCurrentSSID();
			}else if(connectionIsCellular()){
				networkID = "Cell_" + getCurrentCarrier();
			}
			context.getSharedPreferences("NetworksDefaultUploadMethod", Context.MODE_PRIVATE).edit().putInt(networkID, defaultUploadMethod).apply();
		}
	}

	public void setLastConnectionChange(){
		String networkID = "noConnection";
		if(connectionIsWiFi()){
			networkID = "WiFi_" + getCurrentSSID();
		}else if(connectionIsCellular()){
			networkID = "Cell_" + getCurrentCarrier();
		}

		// ID and time go in two separate edits, so a reader in between can see the new ID with the
		// old time.
		context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).edit().putString("LastID", networkID).apply();
		context.getSharedPreferences("LastConnectionChange", Context.MODE_PRIVATE).edit().putLong("LastMillis", System.currentTimeMillis()).apply();
	}

	/*
	* Save the last time the user did a repeating test.  A repeating test is for example the proces of performing a speed test whenever the network changes.
	*/
	public void setLastSuccessfulRepeatingTest(){
		context.getSharedPreferences("GeneralNetworkStats", Context.MODE_PRIVATE).edit().putLong("LastSuccessfulRepeatingTest", System.currentTimeMillis()).apply();
	}

	/**
	 * Clears the unfinished-test flags of the network.
	 */
	public void setTestFinished(String SSID){
		// After removal the getters fall back to their defaults: TestUnfinished false, WaitIfBusy
		// true.
		context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).edit().remove("TestUnfinished").apply();
		context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).edit().remove("WaitIfBusy").apply();
	}

	/**
	 * Marks the test of the network as unfinished.
	 */
	public void setTestUnfinished(String SSID, Boolean waitIfBusy){
		context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).edit().putBoolean("TestUnfinished", true).apply();
		context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).edit().putBoolean("WaitIfBusy", waitIfBusy).apply();
	}

	/**
	 * Returns whether a network should be tested or not.
	 */
	public Boolean testNetwork(String SSID){
		// A network counts as testable until a false is stored for it.
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getBoolean("TestNetwork", true);
	}

	/**
	 * Returns true if a test has been cancelled before it could finish.
	 */
	public Boolean testUnfinished(String SSID){
		if(context != null){
			return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getBoolean("TestUnfinished", false);
		}else{
			return false;
		}
	}

	/**
	 * Returns the stored WaitIfBusy flag of the network.
	 */
	public Boolean waitIfBusy(String SSID){
		return context.getSharedPreferences(cleanString.stringWithoutPathSeperators(SSID), Context.MODE_PRIVATE).getBoolean("WaitIfBusy", true);
	}

	/**
	 * This method is for converting megabytes to bytes.
	 */
	private int megabytesToBytes(int megaBytes){
		// long arithmetic: 50 MB gives 50,000,000. Above 2147 MB the result is capped at Integer.MAX_VALUE.
		return (int) Math.min(((long) megaBytes * 1000L) * 1000L, (long) Integer.MAX_VALUE);
	}

}
