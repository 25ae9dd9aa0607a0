/*
 * Stores measurement records in SharedPreferences, each as a JSON string under its id in decimal.
 * saveRecord and parseRecord use the same seven JSON keys, so a record survives a round trip
 * except for the id rule in parseRecord. The insert methods keep an existing entry and write only
 * new ids, while save always overwrites. Reads come only from loadRecords, which ignores its
 * count, and several store operations return fixed values.
 */
package io.neun;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RecordCache implements MeasurementStore {
    public SharedPreferences prefs;

    /**
     * Each field must be present: a missing key makes get return null and the following call
     * throws.
     */
    public static MeasurementRecord parseRecord(String str) {
        JsonObject asJsonObject = JsonParser.parseString(str).getAsJsonObject();
        long asLong = asJsonObject.get("ISP").getAsLong();
        long asLong2 = asJsonObject.get("timestamp").getAsLong();
        int asInt = asJsonObject.get("transmission_rate").getAsInt();
        int asInt2 = asJsonObject.get("ranking").getAsInt();
        long asLong3 = asJsonObject.get("size").getAsLong();
        String rateFluctuation = asJsonObject.get("fluctuation").getAsString();
        String marshalledFields = asJsonObject.get("authentication").getAsString();
        // An id of zero or below is replaced by the transmission rate. A record saved with id 0
        // and rate 42 is stored under "0" but reads back with id 42.
        if (asLong <= 0) {
            asLong = asInt;
        }
        return new MeasurementRecord(asLong, asLong2, asLong3, asInt, asInt2, rateFluctuation, marshalledFields);
    }

    @Override
    public void clear() {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            sharedPreferences = null;
        }
        // commit writes synchronously, so the entries are gone when this returns.
        sharedPreferences.edit().clear().commit();
    }

    /**
     * Writes under String.valueOf(record.id) with commit, replacing any entry already under that
     * id, and returns the id.
     */
    public final long saveRecord(MeasurementRecord record) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ISP", Long.valueOf(record.id));
        jsonObject.addProperty("timestamp", Long.valueOf(record.timestamp));
        jsonObject.addProperty("transmission_rate", Integer.valueOf(record.transmissionRate));
        jsonObject.addProperty("ranking", Integer.valueOf(record.ranking));
        jsonObject.addProperty("size", Long.valueOf(record.size));
        jsonObject.addProperty("fluctuation", record.fluctuation);
        jsonObject.addProperty("authentication", record.authentication);
        String jsonObject2 = jsonObject.toString();
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            sharedPreferences = null;
        }
        sharedPreferences.edit().putString(String.valueOf(record.id), jsonObject2).commit();
        return record.id;
    }

    @Override
    public int getStatus(long id) {
        // Returns -1 for every id.
        return -1;
    }

    @Override
    public int deleteAll(ArrayList countQueries) {
        return 0;
    }

    @Override
    public Measurement findById(long id) {
        return null;
    }

    @Override
    public Measurement findByKey(String str, long time) {
        return null;
    }

    @Override
    public final long save(Measurement measurement) {
        // Casts to MeasurementRecord, so any other Measurement type throws ClassCastException; an
        // existing entry is overwritten.
        return saveRecord((MeasurementRecord) measurement);
    }

    @Override
    public List getRecent(int i) {
        return loadRecords(i);
    }

    @Override
    public int deleteBefore(long time) {
        return 0;
    }

    /**
     * Both arguments are ignored; the result is the same list loadRecords returns.
     */
    @Override
    public List getByType(int i, String str) {
        return loadRecords(1);
    }

    @Override
    public Measurement findMeasurement(String str, int i) {
        // The arguments are ignored; the result is the element ListUtils.pickElement yields from
        // the loaded records, cast to MeasurementRecord.
        return (MeasurementRecord) ListUtils.pickElement(loadRecords(1));
    }

    // Reads the records stored under the keys 1 to 5.
    @Override
    public final List loadRecords(int i) {
        ArrayList arrayList = new ArrayList();
        // Keys with no stored string are skipped, so the list holds between zero and five records,
        // and the argument has no effect on it.
        Iterator<Integer> it = new IntSpan(1, 5).iterator();
        while (it.hasNext()) {
            int nextInt = ((IntSpanIterator) it).nextInt();
            SharedPreferences sharedPreferences = this.prefs;
            if (sharedPreferences == null) {
                sharedPreferences = null;
            }
            String string = sharedPreferences.getString(String.valueOf(nextInt), null);
            if (string != null) {
                arrayList.add(parseRecord(string));
            }
        }
        return arrayList;
    }

    /**
     * Returns one id per input record, in input order. An id already stored keeps its stored
     * entry; otherwise the record is saved. If the input holds the same id twice, the second finds
     * the first one's entry and is not written.
     */
    @Override
    public List insertAll(List records) {
        ArrayList arrayList = new ArrayList();
        Iterator it = records.iterator();
        while (it.hasNext()) {
            MeasurementRecord record = (MeasurementRecord) it.next();
            String valueOf = String.valueOf(record.id);
            SharedPreferences sharedPreferences = this.prefs;
            if (sharedPreferences == null) {
                sharedPreferences = null;
            }
            String string = sharedPreferences.getString(valueOf, null);
            // The stored entry is fully parsed only to test for its presence, so a stored string
            // that is not a valid record makes this call throw.
            MeasurementRecord existing = string != null ? parseRecord(string) : null;
            arrayList.add(Long.valueOf(existing == null ? saveRecord(record) : record.id));
        }
        return arrayList;
    }

    @Override
    public long insert(Measurement measurement) {
        MeasurementRecord record = (MeasurementRecord) measurement;
        String valueOf = String.valueOf(record.id);
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences == null) {
            sharedPreferences = null;
        }
        String string = sharedPreferences.getString(valueOf, null);
        // Same rule as insertAll for one record: its id is returned whether it was written or
        // already present.
        return (string != null ? parseRecord(string) : null) == null ? saveRecord(record) : record.id;
    }
}
