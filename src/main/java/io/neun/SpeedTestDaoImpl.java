package io.neun;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import org.torvodor.database.SpeedTest;
import org.torvodor.database.SpeedTestDAO_Impl;

/**
 * SpeedTestDao in the form Room generates (no annotation processor runs in this build); the rows
 * are read and written as the older generation's SpeedTestDAO_Impl does.
 */
public final class SpeedTestDaoImpl implements SpeedTestDao {
    private final RoomDatabase __db;
    private final SpeedTestDAO_Impl rows;

    public SpeedTestDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.rows = new SpeedTestDAO_Impl(__db);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(SpeedTest speedTest) {
        rows.insert(speedTest);
        return speedTest.getId();
    }

    @Override
    public SpeedTest get(int id) {
        return rows.get(id);
    }

    @Override
    public List<SpeedTest> getLatest(int limit) {
        return rows.query("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?", limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getAllLiveData(int limit) {
        return live("SELECT * FROM SpeedTest ORDER BY testDate DESC LIMIT ?", limit);
    }

    @Override
    public List<SpeedTest> getByUser(int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE userId = ? ORDER BY testDate DESC LIMIT ?", userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByUserLiveData(int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE userId = ? ORDER BY testDate DESC LIMIT ?", userId, limit);
    }

    @Override
    public List<SpeedTest> getBetween(long from, long to, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", from, to, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getBetweenLiveData(long from, long to, int limit) {
        return live("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", from, to, limit);
    }

    @Override
    public List<SpeedTest> getBetweenForUser(long from, long to, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", from, to, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getBetweenForUserLiveData(long from, long to, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", from, to, userId, limit);
    }

    @Override
    public List<SpeedTest> getByProvider(String provider, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE provider = ? ORDER BY testDate DESC LIMIT ?", provider, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByProviderLiveData(String provider, int limit) {
        return live("SELECT * FROM SpeedTest WHERE provider = ? ORDER BY testDate DESC LIMIT ?", provider, limit);
    }

    @Override
    public List<SpeedTest> getByProviderAndUser(String provider, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE provider = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByProviderAndUserLiveData(String provider, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE provider = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, userId, limit);
    }

    @Override
    public List<SpeedTest> getByProviderBetween(String provider, long from, long to, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", provider, from, to, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByProviderBetweenLiveData(String provider, long from, long to, int limit) {
        return live("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", provider, from, to, limit);
    }

    @Override
    public List<SpeedTest> getByProviderBetweenForUser(String provider, long from, long to, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, from, to, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByProviderBetweenForUserLiveData(String provider, long from, long to, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE provider = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", provider, from, to, userId, limit);
    }

    @Override
    public List<SpeedTest> getByNetworkType(String networkType, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE connectionType = ? ORDER BY testDate DESC LIMIT ?", networkType, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByNetworkTypeLiveData(String networkType, int limit) {
        return live("SELECT * FROM SpeedTest WHERE connectionType = ? ORDER BY testDate DESC LIMIT ?", networkType, limit);
    }

    @Override
    public List<SpeedTest> getByNetworkTypeAndUser(String networkType, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE connectionType = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByNetworkTypeAndUserLiveData(String networkType, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE connectionType = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, userId, limit);
    }

    @Override
    public List<SpeedTest> getByNetworkTypeBetween(String networkType, long from, long to, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByNetworkTypeBetweenLiveData(String networkType, long from, long to, int limit) {
        return live("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, limit);
    }

    @Override
    public List<SpeedTest> getByNetworkTypeBetweenForUser(String networkType, long from, long to, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByNetworkTypeBetweenForUserLiveData(String networkType, long from, long to, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE connectionType = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", networkType, from, to, userId, limit);
    }

    @Override
    public List<SpeedTest> getByServer(String server, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE serverId = ? ORDER BY testDate DESC LIMIT ?", server, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByServerLiveData(String server, int limit) {
        return live("SELECT * FROM SpeedTest WHERE serverId = ? ORDER BY testDate DESC LIMIT ?", server, limit);
    }

    @Override
    public List<SpeedTest> getByServerAndUser(String server, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE serverId = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByServerAndUserLiveData(String server, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE serverId = ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, userId, limit);
    }

    @Override
    public List<SpeedTest> getByServerBetween(String server, long from, long to, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", server, from, to, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByServerBetweenLiveData(String server, long from, long to, int limit) {
        return live("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? ORDER BY testDate DESC LIMIT ?", server, from, to, limit);
    }

    @Override
    public List<SpeedTest> getByServerBetweenForUser(String server, long from, long to, int userId, int limit) {
        return rows.query("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, from, to, userId, limit);
    }

    @Override
    public LiveData<List<SpeedTest>> getByServerBetweenForUserLiveData(String server, long from, long to, int userId, int limit) {
        return live("SELECT * FROM SpeedTest WHERE serverId = ? AND testDate BETWEEN ? AND ? AND userId = ? ORDER BY testDate DESC LIMIT ?", server, from, to, userId, limit);
    }

    private LiveData<List<SpeedTest>> live(String sql, Object... args) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"SpeedTest"}, false, () -> rows.query(sql, args));
    }
}
