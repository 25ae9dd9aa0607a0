/*
 * Room entity for one speed-test result: measurements, device and network details, and the
 * location where the test ran. Setters take Object and assign a value only when it has the
 * expected type, converting any Number to the field's numeric type, so values from loosely typed
 * maps can be passed straight in. A value of the wrong type leaves the field unchanged, and for
 * most fields so does null. Location is kept in separate columns and rebuilt by getLocation.
 * Histograms, network stats and the date are stored through SpeedTestConverters.
 */
package org.torvodor.database;

import android.location.Location;
import android.os.Build;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

import org.torvodor.speedtest.SCNetworkStats;

/**
 * SQLite matches column names case-insensitively, so DAO queries can write DatabaseId or Symbol
 * for these fields.
 */
@Entity(tableName = "SpeedTest")
public class SpeedTest {
    /**
     * Room treats 0 as unset on insert and assigns a new id. The column is named "id", which is
     * what SpeedTestDAO.get filters on.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int rowId;
    /**
     * Separate from the generated row id. The DAO sorts by it and getWithDBId looks rows up by it.
     */
    public Integer databaseId;
    public Float download;
    public Float upload;
    public Float ping;
    public String symbol;
    public String version, deviceName, device, os, osVersion, testType, provider;
    /**
     * Stored as epoch milliseconds, which is what the DAO's time bounds are compared against.
     */
    public Date testDate;
    public String connectionType, connectionSub, encryptionType, carrier, ssid, bssid, isp, ipType, ip, internalIp, locationProvider;
    public Integer signalStrength, serverId, userId;
    public Double longitude, latitude, altitude;
    public Float speed, accuracy, verticalAccuracy;
    public String comment;
    /**
     * Room stores this as an integer. A null value is stored as NULL, not 0.
     */
    public Boolean localTest;
    public Float downloadStability, uploadStability;
    /**
     * Stored as JSON text by the Float-list converter.
     */
    public ArrayList<Float> downloadHistogram, uploadHistogram;
    public Integer downloadedData, uploadedData;
    /**
     * Stored as the string returned by its own getJsonStringExport.
     */
    public SCNetworkStats scNetworkStats;

    public Float getAccuracy() {
        return accuracy;
    }

    public Double getAltitude() {
        return altitude;
    }

    public String getBSSID() {
        return bssid;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getComment() {
        return comment;
    }

    public String getConnectionSub() {
        return connectionSub;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public Integer getDatabaseId() {
        return databaseId;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Float getDownload() {
        return download;
    }

    public ArrayList<Float> getDownloadHistogram() {
        return downloadHistogram;
    }

    public Float getDownloadStability() {
        return downloadStability;
    }

    public Integer getDownloadedData() {
        return downloadedData;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public String getISP() {
        return isp;
    }

    /**
     * Returns the generated primary key, not databaseId.
     */
    public int getId() {
        return rowId;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public String getIp() {
        return ip;
    }

    public String getIpType() {
        return ipType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Boolean getLocalTest() {
        return localTest;
    }

    /**
     * Returns null unless both latitude and longitude are set, and a missing provider becomes
     * "TorvoDor". Vertical accuracy is only applied together with altitude, and only on API 26 or
     * higher where the setter exists.
     */
    public Location getLocation() {
        // Example: latitude 48.1 with a null longitude returns null. Both values set give a
        // Location carrying only the optional parts that are present.
        if (latitude != null && longitude != null) {
            String provider = locationProvider;
            if (provider == null) {
                provider = "TorvoDor";
            }
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            if (accuracy != null) {
                location.setAccuracy(accuracy);
            }
            if (altitude != null) {
                location.setAltitude(altitude);
                if (verticalAccuracy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    location.setVerticalAccuracyMeters(verticalAccuracy);
                }
            }
            if (speed != null) {
                location.setSpeed(speed);
            }
            return location;
        }
        return null;
    }

    public String getLocationProvider() {
        return locationProvider;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public Float getPing() {
        return ping;
    }

    public String getProvider() {
        return provider;
    }

    public SCNetworkStats getSCNetworkStats() {
        return scNetworkStats;
    }

    public String getSSID() {
        return ssid;
    }

    public Integer getServerId() {
        return serverId;
    }

    public Integer getSignalStrength() {
        return signalStrength;
    }

    public Float getSpeed() {
        return speed;
    }

    public String getSymbol() {
        return symbol;
    }

    public Date getTestDate() {
        return testDate;
    }

    /**
     * Matches setTestDateInMillis: null when no date is set.
     */
    public Long getTestDateInMillis() {
        if (testDate != null) {
            return testDate.getTime();
        }
        return null;
    }

    public String getTestType() {
        return testType;
    }

    public Float getUpload() {
        return upload;
    }

    public ArrayList<Float> getUploadHistogram() {
        return uploadHistogram;
    }

    public Float getUploadStability() {
        return uploadStability;
    }

    public Integer getUploadedData() {
        return uploadedData;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public Float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    /**
     * A null or non-String value keeps the previous BSSID.
     */
    public void setBSSID(Object bssid) {
        if (bssid instanceof String) {
            this.bssid = (String) bssid;
        }
    }

    public void setCarrier(Object carrier) {
        if (carrier instanceof String) {
            this.carrier = (String) carrier;
        }
    }

    /**
     * Unlike most setters here, null clears the comment.
     */
    public void setComment(Object comment) {
        if (comment instanceof String) {
            this.comment = (String) comment;
        } else if (comment== null) {
            this.comment = null;
        }
    }

    public void setConnectionSub(Object connectionSub) {
        if (connectionSub instanceof String) {
            this.connectionSub = (String) connectionSub;
        }
    }

    public void setConnectionType(Object connectionType) {
        if (connectionType instanceof String) {
            this.connectionType = (String) connectionType;
        }
    }

    /**
     * intValue truncates: a Double of 12.9 is stored as 12.
     */
    public void setDatabaseId(Object databaseId) {
        if (databaseId instanceof Number) {
            this.databaseId = ((Number) databaseId).intValue();
        }
    }

    public void setDevice(Object device) {
        if (device instanceof String) {
            this.device = (String) device;
        }
    }

    public void setDeviceName(Object deviceName) {
        if (deviceName instanceof String) {
            this.deviceName = (String) deviceName;
        }
    }

    /**
     * Converts any Number: a Double of 93.456 parsed from JSON becomes the float 93.456f.
     */
    public void setDownload(Object download) {
        if (download instanceof Number) {
            this.download = ((Number) download).floatValue();
        }
    }

    /**
     * Only the ArrayList type is checked. Element types are erased at run time, so the list is
     * stored as given.
     */
    public void setDownloadHistogram(Object downloadHistogram) {
        if (downloadHistogram instanceof ArrayList) {
            try {
                this.downloadHistogram = (ArrayList<Float>) downloadHistogram;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDownloadStability(Object downloadStability) {
        if (downloadStability instanceof Number) {
            this.downloadStability = ((Number) downloadStability).floatValue();
        }
    }

    public void setDownloadedData(Object downloadedData) {
        if (downloadedData instanceof Number) {
            this.downloadedData = ((Number) downloadedData).intValue();
        }
    }

    public void setEncryptionType(Object encryptionType) {
        if (encryptionType instanceof String) {
            this.encryptionType = (String) encryptionType;
        }
    }

    /**
     * As with comment and symbol, null clears the ISP.
     */
    public void setISP(Object isp) {
        if (isp instanceof String) {
            this.isp = (String) isp;
        } else if (isp == null) {
            this.isp = null;
        }
    }

    /**
     * Lets Room put the generated key back into the row object.
     */
    public void setId(int id) {
        rowId = id;
    }

    public void setInternalIp(Object internalIp) {
        if (internalIp instanceof String) {
            this.internalIp = (String) internalIp;
        }
    }

    public void setIp(Object ip) {
        if (ip instanceof String) {
            this.ip = (String) ip;
        }
    }

    public void setIpType(Object ipType) {
        if (ipType instanceof String) {
            this.ipType = (String) ipType;
        }
    }

    public void setLatitude(Object latitude) {
        if (latitude instanceof Number) {
            this.latitude = ((Number) latitude).doubleValue();
        }
    }

    public void setLocalTest(Object localTest) {
        if (localTest instanceof Boolean) {
            this.localTest = (Boolean) localTest;
        }
    }

    /**
     * Returns true only for a Location. Latitude, longitude and provider are always copied, while
     * accuracy, altitude, vertical accuracy and speed are copied only when present. A value from
     * an earlier call is kept when the new location lacks it.
     */
    public boolean setLocation(Object location) {
        if (location instanceof Location) {
            Location l = (Location) location;
            latitude = l.getLatitude();
            longitude = l.getLongitude();
            if (l.hasAccuracy()) {
                accuracy = l.getAccuracy();
            }
            if (l.hasAltitude()) {
                altitude = l.getAltitude();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (l.hasVerticalAccuracy()) {
                        verticalAccuracy = l.getVerticalAccuracyMeters();
                    }
                }
            }
            if (l.hasSpeed()) {
                speed = l.getSpeed();
            }
            // May be null, and getLocation then substitutes "TorvoDor".
            locationProvider = l.getProvider();
            return true;
        }
        return false;
    }

    public void setLongitude(Object longitude) {
        if (longitude instanceof Number) {
            this.longitude = ((Number) longitude).doubleValue();
        }
    }

    public void setOs(Object os) {
        if (os instanceof String) {
            this.os = (String) os;
        }
    }

    public void setOsVersion(Object osVersion) {
        if (osVersion instanceof String) {
            this.osVersion = (String) osVersion;
        }
    }

    public void setPing(Object ping) {
        if (ping instanceof Number) {
            this.ping = ((Number) ping).floatValue();
        }
    }

    public void setProvider(Object provider) {
        if (provider instanceof String) {
            this.provider = (String) provider;
        }
    }

    /**
     * Anything other than an SCNetworkStats leaves the field unchanged.
     */
    public void setSCNetworkStats(Object scNetworkStats) {
        if (scNetworkStats instanceof SCNetworkStats) {
            try {
                this.scNetworkStats = (SCNetworkStats) scNetworkStats;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSSID(Object ssid) {
        if (ssid instanceof String) {
            this.ssid = (String) ssid;
        }
    }

    public void setServerId(Object serverId) {
        if (serverId instanceof Number) {
            this.serverId = ((Number) serverId).intValue();
        }
    }

    public void setSignalStrength(Object signalStrength) {
        if (signalStrength instanceof Number) {
            this.signalStrength = ((Number) signalStrength).intValue();
        }
    }

    /**
     * Null clears the symbol.
     */
    public void setSymbol(Object symbol) {
        if (symbol instanceof String) {
            this.symbol = (String) symbol;
        } else if (symbol == null) {
            this.symbol = null;
        }
    }

    public void setTestDate(Object testDate) {
        if (testDate instanceof Date) {
            this.testDate = (Date) testDate;
        }
    }

    /**
     * Takes epoch milliseconds as any Number, for example 1500 becomes a Date 1.5 seconds after
     * the epoch. Fractions are dropped by longValue.
     */
    public void setTestDateInMillis(Object testDate) {
        if (testDate instanceof Number) {
            this.testDate = new Date(((Number) testDate).longValue());
        }
    }

    public void setTestType(Object testType) {
        if (testType instanceof String) {
            this.testType = (String) testType;
        }
    }

    public void setUpload(Object upload) {
        if (upload instanceof Number) {
            this.upload = ((Number) upload).floatValue();
        }
    }

    public void setUploadHistogram(Object uploadHistogram) {
        if (uploadHistogram instanceof ArrayList) {
            try {
                this.uploadHistogram = (ArrayList<Float>) uploadHistogram;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void setUploadStability(Object uploadStability) {
        if (uploadStability instanceof Number) {
            this.uploadStability = ((Number) uploadStability).floatValue();
        }
    }

    public void setUploadedData(Object uploadedData) {
        if (uploadedData instanceof Number) {
            this.uploadedData = ((Number) uploadedData).intValue();
        }
    }

    public void setUserId(Object userId) {
        if (userId instanceof Number) {
            this.userId = ((Number) userId).intValue();
        }
    }

    /**
     * A null or non-String value keeps the previous version.
     */
    public void setVersion(Object version){
        if (version != null && version instanceof String) {
            this.version = (String) version;
        }
    }
}
