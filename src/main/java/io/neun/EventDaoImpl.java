/*
 * Room data access for the event_item table: inserting events, deleting them by id or by age,
 * filling in a missing puid, and reading the earliest events up to a limit. The constructor builds
 * four reusable SQL helpers on one RoomDatabase. Each write method asserts it is not inside a
 * suspending transaction, opens a transaction, runs its statement, marks success and ends the
 * transaction in a finally block. Shared statements are acquired per call and released after the
 * transaction ends. One EventConverters instance turns EventName and EventEntityMetadata into
 * strings for storage and back again when rows are read.
 */
package io.neun;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedanalytics.lu.db.entities.EventEntity;
import org.torvodor.speedanalytics.lu.db.entities.EventEntityMetadata;
import org.torvodor.speedanalytics.lu.db.entities.EventName;

public final class EventDaoImpl implements EventDao {

    /**
     * The insertion binder (through getConverters) and the cursor reader share this instance, so
     * the string forms that are written and read come from the same converter.
     */
    public final EventConverters converters = new EventConverters();

    public final RoomDatabase database;

    /**
     * Used only by insertEvents; its query and its bind method must list the columns in the same
     * order.
     */
    public final EntityInsertionAdapter<EventEntity> insertionAdapter;

    /**
     * Its query deletes by id only; deleteEvents is its only user.
     */
    public final EntityDeletionOrUpdateAdapter<EventEntity> entityDeleteOrUpdateAdapter;

    /**
     * Reused across deleteOlderThan calls; every acquire must be paired with a release, which the
     * finally block provides.
     */
    public final SharedSQLiteStatement deleteOlderStatement;

    /**
     * Writes a puid into rows that have none; deleteEventsByName is what runs it.
     */
    public final SharedSQLiteStatement updatePuidStatement;


    public EventDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<EventEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the rowid itself.
                // For example, an entity with id 0 gets a generated id, while one with id 42 is
                // written as 42. With OR ABORT, a constraint conflict aborts the statement.
                return "INSERT OR ABORT INTO `event_item`(`id`,`timestamp`,`name`,`timezone`,`countryCode`,`appStandbyBucket`,`exactAlarmSchedulePermissionGranted`,`highSamplingRateSensorsPermissionGranted`,`ignoreBatteryOptimization`,`isConnectedToWifi`,`isConnectedToPowerSource`,`currentCollectionFrequency`,`currentCollectionAccuracy`,`currentLocationConsent`,`osVersion`,`runningVersion`,`appVersion`,`sessionId`,`puid`,`eventEntityMetadata`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EventEntity eventEntity) {
                // Parameter indexes 1 to 20 follow the column list in createQuery, so adding a
                // column means changing both the query and this binding order.
                supportSQLiteStatement.bindLong(1, eventEntity.getId());
                supportSQLiteStatement.bindLong(2, eventEntity.getTimestamp());
                // The name is stored through the converter, and a null result is stored as SQL
                // NULL.
                String eventNameValue = EventDaoImpl.getConverters(EventDaoImpl.this).eventNameToString(eventEntity.getName());
                if (eventNameValue == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, eventNameValue);
                }

                if (eventEntity.getTimezone() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, eventEntity.getTimezone());
                }

                if (eventEntity.getCountryCode() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, eventEntity.getCountryCode());
                }

                supportSQLiteStatement.bindLong(6, (long) eventEntity.getAppStandbyBucket());
                // Booleans are stored as 1 or 0, which matches the != 0 test used when rows are
                // read back.
                supportSQLiteStatement.bindLong(7, (long) (eventEntity.getExactAlarmSchedulePermissionGranted() ? 1 : 0));
                supportSQLiteStatement.bindLong(8, (long) (eventEntity.getHighSamplingRateSensorsPermissionGranted() ? 1 : 0));
                supportSQLiteStatement.bindLong(9, (long) (eventEntity.getIgnoreBatteryOptimization() ? 1 : 0));
                supportSQLiteStatement.bindLong(10, (long) (eventEntity.isConnectedToWifi() ? 1 : 0));
                supportSQLiteStatement.bindLong(11, (long) (eventEntity.isConnectedToPowerSource() ? 1 : 0));
                if (eventEntity.getCurrentCollectionFrequency() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, eventEntity.getCurrentCollectionFrequency());
                }

                if (eventEntity.getCurrentCollectionAccuracy() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, eventEntity.getCurrentCollectionAccuracy());
                }

                if (eventEntity.getCurrentLocationConsent() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, eventEntity.getCurrentLocationConsent());
                }

                supportSQLiteStatement.bindLong(15, (long) eventEntity.getOsVersion());
                if (eventEntity.getRunningVersion() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, eventEntity.getRunningVersion());
                }

                if (eventEntity.getAppVersion() == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, eventEntity.getAppVersion());
                }

                if (eventEntity.getSessionId() == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, eventEntity.getSessionId());
                }

                if (eventEntity.getPuid() == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, eventEntity.getPuid());
                }

                // Metadata is serialized by the same converter; a null string leaves the column
                // NULL.
                String metadataValue = EventDaoImpl.getConverters(EventDaoImpl.this).metadataToString(eventEntity.getEventEntityMetadata());
                if (metadataValue == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, metadataValue);
                }
            }
        };
        this.entityDeleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<EventEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `event_item` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, EventEntity eventEntity) {
                // Only the id is bound, so no other field of the passed entity affects which row
                // is deleted.
                supportSQLiteStatement.bindLong(1, eventEntity.getId());
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The bound is inclusive: a row whose timestamp equals the argument is deleted as
                // well.
                return "DELETE FROM event_item WHERE timestamp <=?";
            }
        };
        this.updatePuidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rows that already have a puid are left unchanged.
                return "UPDATE event_item SET puid = ? WHERE puid IS NULL";
            }
        };
    }

    @Override
    public int deleteOlderThan(long timestamp) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The statement is bound before the transaction starts. Releasing it in finally returns it
        // for reuse even when execution throws.
        SupportSQLiteStatement statement = this.deleteOlderStatement.acquire();
        statement.bindLong(1, timestamp);
        this.database.beginTransaction();

        int updatedRows;
        try {
            // Gives the number of deleted rows. If the delete throws, setTransactionSuccessful is
            // skipped and endTransaction rolls the work back.
            updatedRows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOlderStatement.release(statement);
        }

        return updatedRows;
    }

    @Override
    public List<Long> insertEvents(EventEntity... eventEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        List ids;
        try {
            // Gives one row id per inserted entity. If any insert aborts, the exception skips the
            // success mark, so the whole batch rolls back and no list is returned.
            List insertedIds = this.insertionAdapter.insertAndReturnIdsList(eventEntities);
            this.database.setTransactionSuccessful();
            ids = insertedIds;
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public void deleteEventsByName(String eventName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updatePuidStatement.acquire();
        // eventName is bound as the new puid for every row whose puid is NULL. A null argument
        // binds NULL, so those rows stay NULL.
        if (eventName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, eventName);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updatePuidStatement.release(statement);
        }
    }

    @Override
    public void deleteEvents(EventEntity... eventEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The delete-by-id statement runs once per entity inside this single transaction, so a
            // failure partway through rolls back every earlier delete.
            this.entityDeleteOrUpdateAdapter.handleMultiple(eventEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<EventEntity> getRecentEvents(int limit) {
        // Ascending order puts the oldest events first; for example, a limit of 50 returns at most
        // the 50 earliest timestamps. The second argument is the number of bind parameters.
        RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM event_item ORDER BY timestamp ASC LIMIT ?", 1);
        sqLiteQuery.bindLong(1, (long) limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, sqLiteQuery, false);

        List<EventEntity> events;
        try {
            // Column indexes are looked up by name once before the loop, so the mapping does not
            // depend on the table's column order, and a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int timezoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timezone");
            int countryCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryCode");
            int appStandbyBucketIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appStandbyBucket");
            int exactAlarmIndex = CursorUtil.getColumnIndexOrThrow(cursor, "exactAlarmSchedulePermissionGranted");
            int highSamplingRateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "highSamplingRateSensorsPermissionGranted");
            int ignoreBatteryOptimizationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ignoreBatteryOptimization");
            int connectedToWifiIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isConnectedToWifi");
            int connectedToPowerSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isConnectedToPowerSource");
            int collectionFrequencyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentCollectionFrequency");
            int collectionAccuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentCollectionAccuracy");
            int locationConsentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "currentLocationConsent");
            int osVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "osVersion");
            int runningVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "runningVersion");
            int appVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersion");
            int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
            int puidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "puid");
            int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventEntityMetadata");
            // Presized to the cursor's row count.
            events = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                long timestamp = cursor.getLong(timestampIndex);
                String nameValue = cursor.getString(nameIndex);
                EventName eventName = this.converters.toEventName(nameValue);
                String timezone = cursor.getString(timezoneIndex);
                String countryCode = cursor.getString(countryCodeIndex);
                int appStandbyBucket = cursor.getInt(appStandbyBucketIndex);
                boolean exactAlarmGranted;
                // Any nonzero integer reads as true, which mirrors the 1 or 0 written by the
                // binder.
                if (cursor.getInt(exactAlarmIndex) != 0) {
                    exactAlarmGranted = true;
                } else {
                    exactAlarmGranted = false;
                }

                boolean highSamplingRateGranted = cursor.getInt(highSamplingRateIndex) != 0;
                boolean ignoreBatteryOptimization = cursor.getInt(ignoreBatteryOptimizationIndex) != 0;
                boolean connectedToWifi = cursor.getInt(connectedToWifiIndex) != 0;
                boolean connectedToPowerSource = cursor.getInt(connectedToPowerSourceIndex) != 0;
                String collectionFrequency = cursor.getString(collectionFrequencyIndex);
                String collectionAccuracy = cursor.getString(collectionAccuracyIndex);
                String locationConsent = cursor.getString(locationConsentIndex);
                int osVersion = cursor.getInt(osVersionIndex);
                String runningVersion = cursor.getString(runningVersionIndex);
                String appVersion = cursor.getString(appVersionIndex);
                String sessionId = cursor.getString(sessionIdIndex);
                String puid = cursor.getString(puidIndex);
                String metadataValue = cursor.getString(metadataIndex);
                // A null or unconvertible metadata string is handled by the converter, not here.
                EventEntityMetadata metadata = this.converters.toMetadata(metadataValue);
                // The constructor takes no id, so the id is set afterwards from its column.
                EventEntity event = new EventEntity(timestamp, eventName, timezone, countryCode, appStandbyBucket, exactAlarmGranted, highSamplingRateGranted, ignoreBatteryOptimization, connectedToWifi, connectedToPowerSource, collectionFrequency, collectionAccuracy, locationConsent, osVersion, runningVersion, appVersion, sessionId, puid, metadata);
                event.setId(cursor.getLong(idIndex));
                events.add(event);
            }
        } finally {
            // The cursor is closed and the query released even if a conversion throws; release
            // returns the RoomSQLiteQuery to Room's shared pool.
            cursor.close();
            sqLiteQuery.release();
        }

        return events;
    }

    /**
     * Static accessor that the anonymous insertion adapter uses to reach the converters of its
     * enclosing DAO.
     */
    public static EventConverters getConverters(EventDaoImpl dao) {
        return dao.converters;
    }
}
