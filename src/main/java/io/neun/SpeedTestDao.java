package io.neun;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.torvodor.database.SpeedTest;

/**
 * The newer generation's DAO of the table SpeedTest, newest first: filters by provider, network
 * type (connectionType) or server (serverId), a time range (testDate, inclusive) and the user, each
 * as a list or as LiveData that follows the table.
 */
public interface SpeedTestDao {

    /** @return the new row's id */
    long insert(SpeedTest speedTest);

    SpeedTest get(int id);

    List<SpeedTest> getLatest(int limit);

    LiveData<List<SpeedTest>> getAllLiveData(int limit);

    List<SpeedTest> getByUser(int userId, int limit);

    LiveData<List<SpeedTest>> getByUserLiveData(int userId, int limit);

    List<SpeedTest> getBetween(long from, long to, int limit);

    LiveData<List<SpeedTest>> getBetweenLiveData(long from, long to, int limit);

    List<SpeedTest> getBetweenForUser(long from, long to, int userId, int limit);

    LiveData<List<SpeedTest>> getBetweenForUserLiveData(long from, long to, int userId, int limit);

    List<SpeedTest> getByProvider(String provider, int limit);

    LiveData<List<SpeedTest>> getByProviderLiveData(String provider, int limit);

    List<SpeedTest> getByProviderAndUser(String provider, int userId, int limit);

    LiveData<List<SpeedTest>> getByProviderAndUserLiveData(String provider, int userId, int limit);

    List<SpeedTest> getByProviderBetween(String provider, long from, long to, int limit);

    LiveData<List<SpeedTest>> getByProviderBetweenLiveData(String provider, long from, long to, int limit);

    List<SpeedTest> getByProviderBetweenForUser(String provider, long from, long to, int userId, int limit);

    LiveData<List<SpeedTest>> getByProviderBetweenForUserLiveData(String provider, long from, long to, int userId, int limit);

    List<SpeedTest> getByNetworkType(String networkType, int limit);

    LiveData<List<SpeedTest>> getByNetworkTypeLiveData(String networkType, int limit);

    List<SpeedTest> getByNetworkTypeAndUser(String networkType, int userId, int limit);

    LiveData<List<SpeedTest>> getByNetworkTypeAndUserLiveData(String networkType, int userId, int limit);

    List<SpeedTest> getByNetworkTypeBetween(String networkType, long from, long to, int limit);

    LiveData<List<SpeedTest>> getByNetworkTypeBetweenLiveData(String networkType, long from, long to, int limit);

    List<SpeedTest> getByNetworkTypeBetweenForUser(String networkType, long from, long to, int userId, int limit);

    LiveData<List<SpeedTest>> getByNetworkTypeBetweenForUserLiveData(String networkType, long from, long to, int userId, int limit);

    List<SpeedTest> getByServer(String server, int limit);

    LiveData<List<SpeedTest>> getByServerLiveData(String server, int limit);

    List<SpeedTest> getByServerAndUser(String server, int userId, int limit);

    LiveData<List<SpeedTest>> getByServerAndUserLiveData(String server, int userId, int limit);

    List<SpeedTest> getByServerBetween(String server, long from, long to, int limit);

    LiveData<List<SpeedTest>> getByServerBetweenLiveData(String server, long from, long to, int limit);

    List<SpeedTest> getByServerBetweenForUser(String server, long from, long to, int userId, int limit);

    LiveData<List<SpeedTest>> getByServerBetweenForUserLiveData(String server, long from, long to, int userId, int limit);
}
