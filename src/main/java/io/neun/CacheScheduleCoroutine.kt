/*
 * Repeatedly builds a batch of cached items from the local database and passes it to
 * handleResponse. The loop stops when the coroutine is cancelled, nothing is left to send, the
 * Primary connection check fails, or enough AuctionError results have piled up. Each pass first
 * takes historical items and their summary rows that are not av_ping. It then tops up with
 * summaries not yet seen, plus one historical row for each schedule, and removes duplicates by
 * type and id. Remaining room is filled from the sourceTypes stores, evicting entries whose key is
 * not in allowed. Results go into the caller-owned collected list, and the burstCap check counts
 * all of that list, including entries added before the call.
 */
package io.neun

import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

/**
 * limit is the target batch size for one pass, and count goes to every filterUpTo call; expires
 * and duplicateId are only forwarded to handleResponse.
 */
internal suspend fun SpeedTestRepository.cacheSchedule(
    count: Long,
    limit: Int,
    allowed: List<Any?>?,
    requestMetadata: RequestMetadata,
    startTimeout: Long,
    timeout: Long,
    collected: MutableList<Any>,
    expires: Boolean,
    duplicateId: (UUID) -> UUID,
    burstCap: Int,
) {
    // Cancellation is checked once per pass, so a pass already under way finishes its reads and
    // its handleResponse call.
    while (coroutineContext.isActive) {
        saveDeviceInfo()

        // Holds historical items and the summary rows added after each one, so its size counts
        // both kinds against limit.
        val summaries = mutableListOf<CachedItem>()
        for (interpolator in filterUpTo(count, database.historicalStore().source.takeLatest(limit))) {
            summaries.add(interpolator)
            // This is the room left after the item just added: with limit 5 and 2 items so far, it
            // is 3, so the summary query asks for at most 3 rows; at 0 the loop ends before
            // querying.
            val expected = limit - summaries.size
            if (expected <= 0) break

            // Summaries of this schedule, read straight from the summary table
            val summaryStore = database.summaryStore()
            // The list has one element, so the IN list gets a single placeholder; a null id is
            // bound as SQL NULL.
            val scheduleIds = listOf(interpolator.inactive)
            val summaryDao = summaryStore.dao
            val sqlBuilder = StringUtil.newStringBuilder()
            sqlBuilder.append("SELECT * FROM summary WHERE schedule IN (")
            val idCount = scheduleIds.size
            StringUtil.appendPlaceholders(sqlBuilder, idCount)
            // With one id this produces "SELECT * FROM summary WHERE schedule IN (?) LIMIT ?",
            // which has 2 bind arguments.
            val sql = sqlBuilder.append(") LIMIT ").append("?").toString()
            val argCount = idCount + 1
            val statement = RoomSQLiteQuery.acquire(sql, argCount)
            var argIndex = 1
            for (id in scheduleIds) {
                if (id == null) {
                    statement.bindNull(argIndex)
                } else {
                    statement.bindLong(argIndex, id)
                }
                argIndex++
            }
            // LIMIT is always the last argument, at index idCount + 1, and is bound to the room
            // left.
            statement.bindLong(argCount, expected.toLong())
            summaryDao.db.assertNotSuspendingTransaction()
            val cursor = DBUtil.query(summaryDao.db, statement, false, null)
            // Columns are found by name, and a missing one throws; nullable columns are checked
            // with isNull first, and boolean columns are read as int != 0.
            val ping = try {
                val ispIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ISP")
                val lteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "LTE")
                val broadbandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "broadband")
                val fillTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fill_time")
                val transmissionErrorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transmission_error")
                val messageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message")
                val limitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "limit")
                val openingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "opening")
                val scheduleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "schedule")
                val scaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scale")
                val amplifyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amplify")
                val avPingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "av_ping")
                val accessServerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "access_server")
                val rows = ArrayList<SummaryEntity>(cursor.count)
                while (cursor.moveToNext()) {
                    rows.add(
                        SummaryEntity(
                            cursor.getLong(ispIndex),
                            cursor.getLong(lteIndex),
                            if (cursor.isNull(broadbandIndex)) null else cursor.getString(broadbandIndex),
                            if (cursor.isNull(fillTimeIndex)) null else cursor.getString(fillTimeIndex),
                            if (cursor.isNull(transmissionErrorIndex)) null else cursor.getInt(transmissionErrorIndex),
                            if (cursor.isNull(messageIndex)) null else cursor.getString(messageIndex),
                            if (cursor.isNull(limitIndex)) null else cursor.getLong(limitIndex),
                            cursor.getLong(openingIndex),
                            cursor.getLong(scheduleIndex),
                            cursor.getInt(scaleIndex) != 0,
                            if (cursor.isNull(amplifyIndex)) null else cursor.getString(amplifyIndex),
                            cursor.getInt(avPingIndex) != 0,
                            if (cursor.isNull(accessServerIndex)) null else cursor.getString(accessServerIndex)
                        )
                    )
                }
                rows
            } finally {
                cursor.close()
                statement.release()
            }

            // Only summary rows whose avPing is false join the batch.
            summaries.addAll(ping.filter { !it.avPing })
        }

        // Recomputed over everything gathered so far; if the first stage reached limit, the top-up
        // below is skipped.
        val expected = limit - summaries.size
        // Ids of the summaries already gathered, so the top-up does not add them again.
        val decorated = summaries.filterIsInstance<SummaryEntity>()

        val records: List<CachedItem> =
            if (expected <= 0) emptyList()
            else {
                val latency = mutableListOf<CachedItem>()
                val knownIds = decorated.map { it.id }
                // Asks for only as many latest summaries as there is room for, and then drops ids
                // that are already present.
                val fresh = filterUpTo(count, database.summaryStore().source.takeLatest(expected))
                    .filter { it.id !in knownIds }
                if (fresh.isNotEmpty()) {
                    // Each schedule's whole group is added before the size check, so latency can
                    // go past expected by up to one group plus its historical row.
                    for ((schedule, group) in fresh.groupBy { it.schedule }) {
                        latency.addAll(group)

                        // Latest historical record of this schedule
                        val historicalStore = database.historicalStore()
                        val inactiveIds = listOf(schedule)
                        val historicalDao = historicalStore.dao
                        val sqlBuilder = StringUtil.newStringBuilder()
                        sqlBuilder.append("SELECT * FROM historical WHERE inactive IN (")
                        val idCount = inactiveIds.size
                        StringUtil.appendPlaceholders(sqlBuilder, idCount)
                        val sql = sqlBuilder.append(") LIMIT ").append("?").toString()
                        val argCount = idCount + 1
                        val statement = RoomSQLiteQuery.acquire(sql, argCount)
                        var argIndex = 1
                        for (id in inactiveIds) {
                            if (id == null) {
                                statement.bindNull(argIndex)
                            } else {
                                statement.bindLong(argIndex, id)
                            }
                            argIndex++
                        }
                        // LIMIT 1 with no ORDER BY, so the first row the query returns is used.
                        statement.bindLong(argCount, 1L)
                        historicalDao.db.assertNotSuspendingTransaction()
                        val cursor = DBUtil.query(historicalDao.db, statement, false, null)
                        val rows = try {
                            val ispIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ISP")
                            val vpnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "VPN")
                            val inactiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inactive")
                            val consistencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "consistency")
                            val precisionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "precision")
                            val periodicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "periodic")
                            val usageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usage")
                            val networkNodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "network_node")
                            val replyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reply")
                            val checksumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "checksum")
                            val totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "total")
                            val avPingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "av_ping")
                            val accessServerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "access_server")
                            val result = ArrayList<HistoricalRecord>(cursor.count)
                            while (cursor.moveToNext()) {
                                result.add(
                                    HistoricalRecord(
                                        cursor.getLong(ispIndex),
                                        cursor.getLong(vpnIndex),
                                        cursor.getLong(inactiveIndex),
                                        cursor.getDouble(consistencyIndex),
                                        cursor.getDouble(precisionIndex),
                                        if (cursor.isNull(periodicIndex)) null else cursor.getString(periodicIndex),
                                        if (cursor.isNull(usageIndex)) null else cursor.getDouble(usageIndex),
                                        if (cursor.isNull(networkNodeIndex)) null else cursor.getFloat(networkNodeIndex),
                                        if (cursor.isNull(replyIndex)) null else cursor.getFloat(replyIndex),
                                        if (cursor.isNull(checksumIndex)) null else cursor.getFloat(checksumIndex),
                                        if (cursor.isNull(totalIndex)) null else cursor.getFloat(totalIndex),
                                        cursor.getInt(avPingIndex) != 0,
                                        if (cursor.isNull(accessServerIndex)) null else cursor.getString(accessServerIndex)
                                    )
                                )
                            }
                            result
                        } finally {
                            cursor.close()
                            statement.release()
                        }

                        val record = rows.firstOrNull()
                        if (record != null) {
                            latency.add(record)
                        }
                        // For example, with expected 3, a first group of 2 summaries plus its
                        // historical row reaches 3 and stops the loop.
                        if (latency.size >= expected) break
                    }
                    latency
                } else {
                    emptyList()
                }
            }

        // distinctBy keeps the first item for each id inside each group that groupByType returns,
        // so equal ids in different groups both remain.
        val deduplicated = groupByType(summaries + records).values
            .flatMap { group -> group.distinctBy { it.id } }

        // For example, limit 10 with 7 deduplicated items leaves 3 slots for the stores below.
        val remaining = limit - deduplicated.size
        val extra: List<CacheEntry> =
            if (remaining > 0) {
                val taken = mutableListOf<CacheEntry>()
                // The label lets the inner loop leave every store as soon as taken reaches
                // remaining.
                types@ for (type in sourceTypes) {
                    // Each store is asked for the full remaining count, not for what is still free
                    // in taken.
                    var entries: List<CacheEntry> = filterUpTo(count, database.storeFor(type).takeLatest(remaining))
                    if (allowed != null) {
                        // Keep entries whose key is allowed, evict the others
                        val kept = entries.filter { allowed.contains(keyOf(it.kind, requestMetadata)) }
                        // Entries whose key is not allowed are evicted before any of the kept ones
                        // are taken.
                        evict(entries - kept)
                        entries = kept
                    }
                    for (entry in entries) {
                        if (taken.size >= remaining) break@types
                        taken.add(entry)
                    }
                }
                taken
            } else {
                emptyList()
            }

        val batches = deduplicated + extra
        // An empty batch ends the loop before a client is created.
        if (batches.isEmpty()) break

        // The client type is chosen again on each pass, so the check below can change between
        // passes.
        val connection = clientFactory()
        val persisted: Long? = startTimeout
        val filter: Long? = timeout
        // For Primary, the pass goes ahead only while the sum of connection_established over rows
        // newer than now minus startTimeout, and not draining, stays below timeout. For example, a
        // sum of 4 with timeout 5 passes, and a sum of 5 stops.
        val builder = if (persisted != null && filter != null) {
            when (connection) {
                ClientType.Primary -> {
                    // Established connections since (now - startTimeout) must stay below timeout
                    val since = System.currentTimeMillis() - persisted
                    val connectionDao = database.connectionStore().dao
                    // setTransactionSuccessful runs only if the read completes; endTransaction
                    // always runs.
                    connectionDao.db.beginTransaction()
                    val established = try {
                        val statement = RoomSQLiteQuery.acquire(
                            "SELECT SUM(connection_established) FROM connection_status WHERE LTE > ? AND connection_draining = ?",
                            2
                        )
                        statement.bindLong(1, since)
                        statement.bindLong(2, 0L)
                        connectionDao.db.assertNotSuspendingTransaction()
                        val cursor = DBUtil.query(connectionDao.db, statement, false, null)
                        val total = try {
                            // If there is no row, the total is 0, so the check passes.
                            if (cursor.moveToFirst()) cursor.getLong(0) else 0L
                        } finally {
                            cursor.close()
                            statement.release()
                        }
                        connectionDao.db.setTransactionSuccessful()
                        total
                    } finally {
                        connectionDao.db.endTransaction()
                    }
                    established < filter
                }

                // FALLBACK clients skip the connection check.
                ClientType.FALLBACK -> true
            }
        } else {
            true
        }

        // A failed check records one AuctionError stamped with the current time and ends the loop
        // without sending the batch.
        if (!builder) {
            collected.add(
                AuctionError(
                    0L,
                    IllegalStateException(),
                    System.currentTimeMillis(),
                    "",
                    null
                )
            )
            break
        }

        val iteration = handleResponse(
            clientType = connection,
            items = batches,
            requestMetadata = requestMetadata,
            forwarder = expires,
            duplicateId = duplicateId
        )

        // Each handleResponse result is appended, so later passes and the caller see every
        // iteration.
        collected.add(iteration)

        // Counts every AuctionError in collected: with burstCap 3, two earlier errors plus one
        // from this pass stop the loop.
        val iterator = collected.filterIsInstance<AuctionError>()
        if (iterator.size >= burstCap) {
            break
        }
    }
}
