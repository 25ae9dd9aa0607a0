/*
 * Builds one map of connection, device, app and time details merged over the results a caller
 * passes in. getGeneralInformation copies those results, adds what NetworkInformation reports
 * about the connection, and then adds only the network details that fit that connection type. The
 * private helpers read the app label, version, stored advertising ID and the key management of the
 * current Wi-Fi network. getVersionAsFloat and getWifiEncryptionType catch their own errors and
 * fall back to 0.0f or null, while getAppLabel lets errors propagate. Every lookup uses the
 * context given to the constructor.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class GeneralSpeedTestInformation {

    /**
     * Context kept from construction and passed to every helper and NetworkInformation call in
     * getGeneralInformation.
     */
    private Context appContext;

    public GeneralSpeedTestInformation(Context context) {
        appContext = context;
    }

    private static String getAppLabel(Context context) {
        // Resolves the label through its string resource id; nothing is caught here, so a failed
        // lookup propagates out of getGeneralInformation.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    private String getAdvertisingId(Context context) {
        String advertisingID = null;
        if (context != null) {
            // Null when the context is null or nothing was ever stored under this key in the
            // "Infos" preferences.
            advertisingID = context.getSharedPreferences("Infos", Context.MODE_PRIVATE).getString("AdvertisingID", null);
        }
        return advertisingID;
    }

    private String getVersionName(Context context) throws
            PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
    }

    /**
     * Turns a version name into a float by keeping only the first dot: "2.1.3" becomes "2-1-3",
     * splits into three parts and is rebuilt as "2.13"; "2.1" splits into two parts and parses as
     * is. A missing package, a null name or an unparsable result gives 0.0f.
     */
    private Float getVersionAsFloat(Context context) {
        Float version = 0.0f;
        try {
            String versionString = getVersionName(context);
            if (versionString == null) {
                return version;
            }
            //replacing dots
            String versionStringHelp = versionString.replace(".", "-");
            String[] versionStringSplit = versionStringHelp.split("-");
            //check if we have more than one dot, keep only the first one
            if (!versionString.equalsIgnoreCase(versionStringHelp) && versionStringSplit.length > 2) {
                versionString = versionStringSplit[0] + ".";
                for (int i = 1; i < versionStringSplit.length; i++) {
                    versionString = versionString + versionStringSplit[i];
                }
            }

            version = Float.parseFloat(versionString);
        } catch (PackageManager.NameNotFoundException nnfe) {
            //do nothing
        } catch (NumberFormatException nfe) {
            //do nothing
        }
        return version;
    }

    private String getWifiEncryptionType(Context context) {
        try {
            String encryptionType = null;
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            if (wifiMgr != null) {
                wifiInfo = wifiMgr.getConnectionInfo();
            }
            if (wifiInfo != null && wifiMgr != null) {
                ArrayList<WifiConfiguration> results = new ArrayList<>();
                if (wifiMgr.getConfiguredNetworks() != null) {
                    for (WifiConfiguration configuration : wifiMgr.getConfiguredNetworks()) {
                        // Every saved configuration whose SSID equals the connected one is
                        // collected, since more than one entry can share an SSID.
                        if (configuration != null && configuration.SSID != null && configuration.SSID.equals(wifiInfo.getSSID())) {
                            results.add(configuration);
                        }
                    }
                }
                WifiConfiguration wificonfig = null;
                // One match is used directly; with several, the one with the connected network id
                // wins, otherwise the last; with none, the result stays null.
                if (results.size() == 1) {
                    wificonfig = results.get(0);
                } else if (results.size() > 1) {
                    for (WifiConfiguration result : results) {
                        if (result != null && result.networkId == wifiInfo.getNetworkId()) {
                            wificonfig = result;
                            break;
                        }
                    }
                    //no matching network id, fall back to the last entry
                    if (wificonfig == null) {
                        wificonfig = results.get(results.size() - 1);
                    }
                }
                if (wificonfig != null && wificonfig.allowedKeyManagement != null) {
                    StringBuilder encryptionTypeBuilder = new StringBuilder();
                    // Names of all set key management bits are joined without a separator, e.g.
                    // "WPA_PSKWPA_EAP"; bits past the end of the name table are skipped, and no
                    // set bits gives an empty string, not null.
                    for (int i = 0; i < wificonfig.allowedKeyManagement.size(); i++) {
                        if (wificonfig.allowedKeyManagement.get(i) &&
                                WifiConfiguration.KeyMgmt.strings != null && i < WifiConfiguration.KeyMgmt.strings.length &&
                                WifiConfiguration.KeyMgmt.strings[i] != null) {
                            encryptionTypeBuilder.append(WifiConfiguration.KeyMgmt.strings[i]);
                        }
                    }
                    if (encryptionTypeBuilder.toString().equalsIgnoreCase("NONE")) {
                        encryptionType = "NONE";
                    } else {
                        encryptionType = "" + encryptionTypeBuilder.toString();
                    }
                }
            }
            return encryptionType;
        } catch (Exception e) {
            // Any exception while querying Wi-Fi yields null, which the caller stores as is.
            return null;
        }
    }

    public HashMap<String, Object> getGeneralInformation(HashMap<String, Object> results) {
        // The copy leaves the caller's map untouched; any key added below replaces a caller value
        // with the same name.
        HashMap<String, Object> finalResults = new HashMap<>();
        finalResults.putAll(results);
        //Check the connection type
        NetworkInformation networkInformation = new NetworkInformation(appContext);
        HashMap<String, Object> connectionTyperesult = networkInformation.getConnectionType();
        finalResults.putAll(connectionTyperesult);
        if (connectionTyperesult.get("Connection") != null) {
            //Wifi
            if (((String) connectionTyperesult.get("Connection")).equalsIgnoreCase("Wifi")) {
                //Encryption Type
                finalResults.put("EncryptionType", getWifiEncryptionType(appContext));
                //SSID
                String ssid = networkInformation.getCurrentSSID();
                if (ssid != null) {
                    finalResults.put("SSID", ssid);
                }
                //BSSID
                String bssid = networkInformation.getCurrentBSSID();
                if (bssid != null) {
                    finalResults.put("BSSID", bssid);
                }
                //Internal IP
                String internal_ip = networkInformation.internalIP(true);
                if (internal_ip != null) {
                    finalResults.put("InternalIP", internal_ip);
                }
            }
            //Cellular or Ethernet
            else if (((String) connectionTyperesult.get("Connection")).equalsIgnoreCase("Cellular") ||
                    ((String) connectionTyperesult.get("Connection")).equalsIgnoreCase("cell") ||
                    ((String) connectionTyperesult.get("Connection")).equalsIgnoreCase("Ethernet")) {
                //Internal IP
                String internal_ip = networkInformation.internalIP(true);
                if (internal_ip != null) {
                    finalResults.put("InternalIP", internal_ip);
                }
            }
        }
        //Device
        finalResults.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
        //Android Version
        finalResults.put("Android", Build.VERSION.RELEASE);
        //App-Version
        float version = getVersionAsFloat(appContext);
        // 0.0f is the helper's failure value, so "version" is omitted then, while "versionString"
        // below is still attempted.
        if (version != 0.0f) {
            finalResults.put("version", version);
        }
        //App-Version "String"
        try {
            finalResults.put("versionString", getVersionName(appContext));
        } catch (PackageManager.NameNotFoundException e) {
            // Only the missing-package case is caught; the map is then returned without
            // "versionString".
            e.printStackTrace();
        }
        //App Type, Label
        String appType = getAppLabel(appContext);
        finalResults.put("AppType", appType);
        //Advertising ID
        String advertisingId = getAdvertisingId(appContext);
        if (advertisingId != null) {
            finalResults.put("adId", advertisingId);
        }

        //DateStrings
        //formatted to UTC
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        sdfUTC.setTimeZone(tz);
        // Each timestamp reads the clock separately, so they can differ slightly; only ISOTestDate
        // is in UTC, the two local strings use the device's default zone and locale.
        finalResults.put("ISOTestDate", sdfUTC.format(Calendar.getInstance().getTime()));
        Date date = Calendar.getInstance().getTime();
        finalResults.put("TestDate", date);
        finalResults.put("TestDateInMillis", System.currentTimeMillis());
        //TestDate in local time
        SimpleDateFormat sdfSimpleDate = new SimpleDateFormat("yyyy-MM-dd");
        finalResults.put("SimpleTestDate", sdfSimpleDate.format(date));

        //Time in local time
        SimpleDateFormat sdfSimpleTime = new SimpleDateFormat("HH:mm:ss");
        finalResults.put("Time", sdfSimpleTime.format(new Date()));
        //Carrier
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier is only added when the telephony service exists and returns a non-null operator
        // name.
        if (manager != null && manager.getNetworkOperatorName() != null) {
            finalResults.put("Carrier", manager.getNetworkOperatorName());
        }
        // Written last, so it always replaces any "Type" from the input or the connection results.
        finalResults.put("Type", "SpeedTest");
        return finalResults;
    }
}
