/*
 * Holds one test result stored as a row of the MonitorEntry table: network identity, ping and
 * throughput figures, histograms, location, device details, date and a JSONObject of errors. Most
 * setters take an Object and assign it only when its runtime type matches, so a wrong or null
 * value never overwrites a stored one; setComment and setISP instead clear on null. Numeric
 * setters accept any Number and narrow it. Location columns are written together by setLocation
 * and read back as an android Location by getLocation; the JSONObject, list, Date and
 * SCNetworkStats columns rely on the converters in MonitorConverters.
 */
package io.neun;

import android.location.Location;
import android.os.Build;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.torvodor.speedtest.SCNetworkStats;

@Entity(tableName = "MonitorEntry")
public class HistorySample {
    /**
     * Room assigns a new key on insert when this is 0, the int default; it is unrelated to the
     * databaseId column, which only setDatabaseId writes.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "databaseId")
    public Integer databaseId;

    @ColumnInfo(name = "monitorID")
    public String monitorID;

    @ColumnInfo(name = "successful")
    public Boolean successful;

    /**
     * Stored as JSON text; toErrors turns unparsable text back into null.
     */
    @ColumnInfo(name = "errors")
    public JSONObject errors;

    @ColumnInfo(name = "ssid")
    public String ssid;

    @ColumnInfo(name = "bssid")
    public String bssid;

    @ColumnInfo(name = "ping")
    public Float ping;

    @ColumnInfo(name = "download")
    public Float download;

    @ColumnInfo(name = "upload")
    public Float upload;

    /**
     * Both histogram lists are stored as Gson JSON arrays, for example [1.5,2.0].
     */
    @ColumnInfo(name = "downloadHistogram")
    public ArrayList<Float> downloadHistogram;

    @ColumnInfo(name = "uploadHistogram")
    public ArrayList<Float> uploadHistogram;

    @ColumnInfo(name = "downloadedData")
    public Integer downloadedData;

    @ColumnInfo(name = "uploadedData")
    public Integer uploadedData;

    @ColumnInfo(name = "downloadStability")
    public Float downloadStability;

    @ColumnInfo(name = "uploadStability")
    public Float uploadStability;

    @ColumnInfo(name = "ip")
    public String ip;

    @ColumnInfo(name = "ipType")
    public String ipType;

    @ColumnInfo(name = "internalIp")
    public String internalIp;

    @ColumnInfo(name = "connectionType")
    public String connectionType;

    @ColumnInfo(name = "connectionSub")
    public String connectionSub;

    @ColumnInfo(name = "signalStrength")
    public Integer signalStrength;

    @ColumnInfo(name = "encryptionType")
    public String encryptionType;

    @ColumnInfo(name = "carrier")
    public String carrier;

    @ColumnInfo(name = "latitude")
    public Double latitude;

    @ColumnInfo(name = "longitude")
    public Double longitude;

    @ColumnInfo(name = "accuracy")
    public Float accuracy;

    @ColumnInfo(name = "altitude")
    public Double altitude;

    @ColumnInfo(name = "verticalAccuracy")
    public Float verticalAccuracy;

    @ColumnInfo(name = "speed")
    public Float speed;

    @ColumnInfo(name = "locationProvider")
    public String locationProvider;

    @ColumnInfo(name = "device")
    public String device;

    @ColumnInfo(name = "os")
    public String os;

    @ColumnInfo(name = "osVersion")
    public String osVersion;

    @ColumnInfo(name = "version")
    public String version;

    @ColumnInfo(name = "comment")
    public String comment;

    /**
     * Persisted as epoch milliseconds through dateToTimestamp, so DAO range queries compare plain
     * longs.
     */
    @ColumnInfo(name = "testDate")
    public Date testDate;

    @ColumnInfo(name = "userId")
    public Integer userId;

    @ColumnInfo(name = "monitorType")
    public String monitorType;

    @ColumnInfo(name = "deviceName")
    public String deviceName;

    @ColumnInfo(name = "serverId")
    public Integer serverId;

    @ColumnInfo(name = "provider")
    public String provider;

    @ColumnInfo(name = "localTest")
    public Boolean localTest;

    /**
     * Persisted as the string from getJsonStringExport and rebuilt with the SCNetworkStats(String)
     * constructor.
     */
    @ColumnInfo(name = "scNetworkStats")
    public SCNetworkStats scNetworkStats;

    @ColumnInfo(name = "isp")
    public String isp;

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }

    /**
     * A null or non-String argument is ignored, so this setter cannot clear a stored monitorID;
     * for example, setMonitorId(42) keeps the previous value.
     */
    public void setMonitorId(Object monitorID) { if(monitorID instanceof String) {this.monitorID = (String)monitorID; } }

    public String getMonitorID() { return monitorID; }

    /**
     * Only a Boolean is taken; a string such as "true" is ignored rather than parsed.
     */
    public void setSuccess(Object succesful) { if(succesful instanceof Boolean) { this.successful = (boolean)succesful; } }

    public Boolean isSuccess() { return successful; }

    public void setErrors(Object errors) { if(errors instanceof JSONObject) { this.errors = (JSONObject)errors; } }

    public JSONObject getErrors() { return errors; }

    public void setSsid(Object ssid) { if(ssid instanceof String) { this.ssid = (String)ssid; } }

    public String getSSID() { return ssid; }

    public void setBssid(Object bssid) { if(bssid instanceof String) { this.bssid = (String)bssid; } }

    public String getBSSID() { return bssid; }

    /**
     * Any Number is narrowed to float: an Integer 35 becomes 35.0f, and a Double keeps only about
     * seven significant digits in the field.
     */
    public void setPingTime(Object ping) { if(ping instanceof Number) { this.ping = ((Number)ping).floatValue(); } }

    public Float getPing() { return ping; }

    public void setDownload(Object download) { if(download instanceof Number) { this.download = ((Number)download).floatValue(); } }

    public Float getDownload() { return download; }

    public void setUpload(Object upload) { if(upload instanceof Number) { this.upload = ((Number)upload).floatValue(); } }

    public Float getUpload() { return upload; }

    /**
     * Only the list class is checked; element types are erased at runtime, so any ArrayList is
     * accepted and a non-Float element shows up only when it is read as Float.
     */
    public void setDownloadHistogram(Object downloadHistogram) { if(downloadHistogram instanceof ArrayList) { try {this.downloadHistogram = (ArrayList<Float>)downloadHistogram;} catch (ClassCastException e) {e.printStackTrace();} } }

    public ArrayList<Float> getDownloadHistogram() { return downloadHistogram; }

    public void setUploadHistogram(Object uploadHistogram) { if(uploadHistogram instanceof ArrayList) { try {this.uploadHistogram = (ArrayList<Float>)uploadHistogram;} catch (ClassCastException e) {e.printStackTrace();} } }

    public ArrayList<Float> getUploadHistogram() { return uploadHistogram; }

    /**
     * intValue drops the fraction, so 2.9 is stored as 2; a Long above Integer.MAX_VALUE wraps
     * under Java's narrowing rule.
     */
    public void setDownloadedData(Object dData) { if(dData instanceof Number) { this.downloadedData = ((Number)dData).intValue(); } }

    public Integer getDownloadedData() { return downloadedData; }

    public void setUploadedData(Object uData) { if(uData instanceof Number) { this.uploadedData = ((Number)uData).intValue(); } }

    public Integer getUploadedData() { return uploadedData; }

    public void setDownloadStability(Object dStab) { if(dStab instanceof Number) { this.downloadStability = ((Number)dStab).floatValue(); } }

    public Float getDownloadStability() { return downloadStability; }

    public void setUploadStability(Object uStab) { if(uStab instanceof Number) { this.uploadStability = ((Number)uStab).floatValue(); } }

    public Float getUploadStability() { return uploadStability; }

    public void setIp(Object ip) { if(ip instanceof String) { this.ip = (String)ip; } }

    public String getIp() { return ip; }

    public void setIpType(Object ipType) { if(ipType instanceof String) { this.ipType = (String)ipType; } }

    public String getIpType() { return ipType; }

    public void setInternalIp(Object int_ip) { if(int_ip instanceof String) { this.internalIp = (String)int_ip; } }

    public String getInternalIp() { return internalIp; }

    public void setConnectionType(Object conType) { if(conType instanceof String) { this.connectionType = (String)conType; } }

    public String getConnectionType() { return connectionType; }

    public void setConnectionSub(Object conSub) { if(conSub instanceof String) { this.connectionSub = (String)conSub; } }

    public String getConnectionSub() { return connectionSub; }

    /**
     * Writes signalStrength with the same int narrowing as setDownloadedData.
     */
    public void setSignal(Object sigStr) { if(sigStr instanceof Number) { this.signalStrength = ((Number)sigStr).intValue(); } }

    public Integer getSignalStrength() { return signalStrength; }

    public void setEncryptionType(Object encType) { if(encType instanceof String) { this.encryptionType = (String)encType; } }

    public String getEncryptionType() { return encryptionType; }

    public void setCarrier(Object carrier) { if(carrier instanceof String) { this.carrier = (String)carrier; } }

    public String getCarrier() { return carrier; }

    /**
     * Writes latitude alone; setLocation also writes it, together with longitude and the optional
     * location columns.
     */
    public void setLatitude(Object latitude) { if(latitude instanceof Number) { this.latitude = ((Number)latitude).doubleValue(); } }

    public Double getLatitude() { return latitude; }

    public void setLongitude(Object longitude) { if(longitude instanceof Number) { this.longitude = ((Number)longitude).doubleValue(); } }

    public Double getLongitude() { return longitude; }

    /**
     * Accuracy, altitude, vertical accuracy, speed and provider have no setter of their own; only
     * setLocation assigns them.
     */
    public Float getAccuracy() { return this.accuracy; }

    public Double getAltitude() { return this.altitude; }

    public Float getVerticalAccuracy() { return this.verticalAccuracy; }

    public Float getSpeed() { return this.speed; }

    public String getLocationProvider() { return this.locationProvider; }

    /**
     * Returns true only when given a Location. Latitude, longitude and provider are always copied;
     * accuracy, altitude and speed are copied only when the Location reports them, and one it does
     * not report keeps whatever this sample held before.
     */
    public boolean setLocation(Object location) {
        boolean success = false;
        if(location instanceof Location) {
            Location loc = (Location)location;
            this.latitude = loc.getLatitude();
            this.longitude = loc.getLongitude();
            if (loc.hasAccuracy()) { this.accuracy = loc.getAccuracy(); }
            if (loc.hasAltitude()) {
                this.altitude = loc.getAltitude();
                // Vertical accuracy is read only together with an altitude, and only from API 26,
                // where getVerticalAccuracyMeters was added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && loc.hasVerticalAccuracy()) { this.verticalAccuracy = loc.getVerticalAccuracyMeters(); }
            }
            if (loc.hasSpeed()) { this.speed = loc.getSpeed(); }
            this.locationProvider = loc.getProvider();
            success = true;
        }
        return success;
    }

    /**
     * Returns null unless both latitude and longitude are stored. Each optional column is applied
     * only when non-null, so a sample with just coordinates yields a Location whose hasAccuracy,
     * hasAltitude and hasSpeed are false.
     */
    public Location getLocation() {
        Location location = null;
        if(this.latitude != null && this.longitude != null) {
            String provider = this.locationProvider;
            // A missing provider is replaced by "TorvoDor" in the rebuilt Location only. The
            // stored field stays null.
            if(this.locationProvider == null) { provider = "TorvoDor"; }
            location = new Location(provider);
            location.setLatitude(this.latitude);
            location.setLongitude(this.longitude);
            if (this.accuracy != null) { location.setAccuracy(this.accuracy); }
            if (this.altitude != null) {
                location.setAltitude(this.altitude);
                if (this.verticalAccuracy != null) {
                    // setVerticalAccuracyMeters exists from API 26; on older devices the stored
                    // value is left out of the rebuilt Location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        location.setVerticalAccuracyMeters(this.verticalAccuracy);
                    }
                }
            }
            if (this.speed != null) { location.setSpeed(this.speed); }
        }
        return location;
    }

    public void setDevice(Object device) { if(device instanceof String) { this.device = (String)device; } }

    public String getDevice() { return device; }

    public void setOsName(Object os) { if(os instanceof String) { this.os = (String)os; } }

    public String getOs() { return os; }

    public void setOsVersion(Object osVersion) { if(osVersion instanceof String) { this.osVersion = (String)osVersion; } }

    public String getOsVersion() { return osVersion; }

    /**
     * Follows the same rule as the other String setters: anything that is not a String, null
     * included, leaves version unchanged.
     */
    public void setVersion(Object version) { if(version != null && version instanceof String) { this.version = (String)version; } }

    public String getVersion() { return version; }

    /**
     * Unlike most setters, null clears the comment; a value of another type is still ignored.
     */
    public void setComment(Object comment) { if(comment instanceof String) { this.comment = (String)comment; } else { if(comment == null) { this.comment = null; } } }

    public String getComment() { return comment; }

    /**
     * Takes a Date as is; setTestTimestamp builds one from a millisecond count.
     */
    public void setTestDateTime(Object testDate) { if(testDate instanceof Date) { this.testDate = (Date)testDate; } }

    /**
     * The Number is read as epoch milliseconds with its fraction dropped, so 1500.7 gives a Date
     * 1.5 seconds after the epoch.
     */
    public void setTestTimestamp(Object testDateInMillis) {
        if(testDateInMillis instanceof Number) {
            this.testDate = new Date(((Number)testDateInMillis).longValue());
        }
    }

    public Date getTestDate() { return testDate; }

    /**
     * Returns null, not 0, when no testDate is set, so callers can tell a missing date from the
     * epoch.
     */
    public Long getTestDateInMillis() {
        Long millis = null;
        // If we have a testDate
        if(this.testDate != null) {
            // Convert the date to milliseconds
            millis = this.testDate.getTime();
        }
        return millis;
    }

    public void setUserId(Object userId) { if(userId instanceof Number) { this.userId = ((Number)userId).intValue(); } }

    public Integer getUserId() { return userId; }

    /**
     * The test type is stored in the monitorType column.
     */
    public void setTestType(Object type) { if(type instanceof String) { this.monitorType = (String)type; } }

    public String getMonitorType() { return monitorType; }

    public void setDeviceName(Object deviceName) { if(deviceName instanceof String) { this.deviceName = (String)deviceName; } }

    public String getDeviceName() { return deviceName; }

    public void setServerId(Object serverId) { if(serverId instanceof Number) { this.serverId = ((Number)serverId).intValue(); } }

    public Integer getServerId() { return serverId; }

    public void setProvider(Object provider) { if(provider instanceof String) { this.provider = (String)provider; } }

    public String getProvider() { return provider; }

    public void setDatabaseId(Object databaseId) { if(databaseId instanceof Number) { this.databaseId = ((Number)databaseId).intValue(); } }

    public Integer getDatabaseId() { return databaseId; }

    public void setLocalTest(Object localTest) { if(localTest instanceof Boolean) { this.localTest = (Boolean) localTest; } }

    public Boolean getLocalTest() { return localTest; }

    public void setSCNetworkStats(Object scNetworkStats) { if(scNetworkStats instanceof SCNetworkStats) { try {this.scNetworkStats = (SCNetworkStats)scNetworkStats;} catch (ClassCastException e) {e.printStackTrace();} } }

    public SCNetworkStats getSCNetworkStats() { return scNetworkStats; }

    /**
     * Like setComment, null clears the ISP, while other non-String values are ignored.
     */
    public void setISP(Object isp) { if(isp instanceof String) { this.isp = (String)isp; } else { if(isp == null) { this.isp = null; } } }

    public String getISP() { return isp; }
}
