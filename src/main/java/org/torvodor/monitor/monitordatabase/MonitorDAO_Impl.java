/*
 * Stores and loads MonitorEntry objects in the SQLite table MonitorEntry through Room, turning
 * each object's fields into columns and back. The constructor builds the write machinery once: an
 * insert adapter, a delete-by-id adapter, a full-row update-by-id adapter, and two reusable DELETE
 * statements. Each write method runs its statement inside a database transaction, so a failure
 * rolls the write back. Each read method binds its parameters to a pooled query, runs it, finds
 * column positions by name and copies every cursor row into a new MonitorEntry. SQL NULL becomes
 * Java null, and the errors, histogram, network-stats and testDate columns go through
 * MonitorConverters on both the write and the read side.
 */
package org.torvodor.monitor.monitordatabase;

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

/**
 * Implements MonitorDAO against the RoomDatabase passed to the constructor. All SQL text is fixed
 * in string literals, and only parameters vary per call, so callers never splice values into SQL.
 * The write adapters and shared statements live in final fields and are reused on every call. The
 * read methods instead acquire and release a pooled RoomSQLiteQuery each time. A column added to
 * or renamed in the table must be changed in the insert, update and read code together, or binds
 * and lookups will fall out of step.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MonitorDAO_Impl implements MonitorDAO {
  // The database that every method here runs against. Transactions begin and end on it, the
  // adapters and shared statements are built from it, and DBUtil.query uses it to run the reads. A
  // single instance is held for the life of this object.
  private final RoomDatabase __db;

  // Insert machinery for MonitorEntry. It pairs the INSERT text with a bind routine that fills
  // every placeholder from one object. insert and insertAll both use it, so a change to its column
  // list affects single and batch inserts alike.
  private final EntityInsertionAdapter<MonitorEntry> __insertionAdapterOfMonitorEntry;

  // One converter instance shared by every bind and read path in this object. Instance methods
  // handle the errors, histogram and scNetworkStats columns. The testDate column uses static
  // MonitorConverters methods instead, so it does not pass through this field.
  private final MonitorConverters __monitorConverters = new MonitorConverters();

  // Delete machinery that matches rows by id alone. The other fields of the MonitorEntry passed in
  // play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<MonitorEntry> __deletionAdapterOfMonitorEntry;

  // Update machinery that rewrites every column of the row whose id equals the object's id. It
  // shares the field-to-column mapping of the insert adapter but adds a trailing WHERE parameter.
  private final EntityDeletionOrUpdateAdapter<MonitorEntry> __updateAdapterOfMonitorEntry;

  // Reusable statement for clearing the whole table. It has no parameters, so the same compiled
  // statement can be acquired and run repeatedly without rebinding.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement for deleting by exact monitorID. It has one parameter, which must be bound
  // after each acquire and before the statement runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWithMonitorID;

  // Wires every adapter and shared statement to the given database. No SQL runs here: each
  // createQuery only supplies the text, which Room compiles when a statement is first needed. The
  // constructor must finish before any DAO method is called, since every method dereferences these
  // final fields.
  public MonitorDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL and a bind routine. EntityInsertionAdapter takes
    // care of compiling, reusing and executing the statement for one entity or for a list.
    this.__insertionAdapterOfMonitorEntry = new EntityInsertionAdapter<MonitorEntry>(__db) {
      @Override
      public String createQuery() {
        // Lists 45 columns with 45 placeholders in matching order, so bind position N fills the
        // Nth column. nullif(?, 0) turns an id of 0 into NULL, so a 0 id never reaches the table
        // as a literal value. OR ABORT makes a constraint violation abort the statement and throw,
        // which the calling transaction then rolls back.
        return "INSERT OR ABORT INTO `MonitorEntry` (`id`,`monitorID`,`successful`,`errors`,`ssid`,`bssid`,`ping`,`download`,`upload`,`downloadHistogram`,`uploadHistogram`,`downloadedData`,`uploadedData`,`downloadStability`,`uploadStability`,`ip`,`ipType`,`internalIp`,`connectionType`,`connectionSub`,`signalStrength`,`encryptionType`,`carrier`,`latitude`,`longitude`,`accuracy`,`altitude`,`verticalAccuracy`,`speed`,`locationProvider`,`device`,`os`,`osVersion`,`version`,`comment`,`testDate`,`userId`,`monitorType`,`deviceName`,`serverId`,`provider`,`databaseId`,`localTest`,`scNetworkStats`,`isp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 45 in the exact order of the column list above. Nullable fields
      // take bindNull when they are null and a typed bind otherwise. Moving a column in the SQL
      // without moving its bind here would write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, MonitorEntry value) {
        // The id goes in unconditionally because getId yields a primitive value. The nullif in the
        // SQL decides whether it lands as a value or as NULL. For example, an id of 0 binds 0 and
        // the row receives NULL, while an id of 12 is stored as 12.
        stmt.bindLong(1, value.getId());
        // Android's bindString rejects a null argument, so every nullable string is checked first
        // and routed to bindNull instead. The same pattern repeats for every text column below.
        if (value.monitorID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.monitorID);
        }
        // SQLite has no boolean type, so the Boolean is first flattened to a nullable Integer. For
        // example, TRUE becomes 1, FALSE becomes 0 and null stays null. The read side maps any
        // nonzero value back to true.
        final Integer _tmp;
        if (value.successful == null) {
          _tmp = null;
        } else {
          _tmp = value.successful ? 1 : 0;
        }
        // The second check is needed because _tmp may still be null. A null successful must be
        // stored as NULL and not as 0, so that reading it back gives null and not false.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // errors is serialized to text by the shared converter. Whatever the converter returns, a
        // null result is written as SQL NULL and a non-null result as a string. The read path
        // applies stringToJSON to the same column.
        final String _tmp_1;
        _tmp_1 = __monitorConverters.JSONtoString(value.errors);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.ssid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ssid);
        }
        if (value.bssid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bssid);
        }
        // ping is written with bindDouble, but the read side takes it back with getFloat. A Float
        // widened to double is exact, so reading the stored value back as float reproduces it.
        if (value.ping == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.ping);
        }
        if (value.download == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.download);
        }
        if (value.upload == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.upload);
        }
        // Each histogram is turned into a single string by FloatArrayListToJsonArrayString. A null
        // from the converter becomes NULL. On read, storedJsonArrayStringToFloatArrayList receives
        // that same string, or null.
        final String _tmp_2;
        _tmp_2 = __monitorConverters.FloatArrayListToJsonArrayString(value.downloadHistogram);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __monitorConverters.FloatArrayListToJsonArrayString(value.uploadHistogram);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        // downloadedData is an Integer bound with bindLong, which widens it without loss. The read
        // side takes it back with getInt.
        if (value.downloadedData == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.downloadedData);
        }
        if (value.uploadedData == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.uploadedData);
        }
        if (value.downloadStability == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.downloadStability);
        }
        if (value.uploadStability == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.uploadStability);
        }
        if (value.ip == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.ip);
        }
        if (value.ipType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.ipType);
        }
        if (value.internalIp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.internalIp);
        }
        if (value.connectionType == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.connectionType);
        }
        if (value.connectionSub == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.connectionSub);
        }
        // signalStrength is stored as an integer column value. The null check keeps an unknown
        // strength distinct from a genuine reading of 0.
        if (value.signalStrength == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.signalStrength);
        }
        if (value.encryptionType == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.encryptionType);
        }
        if (value.carrier == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.carrier);
        }
        // latitude is bound as a double and read back with getDouble, so coordinates round-trip at
        // full double precision. accuracy, by contrast, is read back with getFloat.
        if (value.latitude == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.longitude);
        }
        if (value.accuracy == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.accuracy);
        }
        if (value.altitude == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindDouble(27, value.altitude);
        }
        if (value.verticalAccuracy == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.verticalAccuracy);
        }
        if (value.speed == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindDouble(29, value.speed);
        }
        if (value.locationProvider == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.locationProvider);
        }
        if (value.device == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.device);
        }
        if (value.os == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.os);
        }
        if (value.osVersion == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.osVersion);
        }
        if (value.version == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.version);
        }
        if (value.comment == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.comment);
        }
        // testDate is converted to a Long by the static MonitorConverters.dateToTimestamp. The
        // time-interval queries compare this stored number against their from and until arguments,
        // so callers must pass values in the same units that dateToTimestamp produces.
        final Long _tmp_4;
        _tmp_4 = MonitorConverters.dateToTimestamp(value.testDate);
        if (_tmp_4 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_4);
        }
        // userId, serverId and databaseId are nullable integers bound with bindLong. getWithDBId
        // later searches on databaseId, but nothing here enforces that its values are unique.
        if (value.userId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.userId);
        }
        if (value.monitorType == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.monitorType);
        }
        if (value.deviceName == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.deviceName);
        }
        if (value.serverId == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.serverId);
        }
        if (value.provider == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.provider);
        }
        if (value.databaseId == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.databaseId);
        }
        // localTest is handled like successful: TRUE becomes 1, FALSE becomes 0 and null stays
        // NULL. Any nonzero integer read back later becomes true.
        final Integer _tmp_5;
        if (value.localTest == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.localTest ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, _tmp_5);
        }
        // scNetworkStats is serialized by SCNetworkStatsToJsonArrayString. Its counterpart on the
        // read side is storedJsonArrayStringToSCNetworkStats.
        final String _tmp_6;
        _tmp_6 = __monitorConverters.SCNetworkStatsToJsonArrayString(value.scNetworkStats);
        if (_tmp_6 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_6);
        }
        // isp is bound at position 45, the last placeholder of the INSERT. A new column must
        // extend both the column list and this sequence in step.
        if (value.isp == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.isp);
        }
      }
    };
    // The delete adapter's SQL matches on id alone. When no row has that id the statement affects
    // zero rows and raises no error.
    this.__deletionAdapterOfMonitorEntry = new EntityDeletionOrUpdateAdapter<MonitorEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MonitorEntry` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonitorEntry value) {
        // Only the id is bound, because the DELETE has just this one placeholder.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter shares the insert's field-to-column mapping, then binds the id a second
    // time for the WHERE clause.
    this.__updateAdapterOfMonitorEntry = new EntityDeletionOrUpdateAdapter<MonitorEntry>(__db) {
      @Override
      public String createQuery() {
        // Has 46 placeholders: 45 in the SET list and one in the WHERE clause. SET id is bound
        // from the same getId as WHERE id, so the key never changes. An object whose id matches no
        // row updates nothing. OR ABORT throws on a constraint violation such as a NOT NULL column
        // receiving NULL.
        return "UPDATE OR ABORT `MonitorEntry` SET `id` = ?,`monitorID` = ?,`successful` = ?,`errors` = ?,`ssid` = ?,`bssid` = ?,`ping` = ?,`download` = ?,`upload` = ?,`downloadHistogram` = ?,`uploadHistogram` = ?,`downloadedData` = ?,`uploadedData` = ?,`downloadStability` = ?,`uploadStability` = ?,`ip` = ?,`ipType` = ?,`internalIp` = ?,`connectionType` = ?,`connectionSub` = ?,`signalStrength` = ?,`encryptionType` = ?,`carrier` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`altitude` = ?,`verticalAccuracy` = ?,`speed` = ?,`locationProvider` = ?,`device` = ?,`os` = ?,`osVersion` = ?,`version` = ?,`comment` = ?,`testDate` = ?,`userId` = ?,`monitorType` = ?,`deviceName` = ?,`serverId` = ?,`provider` = ?,`databaseId` = ?,`localTest` = ?,`scNetworkStats` = ?,`isp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonitorEntry value) {
        // Position 1 sets the id column to the object's id. Unlike the INSERT, no nullif applies
        // here, so 0 is written as 0.
        stmt.bindLong(1, value.getId());
        if (value.monitorID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.monitorID);
        }
        final Integer _tmp;
        if (value.successful == null) {
          _tmp = null;
        } else {
          _tmp = value.successful ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final String _tmp_1;
        // Same errors serialization as on insert. Because the UPDATE rewrites every column, a null
        // errors field clears any stored value.
        _tmp_1 = __monitorConverters.JSONtoString(value.errors);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.ssid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ssid);
        }
        if (value.bssid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bssid);
        }
        if (value.ping == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.ping);
        }
        if (value.download == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.download);
        }
        if (value.upload == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.upload);
        }
        final String _tmp_2;
        // The histograms are re-serialized on every update. There is no partial update, so the
        // whole row always reflects the object's current fields.
        _tmp_2 = __monitorConverters.FloatArrayListToJsonArrayString(value.downloadHistogram);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __monitorConverters.FloatArrayListToJsonArrayString(value.uploadHistogram);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        if (value.downloadedData == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.downloadedData);
        }
        if (value.uploadedData == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.uploadedData);
        }
        if (value.downloadStability == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.downloadStability);
        }
        if (value.uploadStability == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.uploadStability);
        }
        if (value.ip == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.ip);
        }
        if (value.ipType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.ipType);
        }
        if (value.internalIp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.internalIp);
        }
        if (value.connectionType == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.connectionType);
        }
        if (value.connectionSub == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.connectionSub);
        }
        // signalStrength binds as on insert, keeping the update's positions identical to the
        // insert's for columns 1 to 45.
        if (value.signalStrength == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.signalStrength);
        }
        if (value.encryptionType == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.encryptionType);
        }
        if (value.carrier == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.carrier);
        }
        if (value.latitude == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindDouble(25, value.longitude);
        }
        if (value.accuracy == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.accuracy);
        }
        if (value.altitude == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindDouble(27, value.altitude);
        }
        if (value.verticalAccuracy == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.verticalAccuracy);
        }
        if (value.speed == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindDouble(29, value.speed);
        }
        if (value.locationProvider == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.locationProvider);
        }
        if (value.device == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.device);
        }
        if (value.os == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.os);
        }
        if (value.osVersion == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.osVersion);
        }
        if (value.version == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.version);
        }
        if (value.comment == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.comment);
        }
        final Long _tmp_4;
        // The date is converted through the same static converter as on insert, so updated rows
        // stay comparable in the time-range queries.
        _tmp_4 = MonitorConverters.dateToTimestamp(value.testDate);
        if (_tmp_4 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, _tmp_4);
        }
        if (value.userId == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.userId);
        }
        if (value.monitorType == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.monitorType);
        }
        if (value.deviceName == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.deviceName);
        }
        if (value.serverId == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindLong(40, value.serverId);
        }
        if (value.provider == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.provider);
        }
        if (value.databaseId == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.databaseId);
        }
        // localTest is flattened to 1, 0 or NULL exactly as on insert.
        final Integer _tmp_5;
        if (value.localTest == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.localTest ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, _tmp_5);
        }
        final String _tmp_6;
        // scNetworkStats is re-serialized with the same converter used on insert.
        _tmp_6 = __monitorConverters.SCNetworkStatsToJsonArrayString(value.scNetworkStats);
        if (_tmp_6 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, _tmp_6);
        }
        if (value.isp == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.isp);
        }
        // Position 46 is the WHERE id placeholder. It must stay last and carry the same id as
        // position 1, or the update would target a different row from the one whose id it writes.
        stmt.bindLong(46, value.getId());
      }
    };
    // DELETE with no WHERE clause removes every row in MonitorEntry. Because it has no
    // placeholders, nothing needs binding between acquire and execute.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MonitorEntry";
        return _query;
      }
    };
    // Uses = and not the LIKE of the read queries, so the match is exact, with no wildcards. For
    // example, passing abc% deletes only a monitorID that is literally abc%.
    this.__preparedStmtOfDeleteAllWithMonitorID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MonitorEntry WHERE monitorID = ?";
        return _query;
      }
    };
  }

  // Inserts the list in one transaction. Either every entry is written or, if any insert throws,
  // none are. An empty list commits a transaction that changes nothing.
  @Override
  public void insertAll(List<MonitorEntry> measurements) {
    // Room's guard against this blocking call being made from inside a coroutine-based
    // (suspending) transaction. In that case it throws instead of running on a connection outside
    // that transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction must begin before the inserts so that a failure part way through the list
    // can roll back rows already inserted.
    __db.beginTransaction();
    try {
      // The adapter runs the one compiled INSERT once per element, in list order. If an insert
      // aborts, the exception skips setTransactionSuccessful, and endTransaction then rolls back
      // the whole batch.
      __insertionAdapterOfMonitorEntry.insert(measurements);
      // This marks the transaction for commit. It is reached only if every insert returned
      // normally.
      __db.setTransactionSuccessful();
    } finally {
      // In the finally block, endTransaction runs on success and on failure alike. Without a prior
      // setTransactionSuccessful it rolls back, so an exception leaves the table unchanged.
      __db.endTransaction();
    }
  }

  // Inserts one entry in its own transaction. The row id that the adapter's insert produces is not
  // passed back, and the entry's id field is not touched here, so a caller that needs the stored
  // key must read it back.
  @Override
  public void insert(MonitorEntry measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The entry's fields are bound by the insertion adapter's bind routine, including the nullif
      // conversion for an id of 0.
      __insertionAdapterOfMonitorEntry.insert(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals measurement.getId(). A missing row is not an error.
  @Override
  public void delete(MonitorEntry measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the DELETE. The affected-row count it returns is
      // discarded, so callers cannot tell whether a row was removed.
      __deletionAdapterOfMonitorEntry.handle(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites every column of the row matching the entry's id, inside a transaction so that a
  // constraint failure leaves the row unchanged.
  @Override
  public void update(MonitorEntry measurement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count returned by handle is ignored, so an update that matched no row looks the
      // same to the caller as one that did.
      __updateAdapterOfMonitorEntry.handle(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every MonitorEntry row in one transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquiring the shared statement hands out the reusable compiled DELETE. It must be released
    // in the finally block even if execution throws, or later callers cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed. Here the count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, so the statement stays held for the whole
      // transaction.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Deletes rows whose monitorID equals the argument exactly, in one transaction.
  @Override
  public void deleteAllWithMonitorID(String monitorID) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. If binding throws at this
    // point, the statement is never released, because the try block has not yet been entered.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWithMonitorID.acquire();
    int _argIndex = 1;
    // A null monitorID binds NULL, and monitorID = NULL is never true in SQL. A null argument
    // therefore deletes no rows, including rows whose monitorID is itself NULL.
    if (monitorID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monitorID);
    }
    __db.beginTransaction();
    try {
      // This runs the bound DELETE. The number of rows removed is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared pool. Its bound argument may still be set, which is
      // harmless because each call rebinds position 1 before executing.
      __preparedStmtOfDeleteAllWithMonitorID.release(_stmt);
    }
  }

  // Returns up to limit entries, newest testDate first. Rows with a NULL testDate sort after the
  // dated ones under SQLite's descending order.
  @Override
  public List<MonitorEntry> getAll(int limit) {
    // ORDER BY testDate DESC LIMIT ? gives the most recent entries. Rows with equal testDate
    // values come back in no guaranteed order.
    final String _sql = "SELECT * FROM MonitorEntry ORDER BY testDate DESC LIMIT ?";
    // Takes a pooled query object sized for one argument. The argument count must match the number
    // of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound as a long. In SQLite, LIMIT 0 returns no rows and a negative LIMIT means
    // no upper bound. For example, getAll(-1) returns every row.
    _statement.bindLong(_argIndex, limit);
    // The same check against running inside a suspending transaction that the write methods
    // perform.
    __db.assertNotSuspendingTransaction();
    // Runs the query against __db. The false flag asks for the cursor as returned instead of a
    // copied one, and null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Everything after the query sits in try so that the cursor and the pooled statement are
    // released even if a column lookup or a converter throws.
    try {
      // Column positions are resolved once by name, before the loop, and not per row.
      // getColumnIndexOrThrow fails fast if the table lacks a named column. The SELECT * means
      // extra table columns are simply not read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // The list is presized to the cursor's row count, so the loop adds entries without resizing.
      // The list's order is the ORDER BY order of the query.
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      // moveToNext advances from before the first row. The body runs once per row and not at all
      // for an empty result.
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        // A fresh MonitorEntry is made per row, so no returned object shares state with another
        // apart from what the converters return.
        _item = new MonitorEntry();
        final int _tmpId;
        // id is read with getInt and no null check, since setId takes a primitive. A NULL id would
        // read as 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        // getString returns null for a NULL column, so nullable text needs no isNull check.
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        // getInt on a NULL column returns 0, so isNull is checked first to keep null apart from
        // false.
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        // Any nonzero stored value reads as true. For example, 1 and 2 both give true, 0 gives
        // false and NULL gives null.
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        // The raw text, or null, goes to stringToJSON. This is the inverse of the JSONtoString
        // call used when writing.
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        // Cursor numeric getters return 0 for NULL, so each nullable number checks isNull first.
        // Otherwise a missing ping would read back as 0.
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        // The stored text, or null, is parsed back into a float list by
        // storedJsonArrayStringToFloatArrayList. The upload histogram follows the same path.
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          // downloadedData was written with bindLong and is read with getInt to fit its Integer
          // field.
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        // The plain text columns follow. Each reads a NULL column as null.
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        // signalStrength goes through an isNull check, so a missing reading stays null rather than
        // 0.
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        // latitude and longitude are read at double precision, matching how they were written.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        // accuracy is read as float although it was written with bindDouble. The value began as a
        // Float, so nothing is lost.
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          // altitude is read with getDouble, unlike accuracy and verticalAccuracy, which use
          // getFloat.
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        // The device and build text columns, up to comment, are copied as is.
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        // The stored timestamp is read as a Long, with null for NULL, so that fromTimestamp can
        // tell a missing date from the number 0.
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        // fromTimestamp is the static inverse of dateToTimestamp used on write.
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_4);
        // userId, serverId and databaseId each check isNull before getInt to keep null distinct
        // from 0.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        // localTest is decoded in two steps: NULL becomes a null Integer, and then any nonzero
        // value becomes true.
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_5;
        if (_tmpLocalTest == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_5;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        // scNetworkStats text is handed to storedJsonArrayStringToSCNetworkStats, the inverse of
        // SCNetworkStatsToJsonArrayString.
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        // isp is the last field copied for this row.
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        // The entry is appended in cursor order, which keeps the testDate DESC ordering.
        _result.add(_item);
      }
      // An empty query result returns an empty list and never null.
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, since the cursor was
      // produced from it.
      _cursor.close();
      // Returns the RoomSQLiteQuery to Room's pool so that later queries can reuse it.
      _statement.release();
    }
  }

  // Returns up to limit entries whose monitorID matches a LIKE pattern, highest id first. Ordering
  // is by id here, not by testDate as in getAll.
  @Override
  public List<MonitorEntry> getAllWithMonitorID(String monitorID, int limit) {
    // LIKE makes the argument a pattern: % matches any run of characters and _ matches one
    // character. SQLite's LIKE ignores case for ASCII letters by default, so mon% matches MON1 and
    // mon2.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? ORDER BY id DESC LIMIT ?";
    // Takes a pooled query object for two arguments: the pattern and the limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null monitorID binds NULL, and monitorID LIKE NULL is never true, so the result is an
    // empty list.
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    // _argIndex is set explicitly to each placeholder's position, so the order of the bind calls
    // must match the order of the ? marks in the SQL.
    _argIndex = 2;
    // As in getAll, a negative limit returns all matching rows and 0 returns none.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before iterating. Row decoding here matches
      // getAll.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // The list is presized from the cursor count. Rows are added highest id first.
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      // One entry is built per matching row.
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        // The stored monitorID is copied back as is, so callers can see which value matched a
        // wildcard pattern.
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        // errors goes through the same stringToJSON conversion as in the other reads.
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        // The download histogram is rebuilt from its stored text. A NULL column hands null to the
        // converter.
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        // The text fields are copied directly. NULL columns become null.
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        // The timestamp again goes through a nullable Long before fromTimestamp, keeping a missing
        // date separate from 0.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        // scNetworkStats is decoded by the shared converter instance.
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // This returns the collected entries, or an empty list when nothing matched.
      return _result;
    } finally {
      // The cursor and the pooled query are released in the finally block on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // Like getAllWithMonitorID, but also requires connectionType to match a second LIKE pattern.
  // Both conditions must hold for a row to be returned.
  @Override
  public List<MonitorEntry> getAllWithMonitorIDConnectionType(String monitorID, int limit,
      String connectionType) {
    // Both filters use LIKE, so each argument may carry % or _ wildcards, and ASCII case is
    // ignored. A row whose connectionType is NULL never matches.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType LIKE ? ORDER BY id DESC LIMIT ?";
    // Takes a pooled query object for three arguments: monitorID, connectionType and limit, in
    // that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    _argIndex = 2;
    // A null connectionType binds NULL, and the LIKE test then fails for every row, giving an
    // empty list.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 3;
    // The limit binds to the third placeholder. Its parameter order differs from the method
    // signature, where limit comes second.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // The result list is presized and filled in id-descending order.
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        // Each returned entry's connectionType is the stored value, not the pattern that matched
        // it.
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // An empty list means that no row satisfied both patterns.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows the previous query further with an ssid LIKE pattern. All three conditions must hold.
  @Override
  public List<MonitorEntry> getAllWithMonitorIDConnectionTypeAndSSID(String monitorID, int limit,
      String connectionType, String ssid) {
    // For example, the arguments m1, WIFI and Home% return rows with monitorID like m1,
    // connectionType like WIFI and an ssid starting with home in any ASCII case. A row with a NULL
    // ssid never matches.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType LIKE ? AND ssid LIKE ? ORDER BY id DESC LIMIT ?";
    // Takes a pooled query object for four arguments. Their bind positions follow the SQL, not the
    // order of the method parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    _argIndex = 2;
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 3;
    // A null ssid binds NULL, which makes the whole WHERE clause fail and returns an empty list.
    if (ssid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssid);
    }
    _argIndex = 4;
    // limit takes position 4, the last placeholder in the SQL.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        // ssid is copied back as stored, so a wildcard search still shows each row's actual
        // network name.
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // This returns the rows that satisfied all three patterns, newest id first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns entries matching the monitorID pattern whose connectionType does not match the given
  // pattern.
  @Override
  public List<MonitorEntry> getAllWithMonitorIDAndNotConnectionType(String monitorID, int limit,
      String connectionType) {
    // NOT LIKE excludes the rows that match the pattern. A NULL connectionType gives NULL under
    // NOT LIKE, which is not true, so those rows are excluded as well. For example, excluding WIFI
    // keeps a MOBILE row and drops both a wifi row and a row with no type.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND connectionType NOT LIKE ? ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    _argIndex = 2;
    // A null connectionType binds NULL, so NOT LIKE NULL is never true and the result is empty.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 3;
    // The limit goes to position 3, after both patterns.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        // The stored connectionType of each returned row is one that failed to match the excluded
        // pattern.
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // This returns the rows that passed both filters, ordered by id descending.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns entries matching the monitorID pattern except those whose connectionType and ssid both
  // match the given patterns.
  @Override
  public List<MonitorEntry> getAllWithMonitorIDAndNotConnectionTypeAndSSID(String monitorID,
      int limit, String connectionType, String ssid) {
    // A row is dropped only when it matches both patterns. With WIFI and Home: a WIFI/Home row is
    // dropped, WIFI/Office is kept and MOBILE is kept. A WIFI row with a NULL ssid gives false OR
    // NULL, which is not true, so it is dropped as well.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND (connectionType NOT LIKE ? OR ssid NOT LIKE ?) ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    _argIndex = 2;
    // A null connectionType makes its NOT LIKE test NULL. A row can then pass only through the
    // ssid test.
    if (connectionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionType);
    }
    _argIndex = 3;
    // A null ssid likewise makes its test NULL. If both arguments are null, no row passes.
    if (ssid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ssid);
    }
    _argIndex = 4;
    // The limit is bound last, at position 4.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        // Returned rows can still have the excluded connectionType, provided their ssid differs
        // from the ssid pattern.
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        // The test date is decoded with the same static converter as in every other read.
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // The entries are returned in id-descending order. The list is empty when nothing survives
      // the filter.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns up to limit entries whose stored testDate lies between from and until, newest first.
  @Override
  public List<MonitorEntry> getAllInTimeInterval(long from, long until, int limit) {
    // Both bounds are inclusive, so a row stamped exactly at from or at until is returned. If from
    // is greater than until, no row qualifies. Rows with a NULL testDate fail both comparisons and
    // are never returned.
    final String _sql = "SELECT * FROM MonitorEntry WHERE testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // from and until are compared directly with the numbers written by dateToTimestamp, so they
    // must use the same units and epoch.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    // until binds to the second placeholder, the upper bound of the range.
    _statement.bindLong(_argIndex, until);
    _argIndex = 3;
    // The limit works as in getAll, and a negative value returns the whole range.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // The list is presized to the number of rows in range.
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        // Every returned testDate lies between from and until, since the SQL filters on the same
        // stored value that is decoded here.
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // This returns the in-range entries, newest first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Combines the monitorID LIKE filter with the inclusive testDate range. Results are newest
  // first.
  @Override
  public List<MonitorEntry> getAllWithMonitorIDInTimeInterval(String monitorID, long from,
      long until, int limit) {
    // The four placeholders are, in order: the monitorID pattern, the lower bound, the upper bound
    // and the limit.
    final String _sql = "SELECT * FROM MonitorEntry WHERE monitorID LIKE ? AND testDate >= ? AND testDate <= ? ORDER BY testDate DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null monitorID makes the LIKE test fail, so the result is empty whatever the time range.
    if (monitorID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monitorID);
    }
    _argIndex = 2;
    // The time bounds go to positions 2 and 3, after the pattern.
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, until);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      final List<MonitorEntry> _result = new ArrayList<MonitorEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonitorEntry _item;
        _item = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _item.successful = null;
        } else {
          _item.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _item.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        _item.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _item.ping = null;
        } else {
          _item.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _item.download = null;
        } else {
          _item.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _item.upload = null;
        } else {
          _item.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _item.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _item.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _item.downloadedData = null;
        } else {
          _item.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _item.uploadedData = null;
        } else {
          _item.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _item.downloadStability = null;
        } else {
          _item.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _item.uploadStability = null;
        } else {
          _item.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.ipType = _cursor.getString(_cursorIndexOfIpType);
        _item.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _item.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _item.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _item.signalStrength = null;
        } else {
          _item.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _item.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _item.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _item.verticalAccuracy = null;
        } else {
          _item.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _item.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _item.device = _cursor.getString(_cursorIndexOfDevice);
        _item.os = _cursor.getString(_cursorIndexOfOs);
        _item.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        // The date conversion here is identical to the other reads.
        _item.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _item.serverId = null;
        } else {
          _item.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _item.databaseId = null;
        } else {
          _item.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _item.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _item.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _item.isp = _cursor.getString(_cursorIndexOfIsp);
        _result.add(_item);
      }
      // This returns the matching entries within the interval.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single entry by id and returns null when none exists.
  @Override
  public MonitorEntry get(int id) {
    // The WHERE clause matches the same id column that delete and update use.
    final String _sql = "SELECT * FROM MonitorEntry WHERE id= ?";
    // Takes a pooled query object for the single id argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // Declared final and assigned on both branches, so every path yields either a filled entry
      // or null.
      final MonitorEntry _result;
      // moveToFirst reads only the first row. It returns false for an empty result, which sends
      // control to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // setId receives the stored id, so the returned object can be passed straight to update or
        // delete.
        _result.setId(_tmpId);
        _result.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _result.successful = null;
        } else {
          _result.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _result.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _result.ssid = _cursor.getString(_cursorIndexOfSsid);
        _result.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _result.ping = null;
        } else {
          _result.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _result.download = null;
        } else {
          _result.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _result.upload = null;
        } else {
          _result.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _result.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _result.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _result.downloadedData = null;
        } else {
          _result.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _result.uploadedData = null;
        } else {
          _result.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _result.downloadStability = null;
        } else {
          _result.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _result.uploadStability = null;
        } else {
          _result.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _result.ip = _cursor.getString(_cursorIndexOfIp);
        _result.ipType = _cursor.getString(_cursorIndexOfIpType);
        _result.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _result.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _result.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _result.signalStrength = null;
        } else {
          _result.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _result.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _result.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _result.accuracy = null;
        } else {
          _result.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _result.altitude = null;
        } else {
          _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _result.verticalAccuracy = null;
        } else {
          _result.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _result.speed = null;
        } else {
          _result.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _result.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _result.device = _cursor.getString(_cursorIndexOfDevice);
        _result.os = _cursor.getString(_cursorIndexOfOs);
        _result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _result.version = _cursor.getString(_cursorIndexOfVersion);
        _result.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _result.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _result.serverId = null;
        } else {
          _result.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _result.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _result.databaseId = null;
        } else {
          _result.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _result.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _result.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
        // No row with that id exists, so the method returns null and not an empty entry. Callers
        // must check for null.
        _result = null;
      }
      // The return happens inside try, so the finally block still closes the cursor and releases
      // the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up an entry by its databaseId column instead of its id.
  @Override
  public MonitorEntry getWithDBId(int databaseId) {
    // databaseId is a nullable column, and nothing here enforces uniqueness. Rows whose databaseId
    // is NULL never equal the argument.
    final String _sql = "SELECT * FROM MonitorEntry WHERE databaseId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument binds as a long. No null can be passed, so the lookup always searches for a
    // concrete value.
    _statement.bindLong(_argIndex, databaseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMonitorID = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorID");
      final int _cursorIndexOfSuccessful = CursorUtil.getColumnIndexOrThrow(_cursor, "successful");
      final int _cursorIndexOfErrors = CursorUtil.getColumnIndexOrThrow(_cursor, "errors");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final int _cursorIndexOfDownloadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadHistogram");
      final int _cursorIndexOfUploadHistogram = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadHistogram");
      final int _cursorIndexOfDownloadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedData");
      final int _cursorIndexOfUploadedData = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadedData");
      final int _cursorIndexOfDownloadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStability");
      final int _cursorIndexOfUploadStability = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStability");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfIpType = CursorUtil.getColumnIndexOrThrow(_cursor, "ipType");
      final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internalIp");
      final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
      final int _cursorIndexOfConnectionSub = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionSub");
      final int _cursorIndexOfSignalStrength = CursorUtil.getColumnIndexOrThrow(_cursor, "signalStrength");
      final int _cursorIndexOfEncryptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "encryptionType");
      final int _cursorIndexOfCarrier = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfLocationProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locationProvider");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMonitorType = CursorUtil.getColumnIndexOrThrow(_cursor, "monitorType");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfDatabaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId");
      final int _cursorIndexOfLocalTest = CursorUtil.getColumnIndexOrThrow(_cursor, "localTest");
      final int _cursorIndexOfScNetworkStats = CursorUtil.getColumnIndexOrThrow(_cursor, "scNetworkStats");
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
      // This holds the decoded entry, or null when nothing matched.
      final MonitorEntry _result;
      // With no ORDER BY, the SQL does not fix which of several rows sharing a databaseId comes
      // first, and only that row is decoded.
      if(_cursor.moveToFirst()) {
        _result = new MonitorEntry();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The entry's own id is restored, so the caller can update or delete it by id.
        _result.setId(_tmpId);
        _result.monitorID = _cursor.getString(_cursorIndexOfMonitorID);
        final Integer _tmpSuccessful;
        if (_cursor.isNull(_cursorIndexOfSuccessful)) {
          _tmpSuccessful = null;
        } else {
          _tmpSuccessful = _cursor.getInt(_cursorIndexOfSuccessful);
        }
        if (_tmpSuccessful == null) {
          _result.successful = null;
        } else {
          _result.successful = _tmpSuccessful != 0;
        }
        final String _tmpErrors;
        _tmpErrors = _cursor.getString(_cursorIndexOfErrors);
        _result.errors = __monitorConverters.stringToJSON(_tmpErrors);
        _result.ssid = _cursor.getString(_cursorIndexOfSsid);
        _result.bssid = _cursor.getString(_cursorIndexOfBssid);
        if (_cursor.isNull(_cursorIndexOfPing)) {
          _result.ping = null;
        } else {
          _result.ping = _cursor.getFloat(_cursorIndexOfPing);
        }
        if (_cursor.isNull(_cursorIndexOfDownload)) {
          _result.download = null;
        } else {
          _result.download = _cursor.getFloat(_cursorIndexOfDownload);
        }
        if (_cursor.isNull(_cursorIndexOfUpload)) {
          _result.upload = null;
        } else {
          _result.upload = _cursor.getFloat(_cursorIndexOfUpload);
        }
        final String _tmpDownloadHistogram;
        _tmpDownloadHistogram = _cursor.getString(_cursorIndexOfDownloadHistogram);
        _result.downloadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpDownloadHistogram);
        final String _tmpUploadHistogram;
        _tmpUploadHistogram = _cursor.getString(_cursorIndexOfUploadHistogram);
        _result.uploadHistogram = __monitorConverters.storedJsonArrayStringToFloatArrayList(_tmpUploadHistogram);
        if (_cursor.isNull(_cursorIndexOfDownloadedData)) {
          _result.downloadedData = null;
        } else {
          _result.downloadedData = _cursor.getInt(_cursorIndexOfDownloadedData);
        }
        if (_cursor.isNull(_cursorIndexOfUploadedData)) {
          _result.uploadedData = null;
        } else {
          _result.uploadedData = _cursor.getInt(_cursorIndexOfUploadedData);
        }
        if (_cursor.isNull(_cursorIndexOfDownloadStability)) {
          _result.downloadStability = null;
        } else {
          _result.downloadStability = _cursor.getFloat(_cursorIndexOfDownloadStability);
        }
        if (_cursor.isNull(_cursorIndexOfUploadStability)) {
          _result.uploadStability = null;
        } else {
          _result.uploadStability = _cursor.getFloat(_cursorIndexOfUploadStability);
        }
        _result.ip = _cursor.getString(_cursorIndexOfIp);
        _result.ipType = _cursor.getString(_cursorIndexOfIpType);
        _result.internalIp = _cursor.getString(_cursorIndexOfInternalIp);
        _result.connectionType = _cursor.getString(_cursorIndexOfConnectionType);
        _result.connectionSub = _cursor.getString(_cursorIndexOfConnectionSub);
        if (_cursor.isNull(_cursorIndexOfSignalStrength)) {
          _result.signalStrength = null;
        } else {
          _result.signalStrength = _cursor.getInt(_cursorIndexOfSignalStrength);
        }
        _result.encryptionType = _cursor.getString(_cursorIndexOfEncryptionType);
        _result.carrier = _cursor.getString(_cursorIndexOfCarrier);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _result.accuracy = null;
        } else {
          _result.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _result.altitude = null;
        } else {
          _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _result.verticalAccuracy = null;
        } else {
          _result.verticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _result.speed = null;
        } else {
          _result.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        _result.locationProvider = _cursor.getString(_cursorIndexOfLocationProvider);
        _result.device = _cursor.getString(_cursorIndexOfDevice);
        _result.os = _cursor.getString(_cursorIndexOfOs);
        _result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
        _result.version = _cursor.getString(_cursorIndexOfVersion);
        _result.comment = _cursor.getString(_cursorIndexOfComment);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTestDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTestDate);
        }
        _result.testDate = MonitorConverters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.monitorType = _cursor.getString(_cursorIndexOfMonitorType);
        _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _result.serverId = null;
        } else {
          _result.serverId = _cursor.getInt(_cursorIndexOfServerId);
        }
        _result.provider = _cursor.getString(_cursorIndexOfProvider);
        if (_cursor.isNull(_cursorIndexOfDatabaseId)) {
          _result.databaseId = null;
        } else {
          // databaseId is read back, and equals the searched value whenever a row was found.
          _result.databaseId = _cursor.getInt(_cursorIndexOfDatabaseId);
        }
        final Integer _tmpLocalTest;
        if (_cursor.isNull(_cursorIndexOfLocalTest)) {
          _tmpLocalTest = null;
        } else {
          _tmpLocalTest = _cursor.getInt(_cursorIndexOfLocalTest);
        }
        final Boolean _tmp_2;
        if (_tmpLocalTest == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpLocalTest != 0;
        }
        _result.localTest = _tmp_2;
        final String _tmpScNetworkStats;
        _tmpScNetworkStats = _cursor.getString(_cursorIndexOfScNetworkStats);
        _result.scNetworkStats = __monitorConverters.storedJsonArrayStringToSCNetworkStats(_tmpScNetworkStats);
        _result.isp = _cursor.getString(_cursorIndexOfIsp);
      } else {
        // No row carries that databaseId, so the method returns null.
        _result = null;
      }
      // The caller receives the first matching entry or null.
      return _result;
    } finally {
      // The cursor is closed on every path, including when a converter throws during decoding.
      _cursor.close();
      _statement.release();
    }
  }
}
