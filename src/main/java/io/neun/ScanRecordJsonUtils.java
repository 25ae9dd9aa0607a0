/*
 * Reads fields from a BLE ScanRecord and converts its UUID lists and service-data map into Gson
 * JSON. toJsonMap turns each ParcelUuid key into its UUID string and each byte array into a JSON
 * array of numbers. toJsonArray turns a ParcelUuid list into UUID strings. Both return null for
 * null input, and the getters pass the record's values through unchanged.
 */
package io.neun;

import android.bluetooth.le.ScanRecord;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ScanRecordJsonUtils {
    public static final JsonObject toJsonMap(Map map) {
        if (map == null) {
            return null;
        }
        JsonObject jsonobject = new JsonObject();
        Set entrySet = map.entrySet();
        for (Object item : entrySet) {
            Map.Entry entry = (Map.Entry) item;
            // With raw types, a key that is not a ParcelUuid or a value that is not byte[] throws
            // ClassCastException. A null key or null value throws NullPointerException.
            ParcelUuid parcelUuid = (ParcelUuid) entry.getKey();
            byte[] bytes = (byte[]) entry.getValue();
            String uuid = parcelUuid.getUuid().toString();
            JsonArray jsonarray = new JsonArray();
            // Each byte widens to a signed int, so the values written range from -128 to 127, and
            // 0xFF becomes -1.
            for (int i : bytes) {
                jsonarray.add(Integer.valueOf(i));
            }
            jsonobject.add(uuid, jsonarray);
        }
        return jsonobject;
    }

    public static final SparseArray getManufacturerData(ScanRecord scanrecord) {
        return scanrecord.getManufacturerSpecificData();
    }

    public static final Map getServiceData(ScanRecord scanrecord) {
        return scanrecord.getServiceData();
    }

    public static final byte[] getRawBytes(ScanRecord scanrecord) {
        return scanrecord.getBytes();
    }

    public static final List getServiceUuids(ScanRecord scanrecord) {
        return scanrecord.getServiceUuids();
    }

    public static final Integer getTxPowerLevel(ScanRecord scanrecord) {
        // ScanRecord.getTxPowerLevel returns an int, so this boxed result is never null.
        return scanrecord.getTxPowerLevel();
    }

    public static final JsonArray toJsonArray(List list) {
        if (list == null) {
            return null;
        }
        JsonArray jsonarray = new JsonArray();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ParcelUuid parcelUuid = (ParcelUuid) iterator.next();
            jsonarray.add(parcelUuid.getUuid().toString());
        }
        return jsonarray;
    }

    public static final Integer getAdvertiseFlags(ScanRecord scanrecord) {
        return scanrecord.getAdvertiseFlags();
    }

    public static final String getDeviceName(ScanRecord scanrecord) {
        return scanrecord.getDeviceName();
    }

    public static final List getServiceSolicitationUuids(ScanRecord scanrecord) {
        // getServiceSolicitationUuids exists only from API 29. Below that, null is returned
        // without touching the record.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? scanrecord.getServiceSolicitationUuids() : null;
    }
}
