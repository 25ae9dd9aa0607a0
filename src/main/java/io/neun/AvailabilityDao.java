/*
 * Reads and writes rows of the availability table, turning each row into an AvailabilityEntity
 * that holds three top-level columns and ten nested objects. Three query methods (__getLimited,
 * selectClosestByLte and selectByIsp) repeat one row-to-object mapping: each nested object is
 * built only when at least one of its prefixed columns is non-NULL. The public lookups
 * findClosestByLte, getLimited and getFirst call these queries from inside a transaction they open
 * and close themselves. The write methods borrow statements or adapters created in the constructor
 * against one shared database object, and run each write between beginTransaction and
 * endTransaction, marking success only after the work returns normally.
 */
package io.neun;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvodor.speedtest.PingDatabase_Impl;

/**
 * Each transactional method here follows one shape: beginTransaction, the work,
 * setTransactionSuccessful as the last step inside try, and endTransaction in finally. An
 * exception anywhere in the work skips the success mark, so endTransaction closes a transaction
 * that was never marked successful and under the begin/mark/end protocol its changes are not
 * committed. Every write method calls assertNotSuspendingTransaction before it opens its
 * transaction, so that check fails before any database work starts.
 */
public final class AvailabilityDao extends BaseDao {
  /**
   * The database that every statement, cursor and transaction in this DAO uses; the constructor
   * stores its PingDatabase_Impl argument here, so that type must be assignable to AppDatabase.
   */
  public final AppDatabase __db;
  /**
   * Shared by insert and loadAllByList, so one-row and many-row inserts go through the same
   * adapter and whatever conflict handling it was built with.
   */
  public final InsertAdapter __insertAdapter;
  /**
   * Reached only from insertOrReplace.
   */
  public final InsertOrReplaceAdapter __insertOrReplaceAdapter;
  /**
   * Reached only from update, whose result is the count that this adapter's handle call returns.
   */
  public final AvailabilityUpdateAdapter __updateAdapter;
  /**
   * Statement holder that deleteById borrows with acquire and returns with release; its statement
   * takes one long argument at index 1.
   */
  public final DeleteByIdQuery deleteByIdQuery;
  /**
   * Statement holder that deleteAll borrows and returns; its statement is run with no bound
   * arguments.
   */
  public final DeleteAvailabilityQuery deleteAllQuery;
  /**
   * Each statement helper is built against the same database object that is kept in __db, so all
   * of them use the same database as the transactions opened below.
   */
  public AvailabilityDao(PingDatabase_Impl __db) {
    super();
    this.__db = __db;
    this.__insertAdapter = new InsertAdapter(__db);
    this.__insertOrReplaceAdapter = new InsertOrReplaceAdapter(__db);
    new CountQuery(__db);
    this.__updateAdapter = new AvailabilityUpdateAdapter(__db);
    new ExistsQuery(__db);
    new AvailabilityQueryStatement(__db);
    this.deleteByIdQuery = new DeleteByIdQuery(__db);
    new AvailabilitySharedStatement(__db);
    this.deleteAllQuery = new DeleteAvailabilityQuery(__db);
  }

  /**
   * Runs the inherited BaseDao lookup inside a transaction of its own. The cast to
   * AvailabilityEntity means the inherited method has to return an AvailabilityEntity or null;
   * null passes the cast, but any other Measurement subtype throws ClassCastException inside the
   * try, which skips the success mark before endTransaction runs.
   */
  @Override
  public final Measurement findByNameAndId(String name, int id) {
    // Opening the transaction before the lookup keeps every query the inherited method issues
    // inside one transaction, so they all see one state of the database.
    this.__db.beginTransaction();
    try {
      Measurement _result = (AvailabilityEntity) super.findByNameAndId(name, id);
      // Marking success is the last step before the value leaves the method; the return still runs
      // finally, so endTransaction follows with the transaction already marked.
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on the normal path and on every exception path, so the transaction opened above is
      // not left open whatever the lookup does.
      this.__db.endTransaction();
    }
  }

  /**
   * Returns the row whose LTE value is nearest to name2, or null when the table is empty, by
   * running selectClosestByLte inside a transaction. The result has the static type
   * AvailabilityEntity and is widened to Measurement on return, so callers that need the subclass
   * must cast it back.
   */
  @Override
  public final Measurement findClosestByLte(String name, long name2) {
    // The read inside selectClosestByLte runs inside this transaction, so the cursor it opens and
    // closes falls between this begin and the endTransaction in finally.
    this.__db.beginTransaction();
    try {
      // The name argument is not used by the lookup.
      Measurement _result = selectClosestByLte(name2);
      // Reached only when selectClosestByLte returned, either a row or null; a null result is
      // still marked successful and returned as is.
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends even if the query or the mapping throws, so a failed lookup does not
      // leave it open for the next caller.
      this.__db.endTransaction();
    }
  }

  /**
   * Public entry point for reading up to limit rows: it forwards to __getLimited and wraps that
   * read in a transaction. Example: limit 3 on a table of 10 rows gives a list of 3 entities;
   * limit 0 gives an empty list, and the list is never null.
   */
  @Override
  public final List getLimited(int limit) {
    this.__db.beginTransaction();
    try {
      // The list is built in full inside __getLimited before this line returns, so no cursor stays
      // open once the transaction ends.
      List _result = __getLimited(limit);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * The list it returns holds at most one AvailabilityEntity and is empty when the table has no
   * rows. Which row is returned is left to SQLite, because the query in __getLimited has no ORDER
   * BY clause.
   */
  @Override
  public final List getFirst(int name, String name2) {
    // The transaction wraps the single-row read the same way getLimited wraps its read, so both
    // paths share one transaction pattern.
    this.__db.beginTransaction();
    try {
      // Always loads a single row; the arguments are not used.
      List _result = __getLimited(1);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Clears the table through the statement held by deleteAllQuery. The count that
   * executeUpdateDelete returns is dropped, so a caller cannot tell how many rows were removed, or
   * whether any were.
   */
  @Override
  public final void deleteAll() {
    // Checked before the statement is borrowed, so a call made from inside a suspending
    // transaction fails while nothing has been acquired or opened yet.
    this.__db.assertNotSuspendingTransaction();
    // Borrowed outside the try: if acquire throws, no transaction has begun and there is nothing
    // to release, so the finally block must not cover this line.
    SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
    this.__db.beginTransaction();
    try {
      // executeUpdateDelete runs the statement without bound arguments; its row count is not kept.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement goes back to deleteAllQuery only
      // after the transaction that used it is closed.
      this.__db.endTransaction();
      // Sitting in finally, release runs even when the delete throws, so a failed delete still
      // returns the statement to deleteAllQuery.
      deleteAllQuery.release(_stmt);
    }
  }

  /**
   * Binds cId as the sole argument of the deleteByIdQuery statement and returns the number of rows
   * that executeUpdateDelete reports as affected. A result of 0 means no row matched, so callers
   * can tell a missing row from a removed one without a separate lookup.
   */
  @Override
  public final int deleteById(long cId) {
    this.__db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in finally after it closes, the same
    // borrow-and-return pairing that deleteAll uses.
    SupportSQLiteStatement _stmt = deleteByIdQuery.acquire();
    // SQLite numbers bind parameters from 1, so the only argument of this statement sits at index
    // 1.
    int _argIndex = 1;
    // Binding sets state on the statement object alone and reads no table, so it can safely come
    // before beginTransaction; only executeUpdateDelete below touches the data.
    _stmt.bindLong(_argIndex, cId);
    this.__db.beginTransaction();
    try {
      // The affected-row count is captured in a local before the success mark, so the value
      // returned is the one from this execution.
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction closes before the statement is released in the next line, and both lines
      // run even if the delete throws.
      this.__db.endTransaction();
      deleteByIdQuery.release(_stmt);
    }
  }

  /**
   * Writes each entity in uids through __insertAdapter inside one transaction, so the whole batch
   * is marked successful together or, when any insert throws, not at all. The returned list is
   * whatever insertAndReturnIdsList reports for the batch. Elements must be of the entity type
   * that adapter accepts, because the raw List lets any element type through at compile time.
   */
  @Override
  public final List loadAllByList(List uids) {
    // Checked before the transaction opens, like the other write methods, so a call from a
    // suspending transaction fails before anything is written.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // A single adapter call handles the whole list, so all its inserts fall inside the
      // transaction opened above instead of each getting its own.
      List _result = this.__insertAdapter.insertAndReturnIdsList(uids);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Writes one entity through __insertOrReplaceAdapter and returns the row ID that
   * insertAndReturnId reports. The argument is typed as Measurement but must be an
   * AvailabilityEntity at run time.
   */
  @Override
  public final long insertOrReplace(Measurement result) {
    // The cast comes first, before any database call, so a Measurement of another subtype throws
    // ClassCastException while no transaction is open and nothing has been written.
    final AvailabilityEntity _entity = (AvailabilityEntity) result;
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The reported ID is kept in a local so that the success mark can follow and the value still
      // leaves after it.
      long _result = this.__insertOrReplaceAdapter.insertAndReturnId(_entity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Same flow as insertOrReplace, but through __insertAdapter, the adapter that loadAllByList also
   * uses, so a one-row insert here and a batch insert there are handled by the same adapter.
   */
  @Override
  public final long insert(Measurement result2) {
    // A non-AvailabilityEntity argument throws ClassCastException here, before the
    // suspending-transaction check and before any transaction opens.
    final AvailabilityEntity _entity = (AvailabilityEntity) result2;
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // insertAndReturnId returns a long row ID, which passes straight back to the caller once the
      // transaction is marked successful.
      long _result = this.__insertAdapter.insertAndReturnId(_entity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Reads at most cLimit rows from availability and maps each into an AvailabilityEntity. It opens
   * no transaction of its own; getLimited and getFirst open one around it. Rows come in whatever
   * order SQLite returns them, since the query has no ORDER BY, and an empty table gives an empty
   * list rather than null.
   */
  @Override
  public final List __getLimited(int cLimit) {
    // The limit is a bound parameter, not text spliced into the SQL, so one SQL string serves
    // every limit value and the number cannot change the statement's shape.
    final String _sql = "SELECT * FROM availability LIMIT ?";
    // Borrows a query object sized for one argument; it is handed back through release in the
    // finally block below, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int widens to long for binding. Example: cLimit 5 binds 5, and at most five rows reach
    // the loop below.
    _statement.bindLong(_argIndex, cLimit);
    // The check sits after binding but before the query runs, so a call from a suspending
    // transaction fails before any cursor is opened.
    this.__db.assertNotSuspendingTransaction();
    // The cursor must be closed when done; the try that follows exists so that the finally block
    // can close it on every path.
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // Every column index is resolved once by name before the loop and then reused for each row,
      // so the loop reads by plain index. The columns fall into groups by name prefix, and each
      // group feeds one nested object; a column renamed in the table must be renamed here too, or
      // this lookup fails for it.
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
      final int _cursorIndexOfNetworkOutOfBand = CursorUtil.getColumnIndexOrThrow(_cursor, "networkout_of_band");
      final int _cursorIndexOfNetworkConcurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "networkconcurrency");
      final int _cursorIndexOfRetransmissionTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissiontimeframe");
      final int _cursorIndexOfPayloadTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadtimeframe");
      final int _cursorIndexOfPayloadBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadbytes");
      final int _cursorIndexOfPayloadCommunicationError = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadcommunication_error");
      final int _cursorIndexOfPayloadSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadsingle_connection");
      final int _cursorIndexOfProtocolStackTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacktimeframe");
      final int _cursorIndexOfProtocolStackDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackdomain");
      final int _cursorIndexOfProtocolStackMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric");
      final int _cursorIndexOfProtocolStackOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackoperator");
      final int _cursorIndexOfProtocolStackMetricUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric_units");
      final int _cursorIndexOfProtocolStackProtocolSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_selected");
      final int _cursorIndexOfProtocolStackProtocolType = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_type");
      final int _cursorIndexOfProtocolStackProtocolsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocols_available");
      final int _cursorIndexOfProtocolStackSubdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacksubdomain");
      final int _cursorIndexOfProtocolStackMinDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmin_download");
      final int _cursorIndexOfProtocolStackAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackappId");
      final int _cursorIndexOfConfigurationTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtimeframe");
      final int _cursorIndexOfConfigurationSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsingle_connection");
      final int _cursorIndexOfConfigurationNetwork5Ge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_5Ge");
      final int _cursorIndexOfConfigurationMTU = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationMTU");
      final int _cursorIndexOfConfigurationMeter = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationmeter");
      final int _cursorIndexOfConfigurationTest = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtest");
      final int _cursorIndexOfConfigurationPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket");
      final int _cursorIndexOfConfigurationServer = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationserver");
      final int _cursorIndexOfConfigurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtime");
      final int _cursorIndexOfConfigurationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationenabled");
      final int _cursorIndexOfConfigurationKbps = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationkbps");
      final int _cursorIndexOfConfigurationNetwork4G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_4G");
      final int _cursorIndexOfConfigurationNetwork2G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_2G");
      final int _cursorIndexOfConfigurationPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket_loss");
      final int _cursorIndexOfConfigurationBegun = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationbegun");
      final int _cursorIndexOfConfigurationExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationexplicit");
      final int _cursorIndexOfConfigurationInvitations = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationinvitations");
      final int _cursorIndexOfConfigurationRemotely = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationremotely");
      final int _cursorIndexOfConfigurationSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsuggested");
      final int _cursorIndexOfConfigurationCodeChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationcode_challenge");
      final int _cursorIndexOfConfigurationPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpackage_name");
      final int _cursorIndexOfConfigurationUnexpectedError = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunexpected_error");
      final int _cursorIndexOfConfigurationUnhide = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunhide");
      final int _cursorIndexOfConfigurationIPv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationipv4");
      final int _cursorIndexOfSegmentTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttimeframe");
      final int _cursorIndexOfSegmentPastTest = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_test");
      final int _cursorIndexOfSegmentCrash = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentcrash");
      final int _cursorIndexOfSegmentAverageLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentaverage_latency");
      final int _cursorIndexOfSegmentAnalysis = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentanalysis");
      final int _cursorIndexOfSegmentPastAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_avg_speed");
      final int _cursorIndexOfSegmentTransferMode = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_mode");
      final int _cursorIndexOfSegmentSample = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample");
      final int _cursorIndexOfSegmentTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer");
      final int _cursorIndexOfSegmentTraffic = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttraffic");
      final int _cursorIndexOfSegmentConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentconnect");
      final int _cursorIndexOfSegmentStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentstandby");
      final int _cursorIndexOfSegmentSampleSize = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample_size");
      final int _cursorIndexOfSegmentTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_type");
      final int _cursorIndexOfSACKTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtimeframe");
      final int _cursorIndexOfSACKTestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_duration");
      final int _cursorIndexOfSACKSpeedResult = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKspeed_result");
      final int _cursorIndexOfSACKPriorityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKpriority_level");
      final int _cursorIndexOfSACKTestAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_attempts");
      final int _cursorIndexOfSACKTestFailures = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_failures");
      final int _cursorIndexOfSACKFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKfunction");
      final int _cursorIndexOfBandwidthTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthtimeframe");
      final int _cursorIndexOfBandwidthMaxUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmax_upload");
      final int _cursorIndexOfBandwidthMinUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmin_upload");
      final int _cursorIndexOfLinkTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "linktimeframe");
      final int _cursorIndexOfLinkSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "linkseconds");
      final int _cursorIndexOfLinkServerLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "linkserver_latency");
      final int _cursorIndexOfLinkAverageBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_bandwidth");
      final int _cursorIndexOfLinkAverageSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_signal");
      final int _cursorIndexOfLinkCellTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcell_test");
      final int _cursorIndexOfLinkCompression = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcompression");
      final int _cursorIndexOfLinkFallbackServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkfallback_server");
      final int _cursorIndexOfLinkLinkSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "linklink_speed");
      final int _cursorIndexOfLinkMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "linkminute");
      final int _cursorIndexOfLinkMultiConnectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "linkmulti_connection_enabled");
      final int _cursorIndexOfLinkPreferredServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkpreferred_server");
      final int _cursorIndexOfLinkProtocolAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkprotocol_available");
      final int _cursorIndexOfLinkServersAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkservers_available");
      final int _cursorIndexOfLinkSpeedtestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkspeedtest_url");
      final int _cursorIndexOfLinkWifiTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkwifi_test");
      final int _cursorIndexOfLinkJpegs = CursorUtil.getColumnIndexOrThrow(_cursor, "linkjpegs");
      final int _cursorIndexOfLinkSession = CursorUtil.getColumnIndexOrThrow(_cursor, "linksession");
      final int _cursorIndexOfSurroundTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundtimeframe");
      final int _cursorIndexOfSurroundApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundapproved");
      final int _cursorIndexOfSurroundCrafts = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundcrafts");
      final int _cursorIndexOfSurroundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundfile_type");
      // The list is sized to the cursor's row count, so adding one item per row never has to grow
      // its backing array.
      final List<AvailabilityEntity> _result = new ArrayList<AvailabilityEntity>(_cursor.getCount());
      // moveToNext starts from before the first row, so a result with no rows skips the loop at
      // once and the empty list is returned.
      while(_cursor.moveToNext()) {
        final AvailabilityEntity _item;
        final long _tmpIsp;
        // ISP and LTE are read as primitives with no NULL check; with access_server they are the
        // three columns mapped straight onto the entity rather than into a nested object.
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        // Text columns are NULL-checked first so a NULL column becomes a Java null, not whatever
        // getString gives for NULL.
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final NetworkInfo _tmpNetwork;
        // The mapping rule used for every nested group: the object is built when at least one of
        // its columns is non-NULL, and the field is null only when all of them are NULL. Example:
        // networkout_of_band holding text while networkconcurrency is NULL builds a NetworkInfo
        // with a null second value; both NULL gives a null NetworkInfo.
        if (!(_cursor.isNull(_cursorIndexOfNetworkOutOfBand) && _cursor.isNull(_cursorIndexOfNetworkConcurrency))) {
          final String _tmpOut_of_band;
          if (_cursor.isNull(_cursorIndexOfNetworkOutOfBand)) {
            _tmpOut_of_band = null;
          } else {
            _tmpOut_of_band = _cursor.getString(_cursorIndexOfNetworkOutOfBand);
          }
          final String _tmpConcurrency;
          if (_cursor.isNull(_cursorIndexOfNetworkConcurrency)) {
            _tmpConcurrency = null;
          } else {
            _tmpConcurrency = _cursor.getString(_cursorIndexOfNetworkConcurrency);
          }
          // The two strings go into the constructor in column order, out_of_band first and
          // concurrency second.
          _tmpNetwork = new NetworkInfo(_tmpOut_of_band,_tmpConcurrency);
        } else {
          _tmpNetwork = null;
        }
        final BooleanFlag _tmpRetransmission;
        // The retransmission group has a single column, so its NULL check is the whole condition:
        // NULL gives no BooleanFlag, while 0 gives BooleanFlag(false) and any other integer gives
        // BooleanFlag(true).
        if (!(_cursor.isNull(_cursorIndexOfRetransmissionTimeframe))) {
          final boolean _tmpBool;
          // Booleans are stored as integers and read back with != 0, so stored values 1 and 7 both
          // become true and only 0 becomes false.
          _tmpBool = _cursor.getInt(_cursorIndexOfRetransmissionTimeframe) != 0;
          _tmpRetransmission = new BooleanFlag(_tmpBool);
        } else {
          _tmpRetransmission = null;
        }
        final PayloadConfig _tmpPayload;
        // A PayloadConfig is built when any one of its four columns holds a value. Once built, its
        // primitive fields are read even if their own columns are NULL. Example: a row with only
        // payloadbytes = 512 still builds the object, with bytes 512, communication_error null,
        // and timeframe and single_connection taken from NULL columns through getInt and getLong.
        if (!(_cursor.isNull(_cursorIndexOfPayloadTimeframe) && _cursor.isNull(_cursorIndexOfPayloadBytes) && _cursor.isNull(_cursorIndexOfPayloadCommunicationError) && _cursor.isNull(_cursorIndexOfPayloadSingleConnection))) {
          final boolean _tmpTimeframe;
          // The timeframe flag is read without its own NULL check, so it depends on the group
          // check above having found some non-NULL column.
          _tmpTimeframe = _cursor.getInt(_cursorIndexOfPayloadTimeframe) != 0;
          final int _tmpBytes;
          _tmpBytes = _cursor.getInt(_cursorIndexOfPayloadBytes);
          final String _tmpCommunication_error;
          if (_cursor.isNull(_cursorIndexOfPayloadCommunicationError)) {
            _tmpCommunication_error = null;
          } else {
            _tmpCommunication_error = _cursor.getString(_cursorIndexOfPayloadCommunicationError);
          }
          final long _tmpSingle_connection;
          // single_connection is read as a long, unlike bytes above, which is read as an int; the
          // two share no type even though both are counts of the same group.
          _tmpSingle_connection = _cursor.getLong(_cursorIndexOfPayloadSingleConnection);
          _tmpPayload = new PayloadConfig(_tmpTimeframe,_tmpBytes,_tmpCommunication_error,_tmpSingle_connection);
        } else {
          _tmpPayload = null;
        }
        final ClientConfig _tmpClient;
        // The same all-NULL rule applied to the eleven protocol_stack columns. Only min_download
        // and appId get their own NULL check; the other nine are read as primitives whether or not
        // their own columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfProtocolStackTimeframe) && _cursor.isNull(_cursorIndexOfProtocolStackDomain) && _cursor.isNull(_cursorIndexOfProtocolStackMetric) && _cursor.isNull(_cursorIndexOfProtocolStackOperator) && _cursor.isNull(_cursorIndexOfProtocolStackMetricUnits) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolSelected) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolType) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolsAvailable) && _cursor.isNull(_cursorIndexOfProtocolStackSubdomain) && _cursor.isNull(_cursorIndexOfProtocolStackMinDownload) && _cursor.isNull(_cursorIndexOfProtocolStackAppId))) {
          final boolean _tmpTimeframe_1;
          _tmpTimeframe_1 = _cursor.getInt(_cursorIndexOfProtocolStackTimeframe) != 0;
          final long _tmpDomain;
          _tmpDomain = _cursor.getLong(_cursorIndexOfProtocolStackDomain);
          final long _tmpMetric;
          _tmpMetric = _cursor.getLong(_cursorIndexOfProtocolStackMetric);
          final long _tmpOperator;
          _tmpOperator = _cursor.getLong(_cursorIndexOfProtocolStackOperator);
          final int _tmpUnits;
          // metric_units and subdomain are read with getInt while their neighbours use getLong, so
          // they match int parameters of ClientConfig.
          _tmpUnits = _cursor.getInt(_cursorIndexOfProtocolStackMetricUnits);
          final long _tmpSelected;
          _tmpSelected = _cursor.getLong(_cursorIndexOfProtocolStackProtocolSelected);
          final long _tmpType;
          _tmpType = _cursor.getLong(_cursorIndexOfProtocolStackProtocolType);
          final long _tmpAvailable;
          _tmpAvailable = _cursor.getLong(_cursorIndexOfProtocolStackProtocolsAvailable);
          final int _tmpSubdomain;
          _tmpSubdomain = _cursor.getInt(_cursorIndexOfProtocolStackSubdomain);
          final String _tmpMin_download;
          if (_cursor.isNull(_cursorIndexOfProtocolStackMinDownload)) {
            _tmpMin_download = null;
          } else {
            _tmpMin_download = _cursor.getString(_cursorIndexOfProtocolStackMinDownload);
          }
          final String _tmpAppId;
          if (_cursor.isNull(_cursorIndexOfProtocolStackAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _cursor.getString(_cursorIndexOfProtocolStackAppId);
          }
          // Arguments follow the group's column order; several are longs in a row, so swapping two
          // of them, such as domain and metric, would still compile and quietly mix up the values.
          _tmpClient = new ClientConfig(_tmpTimeframe_1,_tmpDomain,_tmpMetric,_tmpOperator,_tmpUnits,_tmpSelected,_tmpType,_tmpAvailable,_tmpSubdomain,_tmpMin_download,_tmpAppId);
        } else {
          _tmpClient = null;
        }
        final ConfigurationInfo _tmpConfiguration;
        // The configuration group has 24 columns, and the ConfigurationInfo is left null only when
        // all 24 are NULL in the row.
        if (!(_cursor.isNull(_cursorIndexOfConfigurationTimeframe) && _cursor.isNull(_cursorIndexOfConfigurationSingleConnection) && _cursor.isNull(_cursorIndexOfConfigurationNetwork5Ge) && _cursor.isNull(_cursorIndexOfConfigurationMTU) && _cursor.isNull(_cursorIndexOfConfigurationMeter) && _cursor.isNull(_cursorIndexOfConfigurationTest) && _cursor.isNull(_cursorIndexOfConfigurationPacket) && _cursor.isNull(_cursorIndexOfConfigurationServer) && _cursor.isNull(_cursorIndexOfConfigurationTime) && _cursor.isNull(_cursorIndexOfConfigurationEnabled) && _cursor.isNull(_cursorIndexOfConfigurationKbps) && _cursor.isNull(_cursorIndexOfConfigurationNetwork4G) && _cursor.isNull(_cursorIndexOfConfigurationNetwork2G) && _cursor.isNull(_cursorIndexOfConfigurationPacketLoss) && _cursor.isNull(_cursorIndexOfConfigurationBegun) && _cursor.isNull(_cursorIndexOfConfigurationExplicit) && _cursor.isNull(_cursorIndexOfConfigurationInvitations) && _cursor.isNull(_cursorIndexOfConfigurationRemotely) && _cursor.isNull(_cursorIndexOfConfigurationSuggested) && _cursor.isNull(_cursorIndexOfConfigurationCodeChallenge) && _cursor.isNull(_cursorIndexOfConfigurationPackageName) && _cursor.isNull(_cursorIndexOfConfigurationUnexpectedError) && _cursor.isNull(_cursorIndexOfConfigurationUnhide) && _cursor.isNull(_cursorIndexOfConfigurationIPv4))) {
          final boolean _tmpTimeframe_2;
          _tmpTimeframe_2 = _cursor.getInt(_cursorIndexOfConfigurationTimeframe) != 0;
          final long _tmpSingle_connection_1;
          _tmpSingle_connection_1 = _cursor.getLong(_cursorIndexOfConfigurationSingleConnection);
          final boolean _tmpNetwork_5Ge;
          _tmpNetwork_5Ge = _cursor.getInt(_cursorIndexOfConfigurationNetwork5Ge) != 0;
          final long _tmpMTU;
          _tmpMTU = _cursor.getLong(_cursorIndexOfConfigurationMTU);
          final long _tmpMeter;
          _tmpMeter = _cursor.getLong(_cursorIndexOfConfigurationMeter);
          final long _tmpTest;
          _tmpTest = _cursor.getLong(_cursorIndexOfConfigurationTest);
          final float _tmpPacket;
          // packet is read with getFloat, as are packet_loss and explicit below; any value stored
          // with more precision than a float holds is narrowed on the way in.
          _tmpPacket = _cursor.getFloat(_cursorIndexOfConfigurationPacket);
          final int _tmpServer;
          _tmpServer = _cursor.getInt(_cursorIndexOfConfigurationServer);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfConfigurationTime);
          final long _tmpEnabled;
          _tmpEnabled = _cursor.getLong(_cursorIndexOfConfigurationEnabled);
          final Integer _tmpKbps;
          // kbps, and network_4G below, map to the boxed Integer and Long, so unlike the primitive
          // fields a NULL column stays null. Example: configurationkbps NULL with
          // configurationmeter set to 3 builds a ConfigurationInfo whose kbps is null and meter is
          // 3.
          if (_cursor.isNull(_cursorIndexOfConfigurationKbps)) {
            _tmpKbps = null;
          } else {
            _tmpKbps = _cursor.getInt(_cursorIndexOfConfigurationKbps);
          }
          final Long _tmpNetwork_4G;
          // The boxed Long keeps a NULL network_4G distinct from a stored 0, which a primitive
          // long could not express.
          if (_cursor.isNull(_cursorIndexOfConfigurationNetwork4G)) {
            _tmpNetwork_4G = null;
          } else {
            _tmpNetwork_4G = _cursor.getLong(_cursorIndexOfConfigurationNetwork4G);
          }
          final long _tmpNetwork_2G;
          _tmpNetwork_2G = _cursor.getLong(_cursorIndexOfConfigurationNetwork2G);
          final float _tmpPacket_loss;
          _tmpPacket_loss = _cursor.getFloat(_cursorIndexOfConfigurationPacketLoss);
          final long _tmpBegun;
          _tmpBegun = _cursor.getLong(_cursorIndexOfConfigurationBegun);
          final float _tmpExplicit;
          _tmpExplicit = _cursor.getFloat(_cursorIndexOfConfigurationExplicit);
          final long _tmpInvitations;
          _tmpInvitations = _cursor.getLong(_cursorIndexOfConfigurationInvitations);
          final int _tmpRemotely;
          _tmpRemotely = _cursor.getInt(_cursorIndexOfConfigurationRemotely);
          final boolean _tmpSuggested;
          _tmpSuggested = _cursor.getInt(_cursorIndexOfConfigurationSuggested) != 0;
          final long _tmpCode_challenge;
          _tmpCode_challenge = _cursor.getLong(_cursorIndexOfConfigurationCodeChallenge);
          final long _tmpPackage_name;
          _tmpPackage_name = _cursor.getLong(_cursorIndexOfConfigurationPackageName);
          final int _tmpUnexpected_error;
          _tmpUnexpected_error = _cursor.getInt(_cursorIndexOfConfigurationUnexpectedError);
          final long _tmpUnhide;
          _tmpUnhide = _cursor.getLong(_cursorIndexOfConfigurationUnhide);
          final boolean _tmpIPv4;
          _tmpIPv4 = _cursor.getInt(_cursorIndexOfConfigurationIPv4) != 0;
          // The 24 values go into the constructor in the same order as the group's columns were
          // read, with the two boxed values in positions 11 and 12.
          _tmpConfiguration = new ConfigurationInfo(_tmpTimeframe_2,_tmpSingle_connection_1,_tmpNetwork_5Ge,_tmpMTU,_tmpMeter,_tmpTest,_tmpPacket,_tmpServer,_tmpTime,_tmpEnabled,_tmpKbps,_tmpNetwork_4G,_tmpNetwork_2G,_tmpPacket_loss,_tmpBegun,_tmpExplicit,_tmpInvitations,_tmpRemotely,_tmpSuggested,_tmpCode_challenge,_tmpPackage_name,_tmpUnexpected_error,_tmpUnhide,_tmpIPv4);
        } else {
          _tmpConfiguration = null;
        }
        final SackRecord _tmpSegment;
        // The fourteen segment-prefixed columns fill a SackRecord under the same all-NULL rule;
        // sample_size is the only one of them with its own NULL check.
        if (!(_cursor.isNull(_cursorIndexOfSegmentTimeframe) && _cursor.isNull(_cursorIndexOfSegmentPastTest) && _cursor.isNull(_cursorIndexOfSegmentCrash) && _cursor.isNull(_cursorIndexOfSegmentAverageLatency) && _cursor.isNull(_cursorIndexOfSegmentAnalysis) && _cursor.isNull(_cursorIndexOfSegmentPastAvgSpeed) && _cursor.isNull(_cursorIndexOfSegmentTransferMode) && _cursor.isNull(_cursorIndexOfSegmentSample) && _cursor.isNull(_cursorIndexOfSegmentTransfer) && _cursor.isNull(_cursorIndexOfSegmentTraffic) && _cursor.isNull(_cursorIndexOfSegmentConnect) && _cursor.isNull(_cursorIndexOfSegmentStandby) && _cursor.isNull(_cursorIndexOfSegmentSampleSize) && _cursor.isNull(_cursorIndexOfSegmentTransferType))) {
          final boolean _tmpTimeframe_3;
          _tmpTimeframe_3 = _cursor.getInt(_cursorIndexOfSegmentTimeframe) != 0;
          final boolean _tmpPast_test;
          _tmpPast_test = _cursor.getInt(_cursorIndexOfSegmentPastTest) != 0;
          final long _tmpCrash;
          _tmpCrash = _cursor.getLong(_cursorIndexOfSegmentCrash);
          final boolean _tmpAverage_latency;
          _tmpAverage_latency = _cursor.getInt(_cursorIndexOfSegmentAverageLatency) != 0;
          final long _tmpAnalysis;
          _tmpAnalysis = _cursor.getLong(_cursorIndexOfSegmentAnalysis);
          final long _tmpPast_avg_speed;
          _tmpPast_avg_speed = _cursor.getLong(_cursorIndexOfSegmentPastAvgSpeed);
          final long _tmpTransfer_mode;
          _tmpTransfer_mode = _cursor.getLong(_cursorIndexOfSegmentTransferMode);
          final int _tmpSample;
          _tmpSample = _cursor.getInt(_cursorIndexOfSegmentSample);
          final long _tmpTransfer;
          _tmpTransfer = _cursor.getLong(_cursorIndexOfSegmentTransfer);
          final int _tmpTraffic;
          _tmpTraffic = _cursor.getInt(_cursorIndexOfSegmentTraffic);
          final float _tmpConnect;
          // connect is the one float in this group; the rest are booleans, ints, longs and the
          // sample_size string.
          _tmpConnect = _cursor.getFloat(_cursorIndexOfSegmentConnect);
          final long _tmpStandby;
          _tmpStandby = _cursor.getLong(_cursorIndexOfSegmentStandby);
          final String _tmpSample_size;
          if (_cursor.isNull(_cursorIndexOfSegmentSampleSize)) {
            _tmpSample_size = null;
          } else {
            _tmpSample_size = _cursor.getString(_cursorIndexOfSegmentSampleSize);
          }
          final long _tmpTransfer_type;
          _tmpTransfer_type = _cursor.getLong(_cursorIndexOfSegmentTransferType);
          // The fourteen values pass in the order they were read, from the timeframe flag through
          // transfer_type.
          _tmpSegment = new SackRecord(_tmpTimeframe_3,_tmpPast_test,_tmpCrash,_tmpAverage_latency,_tmpAnalysis,_tmpPast_avg_speed,_tmpTransfer_mode,_tmpSample,_tmpTransfer,_tmpTraffic,_tmpConnect,_tmpStandby,_tmpSample_size,_tmpTransfer_type);
        } else {
          _tmpSegment = null;
        }
        final BandwidthRecord _tmpSack;
        // The seven SACK-prefixed columns fill a BandwidthRecord. None of them has its own NULL
        // check, so once the group check passes each is read as a primitive, booleans through !=
        // 0.
        if (!(_cursor.isNull(_cursorIndexOfSACKTimeframe) && _cursor.isNull(_cursorIndexOfSACKTestDuration) && _cursor.isNull(_cursorIndexOfSACKSpeedResult) && _cursor.isNull(_cursorIndexOfSACKPriorityLevel) && _cursor.isNull(_cursorIndexOfSACKTestAttempts) && _cursor.isNull(_cursorIndexOfSACKTestFailures) && _cursor.isNull(_cursorIndexOfSACKFunction))) {
          final boolean _tmpTimeframe_4;
          _tmpTimeframe_4 = _cursor.getInt(_cursorIndexOfSACKTimeframe) != 0;
          final long _tmpTest_duration;
          _tmpTest_duration = _cursor.getLong(_cursorIndexOfSACKTestDuration);
          final boolean _tmpSpeed_result;
          _tmpSpeed_result = _cursor.getInt(_cursorIndexOfSACKSpeedResult) != 0;
          final int _tmpPriority_level;
          _tmpPriority_level = _cursor.getInt(_cursorIndexOfSACKPriorityLevel);
          final long _tmpTest_attempts;
          _tmpTest_attempts = _cursor.getLong(_cursorIndexOfSACKTestAttempts);
          final boolean _tmpTest_failures;
          _tmpTest_failures = _cursor.getInt(_cursorIndexOfSACKTestFailures) != 0;
          final boolean _tmpFunction;
          _tmpFunction = _cursor.getInt(_cursorIndexOfSACKFunction) != 0;
          _tmpSack = new BandwidthRecord(_tmpTimeframe_4,_tmpTest_duration,_tmpSpeed_result,_tmpPriority_level,_tmpTest_attempts,_tmpTest_failures,_tmpFunction);
        } else {
          _tmpSack = null;
        }
        final BandwidthInfo _tmpBandwidth;
        // The three bandwidth-prefixed columns build a BandwidthInfo from a flag and two longs;
        // the object is skipped only when all three are NULL.
        if (!(_cursor.isNull(_cursorIndexOfBandwidthTimeframe) && _cursor.isNull(_cursorIndexOfBandwidthMaxUpload) && _cursor.isNull(_cursorIndexOfBandwidthMinUpload))) {
          final boolean _tmpTimeframe_5;
          _tmpTimeframe_5 = _cursor.getInt(_cursorIndexOfBandwidthTimeframe) != 0;
          final long _tmpMax_upload;
          _tmpMax_upload = _cursor.getLong(_cursorIndexOfBandwidthMaxUpload);
          final long _tmpMin_upload;
          _tmpMin_upload = _cursor.getLong(_cursorIndexOfBandwidthMinUpload);
          _tmpBandwidth = new BandwidthInfo(_tmpTimeframe_5,_tmpMax_upload,_tmpMin_upload);
        } else {
          _tmpBandwidth = null;
        }
        final LinkInfo _tmpLink;
        // The eighteen link-prefixed columns fill a LinkInfo under the same all-NULL rule; session
        // is the only text column and the only one NULL-checked, the other seventeen are read as a
        // flag and sixteen longs.
        if (!(_cursor.isNull(_cursorIndexOfLinkTimeframe) && _cursor.isNull(_cursorIndexOfLinkSeconds) && _cursor.isNull(_cursorIndexOfLinkServerLatency) && _cursor.isNull(_cursorIndexOfLinkAverageBandwidth) && _cursor.isNull(_cursorIndexOfLinkAverageSignal) && _cursor.isNull(_cursorIndexOfLinkCellTest) && _cursor.isNull(_cursorIndexOfLinkCompression) && _cursor.isNull(_cursorIndexOfLinkFallbackServer) && _cursor.isNull(_cursorIndexOfLinkLinkSpeed) && _cursor.isNull(_cursorIndexOfLinkMinute) && _cursor.isNull(_cursorIndexOfLinkMultiConnectionEnabled) && _cursor.isNull(_cursorIndexOfLinkPreferredServer) && _cursor.isNull(_cursorIndexOfLinkProtocolAvailable) && _cursor.isNull(_cursorIndexOfLinkServersAvailable) && _cursor.isNull(_cursorIndexOfLinkSpeedtestUrl) && _cursor.isNull(_cursorIndexOfLinkWifiTest) && _cursor.isNull(_cursorIndexOfLinkJpegs) && _cursor.isNull(_cursorIndexOfLinkSession))) {
          final boolean _tmpTimeframe_6;
          _tmpTimeframe_6 = _cursor.getInt(_cursorIndexOfLinkTimeframe) != 0;
          final long _tmpSeconds;
          _tmpSeconds = _cursor.getLong(_cursorIndexOfLinkSeconds);
          final boolean _tmpServer_latency;
          _tmpServer_latency = _cursor.getInt(_cursorIndexOfLinkServerLatency) != 0;
          final long _tmpAverage_bandwidth;
          _tmpAverage_bandwidth = _cursor.getLong(_cursorIndexOfLinkAverageBandwidth);
          final long _tmpAverage_signal;
          _tmpAverage_signal = _cursor.getLong(_cursorIndexOfLinkAverageSignal);
          final long _tmpCell_test;
          _tmpCell_test = _cursor.getLong(_cursorIndexOfLinkCellTest);
          final long _tmpCompression;
          _tmpCompression = _cursor.getLong(_cursorIndexOfLinkCompression);
          final long _tmpFallback_server;
          _tmpFallback_server = _cursor.getLong(_cursorIndexOfLinkFallbackServer);
          final long _tmpLink_speed;
          _tmpLink_speed = _cursor.getLong(_cursorIndexOfLinkLinkSpeed);
          final long _tmpMinute;
          _tmpMinute = _cursor.getLong(_cursorIndexOfLinkMinute);
          final long _tmpMulti_connection_enabled;
          _tmpMulti_connection_enabled = _cursor.getLong(_cursorIndexOfLinkMultiConnectionEnabled);
          final long _tmpPreferred_server;
          _tmpPreferred_server = _cursor.getLong(_cursorIndexOfLinkPreferredServer);
          final long _tmpProtocol_available;
          _tmpProtocol_available = _cursor.getLong(_cursorIndexOfLinkProtocolAvailable);
          final long _tmpServers_available;
          _tmpServers_available = _cursor.getLong(_cursorIndexOfLinkServersAvailable);
          final long _tmpSpeedtest_url;
          _tmpSpeedtest_url = _cursor.getLong(_cursorIndexOfLinkSpeedtestUrl);
          final long _tmpWifi_test;
          _tmpWifi_test = _cursor.getLong(_cursorIndexOfLinkWifiTest);
          final long _tmpJpegs;
          _tmpJpegs = _cursor.getLong(_cursorIndexOfLinkJpegs);
          final String _tmpSession;
          if (_cursor.isNull(_cursorIndexOfLinkSession)) {
            _tmpSession = null;
          } else {
            _tmpSession = _cursor.getString(_cursorIndexOfLinkSession);
          }
          // Eighteen positional arguments, fifteen of them longs, so the order here has to track
          // the column reads above exactly.
          _tmpLink = new LinkInfo(_tmpTimeframe_6,_tmpSeconds,_tmpServer_latency,_tmpAverage_bandwidth,_tmpAverage_signal,_tmpCell_test,_tmpCompression,_tmpFallback_server,_tmpLink_speed,_tmpMinute,_tmpMulti_connection_enabled,_tmpPreferred_server,_tmpProtocol_available,_tmpServers_available,_tmpSpeedtest_url,_tmpWifi_test,_tmpJpegs,_tmpSession);
        } else {
          _tmpLink = null;
        }
        final SurroundInfo _tmpSurround;
        // The four surround-prefixed columns build a SurroundInfo; three of them are text and
        // NULL-checked, while the timeframe flag is read without its own check.
        if (!(_cursor.isNull(_cursorIndexOfSurroundTimeframe) && _cursor.isNull(_cursorIndexOfSurroundApproved) && _cursor.isNull(_cursorIndexOfSurroundCrafts) && _cursor.isNull(_cursorIndexOfSurroundFileType))) {
          final boolean _tmpTimeframe_7;
          final int _tmp;
          // The flag is read into an int first and compared after; the result is the same as the
          // inline != 0 form used in the other groups.
          _tmp = _cursor.getInt(_cursorIndexOfSurroundTimeframe);
          _tmpTimeframe_7 = _tmp != 0;
          final String _tmpApproved;
          if (_cursor.isNull(_cursorIndexOfSurroundApproved)) {
            _tmpApproved = null;
          } else {
            _tmpApproved = _cursor.getString(_cursorIndexOfSurroundApproved);
          }
          final String _tmpCrafts;
          if (_cursor.isNull(_cursorIndexOfSurroundCrafts)) {
            _tmpCrafts = null;
          } else {
            _tmpCrafts = _cursor.getString(_cursorIndexOfSurroundCrafts);
          }
          final String _tmpFile_type;
          if (_cursor.isNull(_cursorIndexOfSurroundFileType)) {
            _tmpFile_type = null;
          } else {
            _tmpFile_type = _cursor.getString(_cursorIndexOfSurroundFileType);
          }
          _tmpSurround = new SurroundInfo(_tmpTimeframe_7,_tmpApproved,_tmpCrafts,_tmpFile_type);
        } else {
          _tmpSurround = null;
        }
        // The three top-level values come first and then the ten nested objects in a fixed order;
        // any of the ten may be null under the all-NULL rule, while ISP and LTE are primitive and
        // never null.
        _item = new AvailabilityEntity(_tmpIsp,_tmpLte,_tmpAccessServer,_tmpNetwork,_tmpRetransmission,_tmpPayload,_tmpClient,_tmpConfiguration,_tmpSegment,_tmpSack,_tmpBandwidth,_tmpLink,_tmpSurround);
        // Items are added in the order the cursor yields rows, so the list follows SQLite's row
        // order for this query.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor in finally covers both normal return and a throw from any read or
      // constructor in the loop.
      _cursor.close();
      // The query object goes back only after the cursor built from it is closed.
      _statement.release();
    }
  }

  /**
   * Deletes every row whose ISP is one of the values in list, in one transaction, and returns the
   * number of rows executeUpdateDelete reports. Example: list [4, 9] deletes the rows with ISP 4
   * or 9 and returns how many there were; values with no matching row add nothing to the count.
   */
  @Override
  public final int deleteByIsps(List list) {
    this.__db.assertNotSuspendingTransaction();
    // The SQL is built per call because the number of placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringBuilderUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM availability WHERE ISP IN (");
    final int _inputSize = list.size();
    // One placeholder is appended per list element, and the loop below binds indexes 1 through
    // size, so the placeholder count and the bind count must stay equal. Example: a list of 3
    // binds indexes 1, 2 and 3.
    StringBuilderUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled from the finished SQL before any argument is bound, so the
    // placeholder count is fixed here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // The raw List is iterated as List of Long; an element of any other type throws
    // ClassCastException during binding, before the transaction opens.
    for (Long _item : (List<Long>) list) {
      // A null element binds SQL NULL; since a comparison with NULL is never true, a NULL in the
      // IN list matches no row, and other elements still work.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Compiling and binding happen outside the transaction; only the execution is enclosed by it.
    this.__db.beginTransaction();
    try {
      // Duplicate values in the list bind twice but each matching row is deleted once, so the
      // returned count reflects rows, not list elements.
      final int _result = _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public final int deleteByLte(long lte) {
    return 0;
  }

  @Override
  public final int deleteList(ArrayList remainingAv) {
    return 0;
  }

  /**
   * Updates one entity through __updateAdapter inside a transaction and returns the count that the
   * adapter's handle call reports. Example: when handle reports 1 the method returns 1, and 0
   * means the adapter changed nothing.
   */
  @Override
  public final int update(MeasurementEntity obj) {
    // The cast through Object compiles whatever MeasurementEntity's relation to
    // AvailabilityEntity; at run time an argument of another type throws ClassCastException here,
    // before any database call.
    final AvailabilityEntity _entity = (AvailabilityEntity) (Object) obj;
    this.__db.assertNotSuspendingTransaction();
    // _total starts at 0 and receives the one handle result, so it always equals that single
    // count.
    int _total = 0;
    this.__db.beginTransaction();
    try {
      // The count is added before the success mark, so a throw from handle leaves the transaction
      // unmarked and nothing is returned.
      _total +=__updateAdapter.handle(_entity);
      this.__db.setTransactionSuccessful();
      return _total;
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Returns the single row whose LTE is nearest to queryLte by absolute difference, or null when
   * the table has no rows. Example: LTE values 100, 250 and 400 with queryLte 300 give distances
   * 200, 50 and 100, so the 250 row comes back. When two rows are equally near, the query does not
   * say which of them wins.
   */
  @Override
  public final AvailabilityEntity selectClosestByLte(long queryLte) {
    // The distance is computed and sorted in SQL, and LIMIT 1 keeps only the nearest row, so at
    // most one row crosses into Java however large the table is.
    final String _sql = "SELECT * FROM availability ORDER BY ABS(LTE - ?) ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // queryLte is bound as a parameter into the ABS expression, so the same SQL text serves every
    // query value.
    _statement.bindLong(_argIndex, queryLte);
    this.__db.assertNotSuspendingTransaction();
    // No transaction is opened here; findClosestByLte supplies one when it is the caller.
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // The column lookups match those in __getLimited one for one; a change to the table's
      // columns has to be made in both places, and in selectByIsp as well.
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
      final int _cursorIndexOfNetworkOutOfBand = CursorUtil.getColumnIndexOrThrow(_cursor, "networkout_of_band");
      final int _cursorIndexOfNetworkConcurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "networkconcurrency");
      final int _cursorIndexOfRetransmissionTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissiontimeframe");
      final int _cursorIndexOfPayloadTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadtimeframe");
      final int _cursorIndexOfPayloadBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadbytes");
      final int _cursorIndexOfPayloadCommunicationError = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadcommunication_error");
      final int _cursorIndexOfPayloadSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadsingle_connection");
      final int _cursorIndexOfProtocolStackTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacktimeframe");
      final int _cursorIndexOfProtocolStackDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackdomain");
      final int _cursorIndexOfProtocolStackMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric");
      final int _cursorIndexOfProtocolStackOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackoperator");
      final int _cursorIndexOfProtocolStackMetricUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric_units");
      final int _cursorIndexOfProtocolStackProtocolSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_selected");
      final int _cursorIndexOfProtocolStackProtocolType = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_type");
      final int _cursorIndexOfProtocolStackProtocolsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocols_available");
      final int _cursorIndexOfProtocolStackSubdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacksubdomain");
      final int _cursorIndexOfProtocolStackMinDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmin_download");
      final int _cursorIndexOfProtocolStackAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackappId");
      final int _cursorIndexOfConfigurationTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtimeframe");
      final int _cursorIndexOfConfigurationSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsingle_connection");
      final int _cursorIndexOfConfigurationNetwork5Ge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_5Ge");
      final int _cursorIndexOfConfigurationMTU = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationMTU");
      final int _cursorIndexOfConfigurationMeter = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationmeter");
      final int _cursorIndexOfConfigurationTest = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtest");
      final int _cursorIndexOfConfigurationPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket");
      final int _cursorIndexOfConfigurationServer = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationserver");
      final int _cursorIndexOfConfigurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtime");
      final int _cursorIndexOfConfigurationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationenabled");
      final int _cursorIndexOfConfigurationKbps = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationkbps");
      final int _cursorIndexOfConfigurationNetwork4G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_4G");
      final int _cursorIndexOfConfigurationNetwork2G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_2G");
      final int _cursorIndexOfConfigurationPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket_loss");
      final int _cursorIndexOfConfigurationBegun = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationbegun");
      final int _cursorIndexOfConfigurationExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationexplicit");
      final int _cursorIndexOfConfigurationInvitations = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationinvitations");
      final int _cursorIndexOfConfigurationRemotely = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationremotely");
      final int _cursorIndexOfConfigurationSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsuggested");
      final int _cursorIndexOfConfigurationCodeChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationcode_challenge");
      final int _cursorIndexOfConfigurationPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpackage_name");
      final int _cursorIndexOfConfigurationUnexpectedError = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunexpected_error");
      final int _cursorIndexOfConfigurationUnhide = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunhide");
      final int _cursorIndexOfConfigurationIPv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationipv4");
      final int _cursorIndexOfSegmentTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttimeframe");
      final int _cursorIndexOfSegmentPastTest = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_test");
      final int _cursorIndexOfSegmentCrash = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentcrash");
      final int _cursorIndexOfSegmentAverageLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentaverage_latency");
      final int _cursorIndexOfSegmentAnalysis = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentanalysis");
      final int _cursorIndexOfSegmentPastAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_avg_speed");
      final int _cursorIndexOfSegmentTransferMode = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_mode");
      final int _cursorIndexOfSegmentSample = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample");
      final int _cursorIndexOfSegmentTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer");
      final int _cursorIndexOfSegmentTraffic = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttraffic");
      final int _cursorIndexOfSegmentConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentconnect");
      final int _cursorIndexOfSegmentStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentstandby");
      final int _cursorIndexOfSegmentSampleSize = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample_size");
      final int _cursorIndexOfSegmentTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_type");
      final int _cursorIndexOfSACKTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtimeframe");
      final int _cursorIndexOfSACKTestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_duration");
      final int _cursorIndexOfSACKSpeedResult = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKspeed_result");
      final int _cursorIndexOfSACKPriorityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKpriority_level");
      final int _cursorIndexOfSACKTestAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_attempts");
      final int _cursorIndexOfSACKTestFailures = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_failures");
      final int _cursorIndexOfSACKFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKfunction");
      final int _cursorIndexOfBandwidthTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthtimeframe");
      final int _cursorIndexOfBandwidthMaxUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmax_upload");
      final int _cursorIndexOfBandwidthMinUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmin_upload");
      final int _cursorIndexOfLinkTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "linktimeframe");
      final int _cursorIndexOfLinkSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "linkseconds");
      final int _cursorIndexOfLinkServerLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "linkserver_latency");
      final int _cursorIndexOfLinkAverageBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_bandwidth");
      final int _cursorIndexOfLinkAverageSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_signal");
      final int _cursorIndexOfLinkCellTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcell_test");
      final int _cursorIndexOfLinkCompression = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcompression");
      final int _cursorIndexOfLinkFallbackServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkfallback_server");
      final int _cursorIndexOfLinkLinkSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "linklink_speed");
      final int _cursorIndexOfLinkMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "linkminute");
      final int _cursorIndexOfLinkMultiConnectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "linkmulti_connection_enabled");
      final int _cursorIndexOfLinkPreferredServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkpreferred_server");
      final int _cursorIndexOfLinkProtocolAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkprotocol_available");
      final int _cursorIndexOfLinkServersAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkservers_available");
      final int _cursorIndexOfLinkSpeedtestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkspeedtest_url");
      final int _cursorIndexOfLinkWifiTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkwifi_test");
      final int _cursorIndexOfLinkJpegs = CursorUtil.getColumnIndexOrThrow(_cursor, "linkjpegs");
      final int _cursorIndexOfLinkSession = CursorUtil.getColumnIndexOrThrow(_cursor, "linksession");
      final int _cursorIndexOfSurroundTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundtimeframe");
      final int _cursorIndexOfSurroundApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundapproved");
      final int _cursorIndexOfSurroundCrafts = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundcrafts");
      final int _cursorIndexOfSurroundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundfile_type");
      final AvailabilityEntity _result;
      // moveToFirst returns false when the query found no row, which is the path that yields null;
      // with LIMIT 1 there is at most one row to map.
      if(_cursor.moveToFirst()) {
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final NetworkInfo _tmpNetwork;
        // The same all-NULL rule as in __getLimited: the nested object exists when any of its
        // columns holds a value, and is null only when every one of them is NULL.
        if (!(_cursor.isNull(_cursorIndexOfNetworkOutOfBand) && _cursor.isNull(_cursorIndexOfNetworkConcurrency))) {
          final String _tmpOut_of_band;
          if (_cursor.isNull(_cursorIndexOfNetworkOutOfBand)) {
            _tmpOut_of_band = null;
          } else {
            _tmpOut_of_band = _cursor.getString(_cursorIndexOfNetworkOutOfBand);
          }
          final String _tmpConcurrency;
          if (_cursor.isNull(_cursorIndexOfNetworkConcurrency)) {
            _tmpConcurrency = null;
          } else {
            _tmpConcurrency = _cursor.getString(_cursorIndexOfNetworkConcurrency);
          }
          _tmpNetwork = new NetworkInfo(_tmpOut_of_band,_tmpConcurrency);
        } else {
          _tmpNetwork = null;
        }
        final BooleanFlag _tmpRetransmission;
        // A single-column group: a NULL retransmission column gives a null field, any stored
        // integer gives a BooleanFlag.
        if (!(_cursor.isNull(_cursorIndexOfRetransmissionTimeframe))) {
          final boolean _tmpBool;
          _tmpBool = _cursor.getInt(_cursorIndexOfRetransmissionTimeframe) != 0;
          _tmpRetransmission = new BooleanFlag(_tmpBool);
        } else {
          _tmpRetransmission = null;
        }
        final PayloadConfig _tmpPayload;
        // Once any payload column is set, bytes and single_connection are read as primitives even
        // if their own columns are NULL, exactly as in the list query.
        if (!(_cursor.isNull(_cursorIndexOfPayloadTimeframe) && _cursor.isNull(_cursorIndexOfPayloadBytes) && _cursor.isNull(_cursorIndexOfPayloadCommunicationError) && _cursor.isNull(_cursorIndexOfPayloadSingleConnection))) {
          final boolean _tmpTimeframe;
          _tmpTimeframe = _cursor.getInt(_cursorIndexOfPayloadTimeframe) != 0;
          final int _tmpBytes;
          _tmpBytes = _cursor.getInt(_cursorIndexOfPayloadBytes);
          final String _tmpCommunication_error;
          if (_cursor.isNull(_cursorIndexOfPayloadCommunicationError)) {
            _tmpCommunication_error = null;
          } else {
            _tmpCommunication_error = _cursor.getString(_cursorIndexOfPayloadCommunicationError);
          }
          final long _tmpSingle_connection;
          _tmpSingle_connection = _cursor.getLong(_cursorIndexOfPayloadSingleConnection);
          _tmpPayload = new PayloadConfig(_tmpTimeframe,_tmpBytes,_tmpCommunication_error,_tmpSingle_connection);
        } else {
          _tmpPayload = null;
        }
        final ClientConfig _tmpClient;
        // The eleven protocol_stack columns decide between a built ClientConfig and null; only the
        // two text columns are NULL-checked one by one.
        if (!(_cursor.isNull(_cursorIndexOfProtocolStackTimeframe) && _cursor.isNull(_cursorIndexOfProtocolStackDomain) && _cursor.isNull(_cursorIndexOfProtocolStackMetric) && _cursor.isNull(_cursorIndexOfProtocolStackOperator) && _cursor.isNull(_cursorIndexOfProtocolStackMetricUnits) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolSelected) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolType) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolsAvailable) && _cursor.isNull(_cursorIndexOfProtocolStackSubdomain) && _cursor.isNull(_cursorIndexOfProtocolStackMinDownload) && _cursor.isNull(_cursorIndexOfProtocolStackAppId))) {
          final boolean _tmpTimeframe_1;
          _tmpTimeframe_1 = _cursor.getInt(_cursorIndexOfProtocolStackTimeframe) != 0;
          final long _tmpDomain;
          _tmpDomain = _cursor.getLong(_cursorIndexOfProtocolStackDomain);
          final long _tmpMetric;
          _tmpMetric = _cursor.getLong(_cursorIndexOfProtocolStackMetric);
          final long _tmpOperator;
          _tmpOperator = _cursor.getLong(_cursorIndexOfProtocolStackOperator);
          final int _tmpUnits;
          _tmpUnits = _cursor.getInt(_cursorIndexOfProtocolStackMetricUnits);
          final long _tmpSelected;
          _tmpSelected = _cursor.getLong(_cursorIndexOfProtocolStackProtocolSelected);
          final long _tmpType;
          _tmpType = _cursor.getLong(_cursorIndexOfProtocolStackProtocolType);
          final long _tmpAvailable;
          _tmpAvailable = _cursor.getLong(_cursorIndexOfProtocolStackProtocolsAvailable);
          final int _tmpSubdomain;
          _tmpSubdomain = _cursor.getInt(_cursorIndexOfProtocolStackSubdomain);
          final String _tmpMin_download;
          if (_cursor.isNull(_cursorIndexOfProtocolStackMinDownload)) {
            _tmpMin_download = null;
          } else {
            _tmpMin_download = _cursor.getString(_cursorIndexOfProtocolStackMinDownload);
          }
          final String _tmpAppId;
          if (_cursor.isNull(_cursorIndexOfProtocolStackAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _cursor.getString(_cursorIndexOfProtocolStackAppId);
          }
          _tmpClient = new ClientConfig(_tmpTimeframe_1,_tmpDomain,_tmpMetric,_tmpOperator,_tmpUnits,_tmpSelected,_tmpType,_tmpAvailable,_tmpSubdomain,_tmpMin_download,_tmpAppId);
        } else {
          _tmpClient = null;
        }
        final ConfigurationInfo _tmpConfiguration;
        // The 24 configuration columns decide the ConfigurationInfo; it is null only when all of
        // them are NULL.
        if (!(_cursor.isNull(_cursorIndexOfConfigurationTimeframe) && _cursor.isNull(_cursorIndexOfConfigurationSingleConnection) && _cursor.isNull(_cursorIndexOfConfigurationNetwork5Ge) && _cursor.isNull(_cursorIndexOfConfigurationMTU) && _cursor.isNull(_cursorIndexOfConfigurationMeter) && _cursor.isNull(_cursorIndexOfConfigurationTest) && _cursor.isNull(_cursorIndexOfConfigurationPacket) && _cursor.isNull(_cursorIndexOfConfigurationServer) && _cursor.isNull(_cursorIndexOfConfigurationTime) && _cursor.isNull(_cursorIndexOfConfigurationEnabled) && _cursor.isNull(_cursorIndexOfConfigurationKbps) && _cursor.isNull(_cursorIndexOfConfigurationNetwork4G) && _cursor.isNull(_cursorIndexOfConfigurationNetwork2G) && _cursor.isNull(_cursorIndexOfConfigurationPacketLoss) && _cursor.isNull(_cursorIndexOfConfigurationBegun) && _cursor.isNull(_cursorIndexOfConfigurationExplicit) && _cursor.isNull(_cursorIndexOfConfigurationInvitations) && _cursor.isNull(_cursorIndexOfConfigurationRemotely) && _cursor.isNull(_cursorIndexOfConfigurationSuggested) && _cursor.isNull(_cursorIndexOfConfigurationCodeChallenge) && _cursor.isNull(_cursorIndexOfConfigurationPackageName) && _cursor.isNull(_cursorIndexOfConfigurationUnexpectedError) && _cursor.isNull(_cursorIndexOfConfigurationUnhide) && _cursor.isNull(_cursorIndexOfConfigurationIPv4))) {
          final boolean _tmpTimeframe_2;
          _tmpTimeframe_2 = _cursor.getInt(_cursorIndexOfConfigurationTimeframe) != 0;
          final long _tmpSingle_connection_1;
          _tmpSingle_connection_1 = _cursor.getLong(_cursorIndexOfConfigurationSingleConnection);
          final boolean _tmpNetwork_5Ge;
          _tmpNetwork_5Ge = _cursor.getInt(_cursorIndexOfConfigurationNetwork5Ge) != 0;
          final long _tmpMTU;
          _tmpMTU = _cursor.getLong(_cursorIndexOfConfigurationMTU);
          final long _tmpMeter;
          _tmpMeter = _cursor.getLong(_cursorIndexOfConfigurationMeter);
          final long _tmpTest;
          _tmpTest = _cursor.getLong(_cursorIndexOfConfigurationTest);
          final float _tmpPacket;
          _tmpPacket = _cursor.getFloat(_cursorIndexOfConfigurationPacket);
          final int _tmpServer;
          _tmpServer = _cursor.getInt(_cursorIndexOfConfigurationServer);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfConfigurationTime);
          final long _tmpEnabled;
          _tmpEnabled = _cursor.getLong(_cursorIndexOfConfigurationEnabled);
          // kbps stays null when its column is NULL, while a primitive field such as meter would
          // still be read as a number.
          final Integer _tmpKbps;
          if (_cursor.isNull(_cursorIndexOfConfigurationKbps)) {
            _tmpKbps = null;
          } else {
            _tmpKbps = _cursor.getInt(_cursorIndexOfConfigurationKbps);
          }
          final Long _tmpNetwork_4G;
          if (_cursor.isNull(_cursorIndexOfConfigurationNetwork4G)) {
            _tmpNetwork_4G = null;
          } else {
            _tmpNetwork_4G = _cursor.getLong(_cursorIndexOfConfigurationNetwork4G);
          }
          final long _tmpNetwork_2G;
          _tmpNetwork_2G = _cursor.getLong(_cursorIndexOfConfigurationNetwork2G);
          final float _tmpPacket_loss;
          _tmpPacket_loss = _cursor.getFloat(_cursorIndexOfConfigurationPacketLoss);
          final long _tmpBegun;
          _tmpBegun = _cursor.getLong(_cursorIndexOfConfigurationBegun);
          final float _tmpExplicit;
          _tmpExplicit = _cursor.getFloat(_cursorIndexOfConfigurationExplicit);
          final long _tmpInvitations;
          _tmpInvitations = _cursor.getLong(_cursorIndexOfConfigurationInvitations);
          final int _tmpRemotely;
          _tmpRemotely = _cursor.getInt(_cursorIndexOfConfigurationRemotely);
          final boolean _tmpSuggested;
          // The suggested flag is read into an int before the comparison; the outcome matches the
          // inline != 0 reads around it.
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfConfigurationSuggested);
          _tmpSuggested = _tmp != 0;
          final long _tmpCode_challenge;
          _tmpCode_challenge = _cursor.getLong(_cursorIndexOfConfigurationCodeChallenge);
          final long _tmpPackage_name;
          _tmpPackage_name = _cursor.getLong(_cursorIndexOfConfigurationPackageName);
          final int _tmpUnexpected_error;
          _tmpUnexpected_error = _cursor.getInt(_cursorIndexOfConfigurationUnexpectedError);
          final long _tmpUnhide;
          _tmpUnhide = _cursor.getLong(_cursorIndexOfConfigurationUnhide);
          final boolean _tmpIPv4;
          _tmpIPv4 = _cursor.getInt(_cursorIndexOfConfigurationIPv4) != 0;
          _tmpConfiguration = new ConfigurationInfo(_tmpTimeframe_2,_tmpSingle_connection_1,_tmpNetwork_5Ge,_tmpMTU,_tmpMeter,_tmpTest,_tmpPacket,_tmpServer,_tmpTime,_tmpEnabled,_tmpKbps,_tmpNetwork_4G,_tmpNetwork_2G,_tmpPacket_loss,_tmpBegun,_tmpExplicit,_tmpInvitations,_tmpRemotely,_tmpSuggested,_tmpCode_challenge,_tmpPackage_name,_tmpUnexpected_error,_tmpUnhide,_tmpIPv4);
        } else {
          _tmpConfiguration = null;
        }
        final SackRecord _tmpSegment;
        // The fourteen segment-prefixed columns fill the SackRecord under the same rule as in the
        // list query.
        if (!(_cursor.isNull(_cursorIndexOfSegmentTimeframe) && _cursor.isNull(_cursorIndexOfSegmentPastTest) && _cursor.isNull(_cursorIndexOfSegmentCrash) && _cursor.isNull(_cursorIndexOfSegmentAverageLatency) && _cursor.isNull(_cursorIndexOfSegmentAnalysis) && _cursor.isNull(_cursorIndexOfSegmentPastAvgSpeed) && _cursor.isNull(_cursorIndexOfSegmentTransferMode) && _cursor.isNull(_cursorIndexOfSegmentSample) && _cursor.isNull(_cursorIndexOfSegmentTransfer) && _cursor.isNull(_cursorIndexOfSegmentTraffic) && _cursor.isNull(_cursorIndexOfSegmentConnect) && _cursor.isNull(_cursorIndexOfSegmentStandby) && _cursor.isNull(_cursorIndexOfSegmentSampleSize) && _cursor.isNull(_cursorIndexOfSegmentTransferType))) {
          final boolean _tmpTimeframe_3;
          _tmpTimeframe_3 = _cursor.getInt(_cursorIndexOfSegmentTimeframe) != 0;
          final boolean _tmpPast_test;
          _tmpPast_test = _cursor.getInt(_cursorIndexOfSegmentPastTest) != 0;
          final long _tmpCrash;
          _tmpCrash = _cursor.getLong(_cursorIndexOfSegmentCrash);
          final boolean _tmpAverage_latency;
          _tmpAverage_latency = _cursor.getInt(_cursorIndexOfSegmentAverageLatency) != 0;
          final long _tmpAnalysis;
          _tmpAnalysis = _cursor.getLong(_cursorIndexOfSegmentAnalysis);
          final long _tmpPast_avg_speed;
          _tmpPast_avg_speed = _cursor.getLong(_cursorIndexOfSegmentPastAvgSpeed);
          final long _tmpTransfer_mode;
          _tmpTransfer_mode = _cursor.getLong(_cursorIndexOfSegmentTransferMode);
          final int _tmpSample;
          _tmpSample = _cursor.getInt(_cursorIndexOfSegmentSample);
          final long _tmpTransfer;
          _tmpTransfer = _cursor.getLong(_cursorIndexOfSegmentTransfer);
          final int _tmpTraffic;
          _tmpTraffic = _cursor.getInt(_cursorIndexOfSegmentTraffic);
          final float _tmpConnect;
          _tmpConnect = _cursor.getFloat(_cursorIndexOfSegmentConnect);
          final long _tmpStandby;
          _tmpStandby = _cursor.getLong(_cursorIndexOfSegmentStandby);
          final String _tmpSample_size;
          if (_cursor.isNull(_cursorIndexOfSegmentSampleSize)) {
            _tmpSample_size = null;
          } else {
            _tmpSample_size = _cursor.getString(_cursorIndexOfSegmentSampleSize);
          }
          final long _tmpTransfer_type;
          _tmpTransfer_type = _cursor.getLong(_cursorIndexOfSegmentTransferType);
          _tmpSegment = new SackRecord(_tmpTimeframe_3,_tmpPast_test,_tmpCrash,_tmpAverage_latency,_tmpAnalysis,_tmpPast_avg_speed,_tmpTransfer_mode,_tmpSample,_tmpTransfer,_tmpTraffic,_tmpConnect,_tmpStandby,_tmpSample_size,_tmpTransfer_type);
        } else {
          _tmpSegment = null;
        }
        final BandwidthRecord _tmpSack;
        // The seven SACK-prefixed columns fill the BandwidthRecord, all read as primitives once
        // any of them is non-NULL.
        if (!(_cursor.isNull(_cursorIndexOfSACKTimeframe) && _cursor.isNull(_cursorIndexOfSACKTestDuration) && _cursor.isNull(_cursorIndexOfSACKSpeedResult) && _cursor.isNull(_cursorIndexOfSACKPriorityLevel) && _cursor.isNull(_cursorIndexOfSACKTestAttempts) && _cursor.isNull(_cursorIndexOfSACKTestFailures) && _cursor.isNull(_cursorIndexOfSACKFunction))) {
          final boolean _tmpTimeframe_4;
          _tmpTimeframe_4 = _cursor.getInt(_cursorIndexOfSACKTimeframe) != 0;
          final long _tmpTest_duration;
          _tmpTest_duration = _cursor.getLong(_cursorIndexOfSACKTestDuration);
          final boolean _tmpSpeed_result;
          _tmpSpeed_result = _cursor.getInt(_cursorIndexOfSACKSpeedResult) != 0;
          final int _tmpPriority_level;
          _tmpPriority_level = _cursor.getInt(_cursorIndexOfSACKPriorityLevel);
          final long _tmpTest_attempts;
          _tmpTest_attempts = _cursor.getLong(_cursorIndexOfSACKTestAttempts);
          final boolean _tmpTest_failures;
          _tmpTest_failures = _cursor.getInt(_cursorIndexOfSACKTestFailures) != 0;
          final boolean _tmpFunction;
          _tmpFunction = _cursor.getInt(_cursorIndexOfSACKFunction) != 0;
          _tmpSack = new BandwidthRecord(_tmpTimeframe_4,_tmpTest_duration,_tmpSpeed_result,_tmpPriority_level,_tmpTest_attempts,_tmpTest_failures,_tmpFunction);
        } else {
          _tmpSack = null;
        }
        final BandwidthInfo _tmpBandwidth;
        // A BandwidthInfo is built when any of its three columns is set.
        if (!(_cursor.isNull(_cursorIndexOfBandwidthTimeframe) && _cursor.isNull(_cursorIndexOfBandwidthMaxUpload) && _cursor.isNull(_cursorIndexOfBandwidthMinUpload))) {
          final boolean _tmpTimeframe_5;
          _tmpTimeframe_5 = _cursor.getInt(_cursorIndexOfBandwidthTimeframe) != 0;
          final long _tmpMax_upload;
          _tmpMax_upload = _cursor.getLong(_cursorIndexOfBandwidthMaxUpload);
          final long _tmpMin_upload;
          _tmpMin_upload = _cursor.getLong(_cursorIndexOfBandwidthMinUpload);
          _tmpBandwidth = new BandwidthInfo(_tmpTimeframe_5,_tmpMax_upload,_tmpMin_upload);
        } else {
          _tmpBandwidth = null;
        }
        final LinkInfo _tmpLink;
        // The eighteen link-prefixed columns decide the LinkInfo; session keeps a NULL as null,
        // the rest are read as primitives.
        if (!(_cursor.isNull(_cursorIndexOfLinkTimeframe) && _cursor.isNull(_cursorIndexOfLinkSeconds) && _cursor.isNull(_cursorIndexOfLinkServerLatency) && _cursor.isNull(_cursorIndexOfLinkAverageBandwidth) && _cursor.isNull(_cursorIndexOfLinkAverageSignal) && _cursor.isNull(_cursorIndexOfLinkCellTest) && _cursor.isNull(_cursorIndexOfLinkCompression) && _cursor.isNull(_cursorIndexOfLinkFallbackServer) && _cursor.isNull(_cursorIndexOfLinkLinkSpeed) && _cursor.isNull(_cursorIndexOfLinkMinute) && _cursor.isNull(_cursorIndexOfLinkMultiConnectionEnabled) && _cursor.isNull(_cursorIndexOfLinkPreferredServer) && _cursor.isNull(_cursorIndexOfLinkProtocolAvailable) && _cursor.isNull(_cursorIndexOfLinkServersAvailable) && _cursor.isNull(_cursorIndexOfLinkSpeedtestUrl) && _cursor.isNull(_cursorIndexOfLinkWifiTest) && _cursor.isNull(_cursorIndexOfLinkJpegs) && _cursor.isNull(_cursorIndexOfLinkSession))) {
          final boolean _tmpTimeframe_6;
          _tmpTimeframe_6 = _cursor.getInt(_cursorIndexOfLinkTimeframe) != 0;
          final long _tmpSeconds;
          _tmpSeconds = _cursor.getLong(_cursorIndexOfLinkSeconds);
          final boolean _tmpServer_latency;
          _tmpServer_latency = _cursor.getInt(_cursorIndexOfLinkServerLatency) != 0;
          final long _tmpAverage_bandwidth;
          _tmpAverage_bandwidth = _cursor.getLong(_cursorIndexOfLinkAverageBandwidth);
          final long _tmpAverage_signal;
          _tmpAverage_signal = _cursor.getLong(_cursorIndexOfLinkAverageSignal);
          final long _tmpCell_test;
          _tmpCell_test = _cursor.getLong(_cursorIndexOfLinkCellTest);
          final long _tmpCompression;
          _tmpCompression = _cursor.getLong(_cursorIndexOfLinkCompression);
          final long _tmpFallback_server;
          _tmpFallback_server = _cursor.getLong(_cursorIndexOfLinkFallbackServer);
          final long _tmpLink_speed;
          _tmpLink_speed = _cursor.getLong(_cursorIndexOfLinkLinkSpeed);
          final long _tmpMinute;
          _tmpMinute = _cursor.getLong(_cursorIndexOfLinkMinute);
          final long _tmpMulti_connection_enabled;
          _tmpMulti_connection_enabled = _cursor.getLong(_cursorIndexOfLinkMultiConnectionEnabled);
          final long _tmpPreferred_server;
          _tmpPreferred_server = _cursor.getLong(_cursorIndexOfLinkPreferredServer);
          final long _tmpProtocol_available;
          _tmpProtocol_available = _cursor.getLong(_cursorIndexOfLinkProtocolAvailable);
          final long _tmpServers_available;
          _tmpServers_available = _cursor.getLong(_cursorIndexOfLinkServersAvailable);
          final long _tmpSpeedtest_url;
          _tmpSpeedtest_url = _cursor.getLong(_cursorIndexOfLinkSpeedtestUrl);
          final long _tmpWifi_test;
          _tmpWifi_test = _cursor.getLong(_cursorIndexOfLinkWifiTest);
          final long _tmpJpegs;
          _tmpJpegs = _cursor.getLong(_cursorIndexOfLinkJpegs);
          final String _tmpSession;
          if (_cursor.isNull(_cursorIndexOfLinkSession)) {
            _tmpSession = null;
          } else {
            _tmpSession = _cursor.getString(_cursorIndexOfLinkSession);
          }
          _tmpLink = new LinkInfo(_tmpTimeframe_6,_tmpSeconds,_tmpServer_latency,_tmpAverage_bandwidth,_tmpAverage_signal,_tmpCell_test,_tmpCompression,_tmpFallback_server,_tmpLink_speed,_tmpMinute,_tmpMulti_connection_enabled,_tmpPreferred_server,_tmpProtocol_available,_tmpServers_available,_tmpSpeedtest_url,_tmpWifi_test,_tmpJpegs,_tmpSession);
        } else {
          _tmpLink = null;
        }
        final SurroundInfo _tmpSurround;
        // The surround group uses _tmp_1 because _tmp is already declared in this method for the
        // suggested flag inside the configuration block.
        if (!(_cursor.isNull(_cursorIndexOfSurroundTimeframe) && _cursor.isNull(_cursorIndexOfSurroundApproved) && _cursor.isNull(_cursorIndexOfSurroundCrafts) && _cursor.isNull(_cursorIndexOfSurroundFileType))) {
          final boolean _tmpTimeframe_7;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSurroundTimeframe);
          _tmpTimeframe_7 = _tmp_1 != 0;
          final String _tmpApproved;
          if (_cursor.isNull(_cursorIndexOfSurroundApproved)) {
            _tmpApproved = null;
          } else {
            _tmpApproved = _cursor.getString(_cursorIndexOfSurroundApproved);
          }
          final String _tmpCrafts;
          if (_cursor.isNull(_cursorIndexOfSurroundCrafts)) {
            _tmpCrafts = null;
          } else {
            _tmpCrafts = _cursor.getString(_cursorIndexOfSurroundCrafts);
          }
          final String _tmpFile_type;
          if (_cursor.isNull(_cursorIndexOfSurroundFileType)) {
            _tmpFile_type = null;
          } else {
            _tmpFile_type = _cursor.getString(_cursorIndexOfSurroundFileType);
          }
          _tmpSurround = new SurroundInfo(_tmpTimeframe_7,_tmpApproved,_tmpCrafts,_tmpFile_type);
        } else {
          _tmpSurround = null;
        }
        // The entity is built from the one row the cursor is positioned on, with its ten nested
        // values in the same order as in the list query.
        _result = new AvailabilityEntity(_tmpIsp,_tmpLte,_tmpAccessServer,_tmpNetwork,_tmpRetransmission,_tmpPayload,_tmpClient,_tmpConfiguration,_tmpSegment,_tmpSack,_tmpBandwidth,_tmpLink,_tmpSurround);
      } else {
        // Reached only when the table is empty, since ordering by distance otherwise always yields
        // a first row.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor first, then the query object, on both the found and the not-found paths and when a
      // read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose ISP equals isp, or null when none matches. IN with a single placeholder
   * matches the same rows as ISP = ?. If more than one row carries the value, the first row the
   * cursor yields is mapped and the rest are ignored. Unlike findClosestByLte, no wrapper here
   * opens a transaction around this read.
   */
  @Override
  public final AvailabilityEntity selectByIsp(long isp) {
    // The query has no ORDER BY, so when several rows share the ISP value the one returned is up
    // to SQLite.
    final String _sql = "SELECT * FROM availability WHERE ISP IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // isp is the sole argument, bound at index 1 into the single placeholder of the IN list.
    _statement.bindLong(_argIndex, isp);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // The same column set and lookup order as the other two read methods; each query selects all
      // columns, so every index resolves against the full row.
      final int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "ISP");
      final int _cursorIndexOfLte = CursorUtil.getColumnIndexOrThrow(_cursor, "LTE");
      final int _cursorIndexOfAccessServer = CursorUtil.getColumnIndexOrThrow(_cursor, "access_server");
      final int _cursorIndexOfNetworkOutOfBand = CursorUtil.getColumnIndexOrThrow(_cursor, "networkout_of_band");
      final int _cursorIndexOfNetworkConcurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "networkconcurrency");
      final int _cursorIndexOfRetransmissionTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "retransmissiontimeframe");
      final int _cursorIndexOfPayloadTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadtimeframe");
      final int _cursorIndexOfPayloadBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadbytes");
      final int _cursorIndexOfPayloadCommunicationError = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadcommunication_error");
      final int _cursorIndexOfPayloadSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadsingle_connection");
      final int _cursorIndexOfProtocolStackTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacktimeframe");
      final int _cursorIndexOfProtocolStackDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackdomain");
      final int _cursorIndexOfProtocolStackMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric");
      final int _cursorIndexOfProtocolStackOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackoperator");
      final int _cursorIndexOfProtocolStackMetricUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmetric_units");
      final int _cursorIndexOfProtocolStackProtocolSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_selected");
      final int _cursorIndexOfProtocolStackProtocolType = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocol_type");
      final int _cursorIndexOfProtocolStackProtocolsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackprotocols_available");
      final int _cursorIndexOfProtocolStackSubdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stacksubdomain");
      final int _cursorIndexOfProtocolStackMinDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackmin_download");
      final int _cursorIndexOfProtocolStackAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol_stackappId");
      final int _cursorIndexOfConfigurationTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtimeframe");
      final int _cursorIndexOfConfigurationSingleConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsingle_connection");
      final int _cursorIndexOfConfigurationNetwork5Ge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_5Ge");
      final int _cursorIndexOfConfigurationMTU = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationMTU");
      final int _cursorIndexOfConfigurationMeter = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationmeter");
      final int _cursorIndexOfConfigurationTest = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtest");
      final int _cursorIndexOfConfigurationPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket");
      final int _cursorIndexOfConfigurationServer = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationserver");
      final int _cursorIndexOfConfigurationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationtime");
      final int _cursorIndexOfConfigurationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationenabled");
      final int _cursorIndexOfConfigurationKbps = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationkbps");
      final int _cursorIndexOfConfigurationNetwork4G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_4G");
      final int _cursorIndexOfConfigurationNetwork2G = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationnetwork_2G");
      final int _cursorIndexOfConfigurationPacketLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpacket_loss");
      final int _cursorIndexOfConfigurationBegun = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationbegun");
      final int _cursorIndexOfConfigurationExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationexplicit");
      final int _cursorIndexOfConfigurationInvitations = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationinvitations");
      final int _cursorIndexOfConfigurationRemotely = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationremotely");
      final int _cursorIndexOfConfigurationSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationsuggested");
      final int _cursorIndexOfConfigurationCodeChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationcode_challenge");
      final int _cursorIndexOfConfigurationPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationpackage_name");
      final int _cursorIndexOfConfigurationUnexpectedError = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunexpected_error");
      final int _cursorIndexOfConfigurationUnhide = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationunhide");
      final int _cursorIndexOfConfigurationIPv4 = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationipv4");
      final int _cursorIndexOfSegmentTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttimeframe");
      final int _cursorIndexOfSegmentPastTest = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_test");
      final int _cursorIndexOfSegmentCrash = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentcrash");
      final int _cursorIndexOfSegmentAverageLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentaverage_latency");
      final int _cursorIndexOfSegmentAnalysis = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentanalysis");
      final int _cursorIndexOfSegmentPastAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentpast_avg_speed");
      final int _cursorIndexOfSegmentTransferMode = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_mode");
      final int _cursorIndexOfSegmentSample = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample");
      final int _cursorIndexOfSegmentTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer");
      final int _cursorIndexOfSegmentTraffic = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttraffic");
      final int _cursorIndexOfSegmentConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentconnect");
      final int _cursorIndexOfSegmentStandby = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentstandby");
      final int _cursorIndexOfSegmentSampleSize = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentsample_size");
      final int _cursorIndexOfSegmentTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "segmenttransfer_type");
      final int _cursorIndexOfSACKTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtimeframe");
      final int _cursorIndexOfSACKTestDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_duration");
      final int _cursorIndexOfSACKSpeedResult = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKspeed_result");
      final int _cursorIndexOfSACKPriorityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKpriority_level");
      final int _cursorIndexOfSACKTestAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_attempts");
      final int _cursorIndexOfSACKTestFailures = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKtest_failures");
      final int _cursorIndexOfSACKFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "SACKfunction");
      final int _cursorIndexOfBandwidthTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthtimeframe");
      final int _cursorIndexOfBandwidthMaxUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmax_upload");
      final int _cursorIndexOfBandwidthMinUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidthmin_upload");
      final int _cursorIndexOfLinkTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "linktimeframe");
      final int _cursorIndexOfLinkSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "linkseconds");
      final int _cursorIndexOfLinkServerLatency = CursorUtil.getColumnIndexOrThrow(_cursor, "linkserver_latency");
      final int _cursorIndexOfLinkAverageBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_bandwidth");
      final int _cursorIndexOfLinkAverageSignal = CursorUtil.getColumnIndexOrThrow(_cursor, "linkaverage_signal");
      final int _cursorIndexOfLinkCellTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcell_test");
      final int _cursorIndexOfLinkCompression = CursorUtil.getColumnIndexOrThrow(_cursor, "linkcompression");
      final int _cursorIndexOfLinkFallbackServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkfallback_server");
      final int _cursorIndexOfLinkLinkSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "linklink_speed");
      final int _cursorIndexOfLinkMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "linkminute");
      final int _cursorIndexOfLinkMultiConnectionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "linkmulti_connection_enabled");
      final int _cursorIndexOfLinkPreferredServer = CursorUtil.getColumnIndexOrThrow(_cursor, "linkpreferred_server");
      final int _cursorIndexOfLinkProtocolAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkprotocol_available");
      final int _cursorIndexOfLinkServersAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "linkservers_available");
      final int _cursorIndexOfLinkSpeedtestUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkspeedtest_url");
      final int _cursorIndexOfLinkWifiTest = CursorUtil.getColumnIndexOrThrow(_cursor, "linkwifi_test");
      final int _cursorIndexOfLinkJpegs = CursorUtil.getColumnIndexOrThrow(_cursor, "linkjpegs");
      final int _cursorIndexOfLinkSession = CursorUtil.getColumnIndexOrThrow(_cursor, "linksession");
      final int _cursorIndexOfSurroundTimeframe = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundtimeframe");
      final int _cursorIndexOfSurroundApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundapproved");
      final int _cursorIndexOfSurroundCrafts = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundcrafts");
      final int _cursorIndexOfSurroundFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "surroundfile_type");
      final AvailabilityEntity _result;
      // moveToFirst is false when no row has this ISP; only then is the result null.
      if(_cursor.moveToFirst()) {
        final long _tmpIsp;
        _tmpIsp = _cursor.getLong(_cursorIndexOfIsp);
        final long _tmpLte;
        _tmpLte = _cursor.getLong(_cursorIndexOfLte);
        final String _tmpAccessServer;
        if (_cursor.isNull(_cursorIndexOfAccessServer)) {
          _tmpAccessServer = null;
        } else {
          _tmpAccessServer = _cursor.getString(_cursorIndexOfAccessServer);
        }
        final NetworkInfo _tmpNetwork;
        // The network group is built when either of its two text columns is set, with a NULL one
        // passed on as null.
        if (!(_cursor.isNull(_cursorIndexOfNetworkOutOfBand) && _cursor.isNull(_cursorIndexOfNetworkConcurrency))) {
          final String _tmpOut_of_band;
          if (_cursor.isNull(_cursorIndexOfNetworkOutOfBand)) {
            _tmpOut_of_band = null;
          } else {
            _tmpOut_of_band = _cursor.getString(_cursorIndexOfNetworkOutOfBand);
          }
          final String _tmpConcurrency;
          if (_cursor.isNull(_cursorIndexOfNetworkConcurrency)) {
            _tmpConcurrency = null;
          } else {
            _tmpConcurrency = _cursor.getString(_cursorIndexOfNetworkConcurrency);
          }
          _tmpNetwork = new NetworkInfo(_tmpOut_of_band,_tmpConcurrency);
        } else {
          _tmpNetwork = null;
        }
        final BooleanFlag _tmpRetransmission;
        // A non-NULL retransmission column yields a BooleanFlag that is true for any non-zero
        // stored value.
        if (!(_cursor.isNull(_cursorIndexOfRetransmissionTimeframe))) {
          final boolean _tmpBool;
          _tmpBool = _cursor.getInt(_cursorIndexOfRetransmissionTimeframe) != 0;
          _tmpRetransmission = new BooleanFlag(_tmpBool);
        } else {
          _tmpRetransmission = null;
        }
        final PayloadConfig _tmpPayload;
        // The payload rule again: any one of four columns set builds a PayloadConfig with its
        // primitives read from their columns whether NULL or not.
        if (!(_cursor.isNull(_cursorIndexOfPayloadTimeframe) && _cursor.isNull(_cursorIndexOfPayloadBytes) && _cursor.isNull(_cursorIndexOfPayloadCommunicationError) && _cursor.isNull(_cursorIndexOfPayloadSingleConnection))) {
          final boolean _tmpTimeframe;
          _tmpTimeframe = _cursor.getInt(_cursorIndexOfPayloadTimeframe) != 0;
          final int _tmpBytes;
          _tmpBytes = _cursor.getInt(_cursorIndexOfPayloadBytes);
          final String _tmpCommunication_error;
          if (_cursor.isNull(_cursorIndexOfPayloadCommunicationError)) {
            _tmpCommunication_error = null;
          } else {
            _tmpCommunication_error = _cursor.getString(_cursorIndexOfPayloadCommunicationError);
          }
          final long _tmpSingle_connection;
          _tmpSingle_connection = _cursor.getLong(_cursorIndexOfPayloadSingleConnection);
          _tmpPayload = new PayloadConfig(_tmpTimeframe,_tmpBytes,_tmpCommunication_error,_tmpSingle_connection);
        } else {
          _tmpPayload = null;
        }
        final ClientConfig _tmpClient;
        // ClientConfig comes from the eleven protocol_stack columns, built when at least one is
        // non-NULL.
        if (!(_cursor.isNull(_cursorIndexOfProtocolStackTimeframe) && _cursor.isNull(_cursorIndexOfProtocolStackDomain) && _cursor.isNull(_cursorIndexOfProtocolStackMetric) && _cursor.isNull(_cursorIndexOfProtocolStackOperator) && _cursor.isNull(_cursorIndexOfProtocolStackMetricUnits) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolSelected) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolType) && _cursor.isNull(_cursorIndexOfProtocolStackProtocolsAvailable) && _cursor.isNull(_cursorIndexOfProtocolStackSubdomain) && _cursor.isNull(_cursorIndexOfProtocolStackMinDownload) && _cursor.isNull(_cursorIndexOfProtocolStackAppId))) {
          final boolean _tmpTimeframe_1;
          _tmpTimeframe_1 = _cursor.getInt(_cursorIndexOfProtocolStackTimeframe) != 0;
          final long _tmpDomain;
          _tmpDomain = _cursor.getLong(_cursorIndexOfProtocolStackDomain);
          final long _tmpMetric;
          _tmpMetric = _cursor.getLong(_cursorIndexOfProtocolStackMetric);
          final long _tmpOperator;
          _tmpOperator = _cursor.getLong(_cursorIndexOfProtocolStackOperator);
          final int _tmpUnits;
          _tmpUnits = _cursor.getInt(_cursorIndexOfProtocolStackMetricUnits);
          final long _tmpSelected;
          _tmpSelected = _cursor.getLong(_cursorIndexOfProtocolStackProtocolSelected);
          final long _tmpType;
          _tmpType = _cursor.getLong(_cursorIndexOfProtocolStackProtocolType);
          final long _tmpAvailable;
          _tmpAvailable = _cursor.getLong(_cursorIndexOfProtocolStackProtocolsAvailable);
          final int _tmpSubdomain;
          _tmpSubdomain = _cursor.getInt(_cursorIndexOfProtocolStackSubdomain);
          final String _tmpMin_download;
          if (_cursor.isNull(_cursorIndexOfProtocolStackMinDownload)) {
            _tmpMin_download = null;
          } else {
            _tmpMin_download = _cursor.getString(_cursorIndexOfProtocolStackMinDownload);
          }
          final String _tmpAppId;
          if (_cursor.isNull(_cursorIndexOfProtocolStackAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _cursor.getString(_cursorIndexOfProtocolStackAppId);
          }
          _tmpClient = new ClientConfig(_tmpTimeframe_1,_tmpDomain,_tmpMetric,_tmpOperator,_tmpUnits,_tmpSelected,_tmpType,_tmpAvailable,_tmpSubdomain,_tmpMin_download,_tmpAppId);
        } else {
          _tmpClient = null;
        }
        final ConfigurationInfo _tmpConfiguration;
        // ConfigurationInfo comes from the 24 configuration columns; a row with all of them NULL
        // leaves the field null.
        if (!(_cursor.isNull(_cursorIndexOfConfigurationTimeframe) && _cursor.isNull(_cursorIndexOfConfigurationSingleConnection) && _cursor.isNull(_cursorIndexOfConfigurationNetwork5Ge) && _cursor.isNull(_cursorIndexOfConfigurationMTU) && _cursor.isNull(_cursorIndexOfConfigurationMeter) && _cursor.isNull(_cursorIndexOfConfigurationTest) && _cursor.isNull(_cursorIndexOfConfigurationPacket) && _cursor.isNull(_cursorIndexOfConfigurationServer) && _cursor.isNull(_cursorIndexOfConfigurationTime) && _cursor.isNull(_cursorIndexOfConfigurationEnabled) && _cursor.isNull(_cursorIndexOfConfigurationKbps) && _cursor.isNull(_cursorIndexOfConfigurationNetwork4G) && _cursor.isNull(_cursorIndexOfConfigurationNetwork2G) && _cursor.isNull(_cursorIndexOfConfigurationPacketLoss) && _cursor.isNull(_cursorIndexOfConfigurationBegun) && _cursor.isNull(_cursorIndexOfConfigurationExplicit) && _cursor.isNull(_cursorIndexOfConfigurationInvitations) && _cursor.isNull(_cursorIndexOfConfigurationRemotely) && _cursor.isNull(_cursorIndexOfConfigurationSuggested) && _cursor.isNull(_cursorIndexOfConfigurationCodeChallenge) && _cursor.isNull(_cursorIndexOfConfigurationPackageName) && _cursor.isNull(_cursorIndexOfConfigurationUnexpectedError) && _cursor.isNull(_cursorIndexOfConfigurationUnhide) && _cursor.isNull(_cursorIndexOfConfigurationIPv4))) {
          final boolean _tmpTimeframe_2;
          _tmpTimeframe_2 = _cursor.getInt(_cursorIndexOfConfigurationTimeframe) != 0;
          final long _tmpSingle_connection_1;
          _tmpSingle_connection_1 = _cursor.getLong(_cursorIndexOfConfigurationSingleConnection);
          final boolean _tmpNetwork_5Ge;
          _tmpNetwork_5Ge = _cursor.getInt(_cursorIndexOfConfigurationNetwork5Ge) != 0;
          final long _tmpMTU;
          _tmpMTU = _cursor.getLong(_cursorIndexOfConfigurationMTU);
          final long _tmpMeter;
          _tmpMeter = _cursor.getLong(_cursorIndexOfConfigurationMeter);
          final long _tmpTest;
          _tmpTest = _cursor.getLong(_cursorIndexOfConfigurationTest);
          final float _tmpPacket;
          _tmpPacket = _cursor.getFloat(_cursorIndexOfConfigurationPacket);
          final int _tmpServer;
          _tmpServer = _cursor.getInt(_cursorIndexOfConfigurationServer);
          final long _tmpTime;
          _tmpTime = _cursor.getLong(_cursorIndexOfConfigurationTime);
          final long _tmpEnabled;
          _tmpEnabled = _cursor.getLong(_cursorIndexOfConfigurationEnabled);
          final Integer _tmpKbps;
          // Boxed kbps keeps a NULL column as null, so callers can tell an absent value from a
          // stored 0.
          if (_cursor.isNull(_cursorIndexOfConfigurationKbps)) {
            _tmpKbps = null;
          } else {
            _tmpKbps = _cursor.getInt(_cursorIndexOfConfigurationKbps);
          }
          final Long _tmpNetwork_4G;
          // network_4G is likewise boxed; network_2G, read next, is a primitive and gets no such
          // check.
          if (_cursor.isNull(_cursorIndexOfConfigurationNetwork4G)) {
            _tmpNetwork_4G = null;
          } else {
            _tmpNetwork_4G = _cursor.getLong(_cursorIndexOfConfigurationNetwork4G);
          }
          final long _tmpNetwork_2G;
          _tmpNetwork_2G = _cursor.getLong(_cursorIndexOfConfigurationNetwork2G);
          final float _tmpPacket_loss;
          _tmpPacket_loss = _cursor.getFloat(_cursorIndexOfConfigurationPacketLoss);
          final long _tmpBegun;
          _tmpBegun = _cursor.getLong(_cursorIndexOfConfigurationBegun);
          final float _tmpExplicit;
          _tmpExplicit = _cursor.getFloat(_cursorIndexOfConfigurationExplicit);
          final long _tmpInvitations;
          _tmpInvitations = _cursor.getLong(_cursorIndexOfConfigurationInvitations);
          final int _tmpRemotely;
          _tmpRemotely = _cursor.getInt(_cursorIndexOfConfigurationRemotely);
          final boolean _tmpSuggested;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfConfigurationSuggested);
          _tmpSuggested = _tmp != 0;
          final long _tmpCode_challenge;
          _tmpCode_challenge = _cursor.getLong(_cursorIndexOfConfigurationCodeChallenge);
          final long _tmpPackage_name;
          _tmpPackage_name = _cursor.getLong(_cursorIndexOfConfigurationPackageName);
          final int _tmpUnexpected_error;
          _tmpUnexpected_error = _cursor.getInt(_cursorIndexOfConfigurationUnexpectedError);
          final long _tmpUnhide;
          _tmpUnhide = _cursor.getLong(_cursorIndexOfConfigurationUnhide);
          final boolean _tmpIPv4;
          _tmpIPv4 = _cursor.getInt(_cursorIndexOfConfigurationIPv4) != 0;
          _tmpConfiguration = new ConfigurationInfo(_tmpTimeframe_2,_tmpSingle_connection_1,_tmpNetwork_5Ge,_tmpMTU,_tmpMeter,_tmpTest,_tmpPacket,_tmpServer,_tmpTime,_tmpEnabled,_tmpKbps,_tmpNetwork_4G,_tmpNetwork_2G,_tmpPacket_loss,_tmpBegun,_tmpExplicit,_tmpInvitations,_tmpRemotely,_tmpSuggested,_tmpCode_challenge,_tmpPackage_name,_tmpUnexpected_error,_tmpUnhide,_tmpIPv4);
        } else {
          _tmpConfiguration = null;
        }
        final SackRecord _tmpSegment;
        // SackRecord comes from the fourteen segment-prefixed columns under the all-NULL rule.
        if (!(_cursor.isNull(_cursorIndexOfSegmentTimeframe) && _cursor.isNull(_cursorIndexOfSegmentPastTest) && _cursor.isNull(_cursorIndexOfSegmentCrash) && _cursor.isNull(_cursorIndexOfSegmentAverageLatency) && _cursor.isNull(_cursorIndexOfSegmentAnalysis) && _cursor.isNull(_cursorIndexOfSegmentPastAvgSpeed) && _cursor.isNull(_cursorIndexOfSegmentTransferMode) && _cursor.isNull(_cursorIndexOfSegmentSample) && _cursor.isNull(_cursorIndexOfSegmentTransfer) && _cursor.isNull(_cursorIndexOfSegmentTraffic) && _cursor.isNull(_cursorIndexOfSegmentConnect) && _cursor.isNull(_cursorIndexOfSegmentStandby) && _cursor.isNull(_cursorIndexOfSegmentSampleSize) && _cursor.isNull(_cursorIndexOfSegmentTransferType))) {
          final boolean _tmpTimeframe_3;
          _tmpTimeframe_3 = _cursor.getInt(_cursorIndexOfSegmentTimeframe) != 0;
          final boolean _tmpPast_test;
          _tmpPast_test = _cursor.getInt(_cursorIndexOfSegmentPastTest) != 0;
          final long _tmpCrash;
          _tmpCrash = _cursor.getLong(_cursorIndexOfSegmentCrash);
          final boolean _tmpAverage_latency;
          _tmpAverage_latency = _cursor.getInt(_cursorIndexOfSegmentAverageLatency) != 0;
          final long _tmpAnalysis;
          _tmpAnalysis = _cursor.getLong(_cursorIndexOfSegmentAnalysis);
          final long _tmpPast_avg_speed;
          _tmpPast_avg_speed = _cursor.getLong(_cursorIndexOfSegmentPastAvgSpeed);
          final long _tmpTransfer_mode;
          _tmpTransfer_mode = _cursor.getLong(_cursorIndexOfSegmentTransferMode);
          final int _tmpSample;
          _tmpSample = _cursor.getInt(_cursorIndexOfSegmentSample);
          final long _tmpTransfer;
          _tmpTransfer = _cursor.getLong(_cursorIndexOfSegmentTransfer);
          final int _tmpTraffic;
          _tmpTraffic = _cursor.getInt(_cursorIndexOfSegmentTraffic);
          final float _tmpConnect;
          _tmpConnect = _cursor.getFloat(_cursorIndexOfSegmentConnect);
          final long _tmpStandby;
          _tmpStandby = _cursor.getLong(_cursorIndexOfSegmentStandby);
          final String _tmpSample_size;
          if (_cursor.isNull(_cursorIndexOfSegmentSampleSize)) {
            _tmpSample_size = null;
          } else {
            _tmpSample_size = _cursor.getString(_cursorIndexOfSegmentSampleSize);
          }
          final long _tmpTransfer_type;
          _tmpTransfer_type = _cursor.getLong(_cursorIndexOfSegmentTransferType);
          _tmpSegment = new SackRecord(_tmpTimeframe_3,_tmpPast_test,_tmpCrash,_tmpAverage_latency,_tmpAnalysis,_tmpPast_avg_speed,_tmpTransfer_mode,_tmpSample,_tmpTransfer,_tmpTraffic,_tmpConnect,_tmpStandby,_tmpSample_size,_tmpTransfer_type);
        } else {
          _tmpSegment = null;
        }
        final BandwidthRecord _tmpSack;
        // BandwidthRecord comes from the seven SACK-prefixed columns, built when any of them holds
        // a value.
        if (!(_cursor.isNull(_cursorIndexOfSACKTimeframe) && _cursor.isNull(_cursorIndexOfSACKTestDuration) && _cursor.isNull(_cursorIndexOfSACKSpeedResult) && _cursor.isNull(_cursorIndexOfSACKPriorityLevel) && _cursor.isNull(_cursorIndexOfSACKTestAttempts) && _cursor.isNull(_cursorIndexOfSACKTestFailures) && _cursor.isNull(_cursorIndexOfSACKFunction))) {
          final boolean _tmpTimeframe_4;
          _tmpTimeframe_4 = _cursor.getInt(_cursorIndexOfSACKTimeframe) != 0;
          final long _tmpTest_duration;
          _tmpTest_duration = _cursor.getLong(_cursorIndexOfSACKTestDuration);
          final boolean _tmpSpeed_result;
          _tmpSpeed_result = _cursor.getInt(_cursorIndexOfSACKSpeedResult) != 0;
          final int _tmpPriority_level;
          _tmpPriority_level = _cursor.getInt(_cursorIndexOfSACKPriorityLevel);
          final long _tmpTest_attempts;
          _tmpTest_attempts = _cursor.getLong(_cursorIndexOfSACKTestAttempts);
          final boolean _tmpTest_failures;
          _tmpTest_failures = _cursor.getInt(_cursorIndexOfSACKTestFailures) != 0;
          final boolean _tmpFunction;
          _tmpFunction = _cursor.getInt(_cursorIndexOfSACKFunction) != 0;
          _tmpSack = new BandwidthRecord(_tmpTimeframe_4,_tmpTest_duration,_tmpSpeed_result,_tmpPriority_level,_tmpTest_attempts,_tmpTest_failures,_tmpFunction);
        } else {
          _tmpSack = null;
        }
        final BandwidthInfo _tmpBandwidth;
        // BandwidthInfo comes from its three columns, built when at least one is set.
        if (!(_cursor.isNull(_cursorIndexOfBandwidthTimeframe) && _cursor.isNull(_cursorIndexOfBandwidthMaxUpload) && _cursor.isNull(_cursorIndexOfBandwidthMinUpload))) {
          final boolean _tmpTimeframe_5;
          _tmpTimeframe_5 = _cursor.getInt(_cursorIndexOfBandwidthTimeframe) != 0;
          final long _tmpMax_upload;
          _tmpMax_upload = _cursor.getLong(_cursorIndexOfBandwidthMaxUpload);
          final long _tmpMin_upload;
          _tmpMin_upload = _cursor.getLong(_cursorIndexOfBandwidthMinUpload);
          _tmpBandwidth = new BandwidthInfo(_tmpTimeframe_5,_tmpMax_upload,_tmpMin_upload);
        } else {
          _tmpBandwidth = null;
        }
        final LinkInfo _tmpLink;
        // LinkInfo comes from the eighteen link-prefixed columns; only session keeps a NULL as
        // null.
        if (!(_cursor.isNull(_cursorIndexOfLinkTimeframe) && _cursor.isNull(_cursorIndexOfLinkSeconds) && _cursor.isNull(_cursorIndexOfLinkServerLatency) && _cursor.isNull(_cursorIndexOfLinkAverageBandwidth) && _cursor.isNull(_cursorIndexOfLinkAverageSignal) && _cursor.isNull(_cursorIndexOfLinkCellTest) && _cursor.isNull(_cursorIndexOfLinkCompression) && _cursor.isNull(_cursorIndexOfLinkFallbackServer) && _cursor.isNull(_cursorIndexOfLinkLinkSpeed) && _cursor.isNull(_cursorIndexOfLinkMinute) && _cursor.isNull(_cursorIndexOfLinkMultiConnectionEnabled) && _cursor.isNull(_cursorIndexOfLinkPreferredServer) && _cursor.isNull(_cursorIndexOfLinkProtocolAvailable) && _cursor.isNull(_cursorIndexOfLinkServersAvailable) && _cursor.isNull(_cursorIndexOfLinkSpeedtestUrl) && _cursor.isNull(_cursorIndexOfLinkWifiTest) && _cursor.isNull(_cursorIndexOfLinkJpegs) && _cursor.isNull(_cursorIndexOfLinkSession))) {
          final boolean _tmpTimeframe_6;
          _tmpTimeframe_6 = _cursor.getInt(_cursorIndexOfLinkTimeframe) != 0;
          final long _tmpSeconds;
          _tmpSeconds = _cursor.getLong(_cursorIndexOfLinkSeconds);
          final boolean _tmpServer_latency;
          _tmpServer_latency = _cursor.getInt(_cursorIndexOfLinkServerLatency) != 0;
          final long _tmpAverage_bandwidth;
          _tmpAverage_bandwidth = _cursor.getLong(_cursorIndexOfLinkAverageBandwidth);
          final long _tmpAverage_signal;
          _tmpAverage_signal = _cursor.getLong(_cursorIndexOfLinkAverageSignal);
          final long _tmpCell_test;
          _tmpCell_test = _cursor.getLong(_cursorIndexOfLinkCellTest);
          final long _tmpCompression;
          _tmpCompression = _cursor.getLong(_cursorIndexOfLinkCompression);
          final long _tmpFallback_server;
          _tmpFallback_server = _cursor.getLong(_cursorIndexOfLinkFallbackServer);
          final long _tmpLink_speed;
          _tmpLink_speed = _cursor.getLong(_cursorIndexOfLinkLinkSpeed);
          final long _tmpMinute;
          _tmpMinute = _cursor.getLong(_cursorIndexOfLinkMinute);
          final long _tmpMulti_connection_enabled;
          _tmpMulti_connection_enabled = _cursor.getLong(_cursorIndexOfLinkMultiConnectionEnabled);
          final long _tmpPreferred_server;
          _tmpPreferred_server = _cursor.getLong(_cursorIndexOfLinkPreferredServer);
          final long _tmpProtocol_available;
          _tmpProtocol_available = _cursor.getLong(_cursorIndexOfLinkProtocolAvailable);
          final long _tmpServers_available;
          _tmpServers_available = _cursor.getLong(_cursorIndexOfLinkServersAvailable);
          final long _tmpSpeedtest_url;
          _tmpSpeedtest_url = _cursor.getLong(_cursorIndexOfLinkSpeedtestUrl);
          final long _tmpWifi_test;
          _tmpWifi_test = _cursor.getLong(_cursorIndexOfLinkWifiTest);
          final long _tmpJpegs;
          _tmpJpegs = _cursor.getLong(_cursorIndexOfLinkJpegs);
          final String _tmpSession;
          if (_cursor.isNull(_cursorIndexOfLinkSession)) {
            _tmpSession = null;
          } else {
            _tmpSession = _cursor.getString(_cursorIndexOfLinkSession);
          }
          _tmpLink = new LinkInfo(_tmpTimeframe_6,_tmpSeconds,_tmpServer_latency,_tmpAverage_bandwidth,_tmpAverage_signal,_tmpCell_test,_tmpCompression,_tmpFallback_server,_tmpLink_speed,_tmpMinute,_tmpMulti_connection_enabled,_tmpPreferred_server,_tmpProtocol_available,_tmpServers_available,_tmpSpeedtest_url,_tmpWifi_test,_tmpJpegs,_tmpSession);
        } else {
          _tmpLink = null;
        }
        final SurroundInfo _tmpSurround;
        // SurroundInfo comes from four columns; the flag is read through _tmp_1 because _tmp
        // already holds the suggested flag in this method.
        if (!(_cursor.isNull(_cursorIndexOfSurroundTimeframe) && _cursor.isNull(_cursorIndexOfSurroundApproved) && _cursor.isNull(_cursorIndexOfSurroundCrafts) && _cursor.isNull(_cursorIndexOfSurroundFileType))) {
          final boolean _tmpTimeframe_7;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSurroundTimeframe);
          _tmpTimeframe_7 = _tmp_1 != 0;
          final String _tmpApproved;
          if (_cursor.isNull(_cursorIndexOfSurroundApproved)) {
            _tmpApproved = null;
          } else {
            _tmpApproved = _cursor.getString(_cursorIndexOfSurroundApproved);
          }
          final String _tmpCrafts;
          if (_cursor.isNull(_cursorIndexOfSurroundCrafts)) {
            _tmpCrafts = null;
          } else {
            _tmpCrafts = _cursor.getString(_cursorIndexOfSurroundCrafts);
          }
          final String _tmpFile_type;
          if (_cursor.isNull(_cursorIndexOfSurroundFileType)) {
            _tmpFile_type = null;
          } else {
            _tmpFile_type = _cursor.getString(_cursorIndexOfSurroundFileType);
          }
          _tmpSurround = new SurroundInfo(_tmpTimeframe_7,_tmpApproved,_tmpCrafts,_tmpFile_type);
        } else {
          _tmpSurround = null;
        }
        // ISP is read back from the row, so the entity carries the stored value, which equals the
        // isp argument for any matched row.
        _result = new AvailabilityEntity(_tmpIsp,_tmpLte,_tmpAccessServer,_tmpNetwork,_tmpRetransmission,_tmpPayload,_tmpClient,_tmpConfiguration,_tmpSegment,_tmpSack,_tmpBandwidth,_tmpLink,_tmpSurround);
      } else {
        // No row with this ISP: null is returned rather than an empty entity, so callers must
        // check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on both the found and the not-found
      // paths, and when a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
