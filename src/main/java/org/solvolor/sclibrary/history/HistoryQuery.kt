/*
 * Reads stored speed-test records for one user or for all, picking a single DAO query from the mix
 * of filters given. Each query method first resolves the user id from TokenStore, and may reset
 * the sync time when refresh is true. It then calls HistoryDatabaseHelper.refreshHistoryIfDue,
 * closes a half-open time range, and picks one branch of a when table. queryHistory and
 * queryHistoryLiveData use the same steps and the same table, and differ only in returning a plain
 * list or LiveData. getRecord fetches one row by id and skips all of that.
 */
package org.solvolor.sclibrary.history

import android.content.Context
import androidx.lifecycle.LiveData
import io.neun.LocationRecord
import io.neun.SpeedTestDao
import io.neun.TokenStore
import org.solvolor.sclibrary.database.SpeedTestDatabase
import org.solvolor.sclibrary.database.SpeedTestDatabaseProvider

class HistoryQuery {
    /**
     * Every branch passes a limit of 1000 rows. It returns null when the database or its DAO comes
     * back null.
     */
    fun queryHistory(context: Context?, provider: String?, networkType: String?, server: String?, from: Long?, to: Long?, refresh: Boolean?): List<LocationRecord>? {
        // The user filter applies only when a context is given and TokenStore reports a token.
        // Otherwise userId stays null and the query covers every user's records.
        val userId: Int? = if (context != null && TokenStore().hasToken(context)) TokenStore().getUserId(context) else null

        // The reset runs before refreshHistoryIfDue, so that call already sees the reset value.
        // Only refresh == true triggers it, and null or false leave the sync time alone.
        if (refresh == true) {
            HistoryDatabaseHelper.resetLastSyncTime(0L)
        }

        val historyUpdater = HistoryDatabaseHelper()
        historyUpdater.refreshHistoryIfDue(context)

        // An open range ends now or starts at 0
        var effectiveFrom: Long? = from
        // After these two lines, effectiveFrom and effectiveTo are either both null or both set.
        // For example, from=5000 with to=null gives the range 5000 to the current time, and
        // to=9000 with from=null gives 0 to 9000.
        var effectiveTo: Long? = to
        if (effectiveFrom != null && effectiveTo == null) effectiveTo = System.currentTimeMillis()
        else if (effectiveTo != null && effectiveFrom == null) effectiveFrom = 0L

        // The context may be null here, since nothing above rejects it. Whatever the provider
        // returns for null decides whether dao is null.
        val db: SpeedTestDatabase? = SpeedTestDatabaseProvider.getDatabase(context)
        val dao: SpeedTestDao? = db?.speedTestDao()
        // Each branch allows at most one of provider, networkType or server, optionally combined
        // with the time range and the user. Because the range was closed above, the range tests
        // only need to tell "both set" from "both null".
        return when {
            // No filters and no known user: the newest 1000 records of any user.
            userId == null && provider == null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getLatest(1000)

            userId == null && provider != null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByProvider(provider, 1000)

            userId == null && provider == null && networkType != null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByNetworkType(networkType, 1000)

            userId == null && provider == null && networkType == null && server != null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByServer(server, 1000)

            // With only from=5000 passed and no user, this branch runs as getBetween(5000, now,
            // 1000).
            userId == null && provider == null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getBetween(effectiveFrom, effectiveTo, 1000)

            userId == null && provider != null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByProviderBetween(provider, effectiveFrom, effectiveTo, 1000)

            userId == null && provider == null && networkType != null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByNetworkTypeBetween(networkType, effectiveFrom, effectiveTo, 1000)

            userId == null && provider == null && networkType == null && server != null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByServerBetween(server, effectiveFrom, effectiveTo, 1000)

            // With a known user, the same eight shapes repeat below. Each one adds userId as the
            // last filter before the limit.
            userId != null && provider == null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByUser(userId, 1000)

            userId != null && provider != null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByProviderAndUser(provider, userId, 1000)

            userId != null && provider == null && networkType != null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByNetworkTypeAndUser(networkType, userId, 1000)

            userId != null && provider == null && networkType == null && server != null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByServerAndUser(server, userId, 1000)

            userId != null && provider == null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getBetweenForUser(effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider != null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByProviderBetweenForUser(provider, effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider == null && networkType != null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByNetworkTypeBetweenForUser(networkType, effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider == null && networkType == null && server != null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByServerBetweenForUser(server, effectiveFrom, effectiveTo, userId, 1000)

            else -> dao?.getLatest(1000)
        }
    }

    /**
     * Follows queryHistory step for step, including the user lookup, the sync reset and the range
     * closing, but returns LiveData from the matching LiveData DAO queries. The no-filter case and
     * the fallback both use getAllLiveData rather than a LiveData form of getLatest.
     */
    fun queryHistoryLiveData(context: Context?, provider: String?, networkType: String?, server: String?, from: Long?, to: Long?, refresh: Boolean?): LiveData<List<LocationRecord>>? {
        val userId: Int? = if (context != null && TokenStore().hasToken(context)) TokenStore().getUserId(context) else null

        // As in queryHistory, the reset comes before the refresh call so that the refresh sees it.
        if (refresh == true) {
            HistoryDatabaseHelper.resetLastSyncTime(0L)
        }

        val historyUpdater = HistoryDatabaseHelper()
        historyUpdater.refreshHistoryIfDue(context)

        // An open range ends now or starts at 0
        var effectiveFrom: Long? = from
        // Same range rule as queryHistory: a missing end becomes now and a missing start becomes
        // 0.
        var effectiveTo: Long? = to
        if (effectiveFrom != null && effectiveTo == null) effectiveTo = System.currentTimeMillis()
        else if (effectiveTo != null && effectiveFrom == null) effectiveFrom = 0L

        val db: SpeedTestDatabase? = SpeedTestDatabaseProvider.getDatabase(context)
        val dao: SpeedTestDao? = db?.speedTestDao()
        // Same branch table as queryHistory, in the same order. A new filter shape has to be added
        // to both tables to stay consistent.
        return when {
            userId == null && provider == null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getAllLiveData(1000)

            userId == null && provider != null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByProviderLiveData(provider, 1000)

            userId == null && provider == null && networkType != null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByNetworkTypeLiveData(networkType, 1000)

            userId == null && provider == null && networkType == null && server != null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByServerLiveData(server, 1000)

            userId == null && provider == null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getBetweenLiveData(effectiveFrom, effectiveTo, 1000)

            userId == null && provider != null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByProviderBetweenLiveData(provider, effectiveFrom, effectiveTo, 1000)

            userId == null && provider == null && networkType != null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByNetworkTypeBetweenLiveData(networkType, effectiveFrom, effectiveTo, 1000)

            userId == null && provider == null && networkType == null && server != null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByServerBetweenLiveData(server, effectiveFrom, effectiveTo, 1000)

            // From here the branches also filter by the user resolved from TokenStore.
            userId != null && provider == null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByUserLiveData(userId, 1000)

            userId != null && provider != null && networkType == null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByProviderAndUserLiveData(provider, userId, 1000)

            userId != null && provider == null && networkType != null && server == null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByNetworkTypeAndUserLiveData(networkType, userId, 1000)

            userId != null && provider == null && networkType == null && server != null && effectiveFrom == null && effectiveTo == null ->
                dao?.getByServerAndUserLiveData(server, userId, 1000)

            userId != null && provider == null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getBetweenForUserLiveData(effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider != null && networkType == null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByProviderBetweenForUserLiveData(provider, effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider == null && networkType != null && server == null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByNetworkTypeBetweenForUserLiveData(networkType, effectiveFrom, effectiveTo, userId, 1000)

            userId != null && provider == null && networkType == null && server != null && effectiveFrom != null && effectiveTo != null ->
                dao?.getByServerBetweenForUserLiveData(server, effectiveFrom, effectiveTo, userId, 1000)

            else -> dao?.getAllLiveData(1000)
        }
    }

    /**
     * Looks up one record by id with no refresh and no user check. It returns null if the database
     * is null or the DAO finds no matching row.
     */
    fun getRecord(context: Context, id: Int): LocationRecord? {
        val db: SpeedTestDatabase? = SpeedTestDatabaseProvider.getDatabase(context)
        return db?.speedTestDao()?.get(id)
    }
}
