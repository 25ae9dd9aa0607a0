/*
 * Builds, drops, opens and validates an SQLite schema of fifteen tables for the speed-test
 * database held in a PingDatabase_Impl. Method a runs a fixed run of CREATE TABLE and CREATE INDEX
 * statements and then writes one row into room_master_table. Method b drops the same fifteen
 * tables, and methods b, c and d each pass the database to a list of r96.b callbacks that the
 * PingDatabase_Impl holds. Before its callbacks run, d also stores the database in that object and
 * starts its invalidation tracking. Method g rebuilds an expected description of every table and
 * compares it with what pl7.a reads from the live database, stopping at the first table that
 * differs. The column names, types, nullability and index names in a and g have to stay in step,
 * because g compares them one by one.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.torvodor.speedtest.PingDatabase_Impl;

/**
 * Overrides the seven hooks a to g of t96.b on behalf of a single PingDatabase_Impl. The hooks
 * share no state of their own except the pingDatabase reference. All callback lists and the stored
 * database live in that object and are reached through its static accessors.
 */
public final class PingDatabaseCallback
        extends t96.b {

    /**
     * The database object that owns the callback lists. It is set once in the constructor and
     * never reassigned. Methods b, c and d pass it to the static PingDatabase_Impl helpers, so
     * those hooks only work when it is the same instance that registered the callbacks.
     */
    public final PingDatabase_Impl pingDatabase;

    public PingDatabaseCallback(PingDatabase_Impl pingDatabase) {
        // The constant 48 goes unchanged to the t96.b constructor. Nothing in this class reads it
        // again, so its meaning is set only by the superclass.
        super(48);
        this.pingDatabase = pingDatabase;
    }

    // Creates all tables and indices and stores the schema identity hash.
    @Override
    public final void a(SupportSQLiteDatabase database) {
        // Every column of historical except the ISP key, the five nullable REAL columns usage,
        // network_node, reply, checksum and total, is NOT NULL. The same split appears in g, where
        // those five columns get false as the third argument and the rest get true. A column added
        // or retyped here must be mirrored in g, or g will report a mismatch for historical.
        database.execSQL("CREATE TABLE IF NOT EXISTS `historical` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `VPN` INTEGER NOT NULL, `inactive` INTEGER NOT NULL, `consistency` REAL NOT NULL, `precision` REAL NOT NULL, `periodic` TEXT NOT NULL, `usage` REAL, `network_node` REAL, `reply` REAL, `checksum` REAL, `total` REAL, `av_ping` INTEGER NOT NULL, `access_server` TEXT NOT NULL)");
        // An ordinary index on the autoincrement key. g expects an index with exactly this name,
        // marked non-unique, so renaming or dropping it here alone makes validation fail.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_historical_ISP` ON `historical` (`ISP`)");
        // No two rows may share the same (inactive, consistency, precision) triple. An insert that
        // repeats one breaks the unique constraint. Both REAL columns are compared by exact value,
        // so 0.1 and 0.10000001 count as different rows and are both accepted.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_historical_inactive_consistency_precision` ON `historical` (`inactive`, `consistency`, `precision`)");
        // A non-unique lookup index. Rows may repeat its three-column key freely; it only has to
        // exist under this name for g to pass.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_historical_inactive_periodic_av_ping` ON `historical` (`inactive`, `periodic`, `av_ping`)");
        // All fifteen columns of input are NOT NULL. The column spelled unrreachable must appear
        // with that exact spelling in g's expected map, because the comparison is by name.
        database.execSQL("CREATE TABLE IF NOT EXISTS `input` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transport_layer` TEXT NOT NULL, `crowdsourced` TEXT NOT NULL, `target_host` TEXT NOT NULL, `analyzer` TEXT NOT NULL, `provider` TEXT NOT NULL, `percentile` TEXT NOT NULL, `client` TEXT NOT NULL, `trimean` INTEGER NOT NULL, `unrreachable` TEXT NOT NULL, `signal_strength` INTEGER NOT NULL, `download` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `proto` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_input_ISP` ON `input` (`ISP`)");
        // Indexes access_server. Most of the other tables get the same single-column index, so
        // rows can be grouped by that column everywhere.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_input_access_server` ON `input` (`access_server`)");
        // Enforces uniqueness of the six-column tuple (LTE, client, provider, percentile, trimean,
        // proto). None of these columns can be NULL, so a second insert with identical values
        // always violates the constraint rather than slipping through as a distinct row.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_input_LTE_client_provider_percentile_trimean_proto` ON `input` (`LTE`, `client`, `provider`, `percentile`, `trimean`, `proto`)");
        // hop is the smallest table, with five columns all NOT NULL and no unique index. Any
        // number of rows with identical network_3G, LTE and network_5G values can be stored.
        database.execSQL("CREATE TABLE IF NOT EXISTS `hop` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `network_3G` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `network_5G` INTEGER NOT NULL, `access_server` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_hop_ISP` ON `hop` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_hop_access_server` ON `hop` (`access_server`)");
        // The column named limit is an SQL keyword, which is why every name is wrapped in
        // backticks. Without them this statement would not parse. Five columns of summary are
        // nullable: broadband, fill_time, transmission_error, limit and amplify.
        database.execSQL("CREATE TABLE IF NOT EXISTS `summary` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `LTE` INTEGER NOT NULL, `broadband` TEXT, `fill_time` TEXT, `transmission_error` INTEGER, `message` TEXT NOT NULL, `limit` INTEGER, `opening` INTEGER NOT NULL, `schedule` INTEGER NOT NULL, `scale` INTEGER NOT NULL, `amplify` TEXT, `av_ping` INTEGER NOT NULL, `access_server` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_summary_ISP` ON `summary` (`ISP`)");
        // A secondary index on schedule alone, separate from the unique index below where schedule
        // is the second column.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_summary_schedule` ON `summary` (`schedule`)");
        // Three of the six indexed columns (broadband, fill_time, transmission_error) are
        // nullable, and SQLite treats NULLs as distinct in a unique index. Two rows with the same
        // message, schedule and opening and a NULL broadband are therefore both accepted. Only
        // rows whose six values are all non-null and equal collide.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_summary_message_schedule_opening_broadband_fill_time_transmission_error` ON `summary` (`message`, `schedule`, `opening`, `broadband`, `fill_time`, `transmission_error`)");
        // settings pairs the columns alarm, av_download, LTE, access_server, av_ping and caller,
        // which recur in several later tables, with its own closest_server, fastest_latency and
        // session. All ten columns are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `closest_server` TEXT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL, `fastest_latency` INTEGER NOT NULL, `session` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_settings_ISP` ON `settings` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_settings_access_server` ON `settings` (`access_server`)");
        // The index on LTE is non-unique here, unlike the one in connection_status and result, so
        // many settings rows may share one LTE value.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_settings_LTE` ON `settings` (`LTE`)");
        // The unique key (av_download, closest_server, alarm) is made of NOT NULL columns only, so
        // every duplicate triple is rejected.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_settings_av_download_closest_server_alarm` ON `settings` (`av_download`, `closest_server`, `alarm`)");
        // closest_peers and avg_speed are the only nullable columns of peer_result.
        database.execSQL("CREATE TABLE IF NOT EXISTS `peer_result` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `closest_peers` TEXT, `avg_speed` TEXT, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_peer_result_ISP` ON `peer_result` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_peer_result_access_server` ON `peer_result` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_peer_result_LTE` ON `peer_result` (`LTE`)");
        // Two of the four unique columns, avg_speed and closest_peers, may be NULL. A row with
        // either one NULL never clashes with another row under this index, even if av_download and
        // alarm match.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_peer_result_av_download_alarm_avg_speed_closest_peers` ON `peer_result` (`av_download`, `alarm`, `avg_speed`, `closest_peers`)");
        // The column primary is also an SQL keyword, so it needs the backticks too.
        // initial_payload_size, max_payload_size, multistream_enabled, primary and secondary are
        // nullable, and all the others are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `multistream` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `average_payload_size` TEXT NOT NULL, `initial_payload_size` INTEGER, `max_payload_size` INTEGER, `multistream_enabled` INTEGER, `primary` TEXT, `secondary` TEXT, `LTE` INTEGER NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_multistream_ISP` ON `multistream` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_multistream_access_server` ON `multistream` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_multistream_LTE` ON `multistream` (`LTE`)");
        // Of the six columns in this unique index only av_download and average_payload_size are
        // NOT NULL. Rows where any of the other four is NULL are never duplicates of each other
        // under SQLite's unique-index rules.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_multistream_av_download_average_payload_size_max_payload_size_initial_payload_size_primary_secondary` ON `multistream` (`av_download`, `average_payload_size`, `max_payload_size`, `initial_payload_size`, `primary`, `secondary`)");
        // latency_measurement adds only avg_ms to the shared column group. All eight columns are
        // NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `latency_measurement` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `avg_ms` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latency_measurement_ISP` ON `latency_measurement` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latency_measurement_access_server` ON `latency_measurement` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latency_measurement_LTE` ON `latency_measurement` (`LTE`)");
        // Uniqueness over (av_download, alarm, avg_ms), all NOT NULL. For example, a second row
        // with av_download 5, alarm "x" and avg_ms 20 is rejected, while avg_ms 21 is accepted.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latency_measurement_av_download_alarm_avg_ms` ON `latency_measurement` (`av_download`, `alarm`, `avg_ms`)");
        // In latest_result only host is nullable. It is the last column and also the last key of
        // the unique index below.
        database.execSQL("CREATE TABLE IF NOT EXISTS `latest_result` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `avg_download_speed` TEXT NOT NULL, `avg_latency` TEXT NOT NULL, `LTE` INTEGER NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL, `host` TEXT)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latest_result_ISP` ON `latest_result` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latest_result_access_server` ON `latest_result` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_latest_result_LTE` ON `latest_result` (`LTE`)");
        // Because host is nullable, two rows equal in av_download, alarm, avg_download_speed and
        // avg_latency with host NULL are both stored. With the same non-null host the second
        // insert fails.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latest_result_av_download_alarm_avg_download_speed_avg_latency_host` ON `latest_result` (`av_download`, `alarm`, `avg_download_speed`, `avg_latency`, `host`)");
        // speed_measurement holds only the shared column group of seven NOT NULL columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS `speed_measurement` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_speed_measurement_ISP` ON `speed_measurement` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_speed_measurement_access_server` ON `speed_measurement` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_speed_measurement_LTE` ON `speed_measurement` (`LTE`)");
        // The unique key is just (av_download, alarm), so at most one row exists for each such
        // pair.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_speed_measurement_av_download_alarm` ON `speed_measurement` (`av_download`, `alarm`)");
        // client and connection_lost are nullable, and the other five columns are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `connection_status` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_established` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `connection_draining` INTEGER NOT NULL, `client` TEXT, `connection_lost` TEXT, `access_server` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_connection_status_ISP` ON `connection_status` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_connection_status_access_server` ON `connection_status` (`access_server`)");
        // A unique index on a single NOT NULL column, so connection_status can hold at most one
        // row for each LTE value. A second insert with an LTE that is already present violates the
        // constraint.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_connection_status_LTE` ON `connection_status` (`LTE`)");
        // browser adds transmit to the shared column group. All eight columns are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `browser` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transmit` INTEGER NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_browser_ISP` ON `browser` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_browser_access_server` ON `browser` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_browser_LTE` ON `browser` (`LTE`)");
        // The unique key is (av_download, transmit, alarm), all NOT NULL, so each such triple
        // appears once.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_browser_av_download_transmit_alarm` ON `browser` (`av_download`, `transmit`, `alarm`)");
        // The widest table, with 91 columns. Their names read as groups by prefix (network,
        // retransmission, payload, protocol_stack, configuration, segment, SACK, bandwidth, link,
        // surround). Only payloadcommunication_error, configurationkbps, configurationnetwork_4G
        // and the four surround columns are nullable. g lists all 91 with the same types, so a
        // change to any one must be repeated there.
        database.execSQL("CREATE TABLE IF NOT EXISTS `availability` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `networkout_of_band` TEXT NOT NULL, `networkconcurrency` TEXT NOT NULL, `retransmissiontimeframe` INTEGER NOT NULL, `payloadtimeframe` INTEGER NOT NULL, `payloadbytes` INTEGER NOT NULL, `payloadcommunication_error` TEXT, `payloadsingle_connection` INTEGER NOT NULL, `protocol_stacktimeframe` INTEGER NOT NULL, `protocol_stackdomain` INTEGER NOT NULL, `protocol_stackmetric` INTEGER NOT NULL, `protocol_stackoperator` INTEGER NOT NULL, `protocol_stackmetric_units` INTEGER NOT NULL, `protocol_stackprotocol_selected` INTEGER NOT NULL, `protocol_stackprotocol_type` INTEGER NOT NULL, `protocol_stackprotocols_available` INTEGER NOT NULL, `protocol_stacksubdomain` INTEGER NOT NULL, `protocol_stackmin_download` TEXT NOT NULL, `protocol_stackappId` TEXT NOT NULL, `configurationtimeframe` INTEGER NOT NULL, `configurationsingle_connection` INTEGER NOT NULL, `configurationnetwork_5Ge` INTEGER NOT NULL, `configurationMTU` INTEGER NOT NULL, `configurationmeter` INTEGER NOT NULL, `configurationtest` INTEGER NOT NULL, `configurationpacket` REAL NOT NULL, `configurationserver` INTEGER NOT NULL, `configurationtime` INTEGER NOT NULL, `configurationenabled` INTEGER NOT NULL, `configurationkbps` INTEGER, `configurationnetwork_4G` INTEGER, `configurationnetwork_2G` INTEGER NOT NULL, `configurationpacket_loss` REAL NOT NULL, `configurationbegun` INTEGER NOT NULL, `configurationexplicit` REAL NOT NULL, `configurationinvitations` INTEGER NOT NULL, `configurationremotely` INTEGER NOT NULL, `configurationsuggested` INTEGER NOT NULL, `configurationcode_challenge` INTEGER NOT NULL, `configurationpackage_name` INTEGER NOT NULL, `configurationunexpected_error` INTEGER NOT NULL, `configurationunhide` INTEGER NOT NULL, `configurationipv4` INTEGER NOT NULL, `segmenttimeframe` INTEGER NOT NULL, `segmentpast_test` INTEGER NOT NULL, `segmentcrash` INTEGER NOT NULL, `segmentaverage_latency` INTEGER NOT NULL, `segmentanalysis` INTEGER NOT NULL, `segmentpast_avg_speed` INTEGER NOT NULL, `segmenttransfer_mode` INTEGER NOT NULL, `segmentsample` INTEGER NOT NULL, `segmenttransfer` INTEGER NOT NULL, `segmenttraffic` INTEGER NOT NULL, `segmentconnect` REAL NOT NULL, `segmentstandby` INTEGER NOT NULL, `segmentsample_size` TEXT NOT NULL, `segmenttransfer_type` INTEGER NOT NULL, `SACKtimeframe` INTEGER NOT NULL, `SACKtest_duration` INTEGER NOT NULL, `SACKspeed_result` INTEGER NOT NULL, `SACKpriority_level` INTEGER NOT NULL, `SACKtest_attempts` INTEGER NOT NULL, `SACKtest_failures` INTEGER NOT NULL, `SACKfunction` INTEGER NOT NULL, `bandwidthtimeframe` INTEGER NOT NULL, `bandwidthmax_upload` INTEGER NOT NULL, `bandwidthmin_upload` INTEGER NOT NULL, `linktimeframe` INTEGER NOT NULL, `linkseconds` INTEGER NOT NULL, `linkserver_latency` INTEGER NOT NULL, `linkaverage_bandwidth` INTEGER NOT NULL, `linkaverage_signal` INTEGER NOT NULL, `linkcell_test` INTEGER NOT NULL, `linkcompression` INTEGER NOT NULL, `linkfallback_server` INTEGER NOT NULL, `linklink_speed` INTEGER NOT NULL, `linkminute` INTEGER NOT NULL, `linkmulti_connection_enabled` INTEGER NOT NULL, `linkpreferred_server` INTEGER NOT NULL, `linkprotocol_available` INTEGER NOT NULL, `linkservers_available` INTEGER NOT NULL, `linkspeedtest_url` INTEGER NOT NULL, `linkwifi_test` INTEGER NOT NULL, `linkjpegs` INTEGER NOT NULL, `linksession` TEXT NOT NULL, `surroundtimeframe` INTEGER, `surroundapproved` TEXT, `surroundcrafts` TEXT, `surroundfile_type` TEXT)");
        // availability gets only the key index: no access_server or LTE index and no unique index,
        // so duplicate rows beyond the ISP key are allowed.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_availability_ISP` ON `availability` (`ISP`)");
        // boosted is the shared column group plus double_tap. All eight columns are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `boosted` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm` TEXT NOT NULL, `av_download` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL, `av_ping` INTEGER NOT NULL, `caller` INTEGER NOT NULL, `double_tap` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_boosted_ISP` ON `boosted` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_boosted_access_server` ON `boosted` (`access_server`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_boosted_LTE` ON `boosted` (`LTE`)");
        // The same unique pair as speed_measurement: one row for each (av_download, alarm).
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_boosted_av_download_alarm` ON `boosted` (`av_download`, `alarm`)");
        // result is the last of the fifteen tables created here and the last checked in g.
        database.execSQL("CREATE TABLE IF NOT EXISTS `result` (`ISP` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `misconfigured` INTEGER NOT NULL, `produced` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `LTE` INTEGER NOT NULL, `access_server` TEXT NOT NULL)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_result_ISP` ON `result` (`ISP`)");
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_result_access_server` ON `result` (`access_server`)");
        // Like connection_status, result allows only one row for each LTE value.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_result_LTE` ON `result` (`LTE`)");
        // room_master_table is created outside the fifteen schema tables, and b does not drop it.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id means running a again overwrites the single row rather
        // than adding a second one or failing on the primary key. The hash literal is stored as
        // given.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f411cf9deaf9a40c017eb6607d54006a')");
    }

    // Drops all tables, then notifies each registered callback.
    @Override
    public final void b(SupportSQLiteDatabase database) {
        // The fifteen tables declare no references to each other (every pl7.c set in g is empty),
        // so the drop order carries no constraint. SQLite drops each table's indices together with
        // it, which is why no DROP INDEX statements are needed. IF EXISTS lets b run on a database
        // where some or none of the tables exist.
        database.execSQL("DROP TABLE IF EXISTS `historical`");
        database.execSQL("DROP TABLE IF EXISTS `input`");
        database.execSQL("DROP TABLE IF EXISTS `hop`");
        database.execSQL("DROP TABLE IF EXISTS `summary`");
        database.execSQL("DROP TABLE IF EXISTS `settings`");
        database.execSQL("DROP TABLE IF EXISTS `peer_result`");
        database.execSQL("DROP TABLE IF EXISTS `multistream`");
        database.execSQL("DROP TABLE IF EXISTS `latency_measurement`");
        database.execSQL("DROP TABLE IF EXISTS `latest_result`");
        database.execSQL("DROP TABLE IF EXISTS `speed_measurement`");
        database.execSQL("DROP TABLE IF EXISTS `connection_status`");
        database.execSQL("DROP TABLE IF EXISTS `browser`");
        database.execSQL("DROP TABLE IF EXISTS `availability`");
        database.execSQL("DROP TABLE IF EXISTS `boosted`");
        // Only the fifteen schema tables are dropped here, and room_master_table is left in place.
        database.execSQL("DROP TABLE IF EXISTS `result`");
        // When getCallbacks returns null, the drop still takes effect but no callback hears of it.
        if (PingDatabase_Impl.getCallbacks(pingDatabase) != null) {
            // The count is taken once before the loop, so the loop runs that many times no matter
            // what the list holds by the time each element is fetched.
            int j = PingDatabase_Impl.getCallbackList(pingDatabase).size();
            // Each element is cast to r96.b and given the same database through its b method after
            // all tables are already dropped. A list element of any other type would raise
            // ClassCastException mid-loop, so the callbacks before it would have run and those
            // after it would not.
            for (int i = 0; i < j; ++i) {
                ((r96.b) PingDatabase_Impl.getCallbackListCopy(pingDatabase).get(i)).b(database);
            }
        }
    }

    // Notifies each registered callback.
    @Override
    public final void c(SupportSQLiteDatabase database) {
        // A null from getCreateCallbacks skips notification entirely. This hook does no SQL of its
        // own.
        if (PingDatabase_Impl.getCreateCallbacks(pingDatabase) != null) {
            // As in b, the size is read once from the list and each element is then fetched by
            // index from the copy accessor.
            int j = PingDatabase_Impl.getCreateCallbackList(pingDatabase).size();
            // Here the callbacks are invoked through their a method, unlike b and d, which call b
            // and c on the same r96.b type.
            for (int i = 0; i < j; ++i) {
                ((r96.b) PingDatabase_Impl.getCreateCallbackListCopy(pingDatabase).get(i)).a(database);
            }
        }
    }

    // Stores the database, starts invalidation tracking and notifies each registered callback.
    @Override
    public final void d(SupportSQLiteDatabase database) {
        // The database is stored and invalidation tracking is started before any open callback
        // runs, so a callback that reaches back into pingDatabase finds both already set up.
        PingDatabase_Impl.setDatabase(pingDatabase, database);
        PingDatabase_Impl.initInvalidationTracker(pingDatabase, database);
        // If getOpenCallbacks returns null, d still stores the database and starts the tracker.
        // Only the notifications are skipped.
        if (PingDatabase_Impl.getOpenCallbacks(pingDatabase) != null) {
            int j = PingDatabase_Impl.getOpenCallbackList(pingDatabase).size();
            // Each open callback receives the database through its c method, in list order from
            // index 0 up to the count read before the loop.
            for (int i = 0; i < j; ++i) {
                ((r96.b) PingDatabase_Impl.getOpenCallbackListCopy(pingDatabase).get(i)).c(database);
            }
        }
    }

    /**
     * Left empty, so this hook changes nothing in the database and calls no callbacks.
     */
    @Override
    public final void e(SupportSQLiteDatabase database) {
    }

    @Override
    public final void f(SupportSQLiteDatabase database) {
        // The only work of this hook is to hand the database to tm0.a. It adds no SQL here.
        tm0.a(database);
    }

    // Checks every table against its expected columns and indices.
    @Override
    public final t96.c g(SupportSQLiteDatabase database) {
        // The fifteen tables are checked in the same order that a creates them, through nested
        // else branches. The first mismatch returns at once with a failure result, so later tables
        // are not read at all. Each block fills a column map, sized to its exact column count (13
        // here), then builds the expected pl7 and compares it with the one pl7.a reads for that
        // table name.
        HashMap<String, pl7.a> historical_500 = new HashMap<>(13);
        // The arguments mirror the DDL: column name, declared type, true when the column is NOT
        // NULL, 1 for the ISP primary-key column and 0 for every other, then null and 1. ISP gets
        // true because it was declared NOT NULL.
        historical_500.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
        historical_500.put("VPN", new pl7.a("VPN", "INTEGER", true, 0, null, 1));
        historical_500.put("inactive", new pl7.a("inactive", "INTEGER", true, 0, null, 1));
        historical_500.put("consistency", new pl7.a("consistency", "REAL", true, 0, null, 1));
        historical_500.put("precision", new pl7.a("precision", "REAL", true, 0, null, 1));
        historical_500.put("periodic", new pl7.a("periodic", "TEXT", true, 0, null, 1));
        // false here matches usage being declared REAL without NOT NULL in a. Flipping either side
        // alone makes the two descriptions unequal.
        historical_500.put("usage", new pl7.a("usage", "REAL", false, 0, null, 1));
        historical_500.put("network_node", new pl7.a("network_node", "REAL", false, 0, null, 1));
        historical_500.put("reply", new pl7.a("reply", "REAL", false, 0, null, 1));
        historical_500.put("checksum", new pl7.a("checksum", "REAL", false, 0, null, 1));
        historical_500.put("total", new pl7.a("total", "REAL", false, 0, null, 1));
        historical_500.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
        historical_500.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
        // Passed as the second set of every pl7 and always empty, with capacity 0, so the table
        // read from the database must also yield an empty set for equals to hold.
        HashSet<pl7.c> historical_500_list = new HashSet<>(0);
        // Sized to the three indices that a creates on historical. Each expected index is named
        // exactly as in its CREATE INDEX.
        HashSet<pl7.e> historical_500_sets = new HashSet<>(3);
        // The arguments are index name, unique flag, indexed columns in order, and one "ASC" per
        // column. The flag is false here because a uses plain CREATE INDEX. The unique index two
        // lines below gets true.
        historical_500_sets.add(new pl7.e("index_historical_ISP", false, Arrays.asList(new String[]{"ISP"}),
                Arrays.asList(new String[]{"ASC"})));
        historical_500_sets.add(new pl7.e("index_historical_inactive_consistency_precision", true,
                Arrays.asList(new String[]{"inactive", "consistency", "precision"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
        historical_500_sets.add(new pl7.e("index_historical_inactive_periodic_av_ping", false, Arrays.asList(new String[]{"inactive", "periodic", "av_ping"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
        // The expected description joins the table name, the column map, the empty set and the
        // index set.
        pl7 historical_500_TABLE_INFO = new pl7("historical", historical_500, historical_500_list, historical_500_sets);
        // pl7.a reads the current shape of historical from the open database. That object is what
        // the expected description must equal.
        pl7 historical_500_READ = pl7.a(database, "historical");
        if (!historical_500_TABLE_INFO.equals(historical_500_READ)) {
            // The failure message gives the table name, a label in parentheses, and then the
            // expected and found descriptions on separate lines, so a log shows both sides of the
            // difference.
            return new t96.c(false, "historical(org.torvodor.support.Historical).\n Expected:\n" + historical_500_TABLE_INFO + "\n Found:\n" + historical_500_READ);
        } else {
            // Despite its name, this map holds the fifteen expected columns of the input table and
            // is passed as such at 210. The same name shift runs through the rest of the method,
            // where each map is named after the table checked just before it.
            HashMap<String, pl7.a> historical_501 = new HashMap<>(15);
            historical_501.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
            historical_501.put("transport_layer", new pl7.a("transport_layer", "TEXT", true, 0, null, 1));
            historical_501.put("crowdsourced", new pl7.a("crowdsourced", "TEXT", true, 0, null, 1));
            historical_501.put("target_host", new pl7.a("target_host", "TEXT", true, 0, null, 1));
            historical_501.put("analyzer", new pl7.a("analyzer", "TEXT", true, 0, null, 1));
            historical_501.put("provider", new pl7.a("provider", "TEXT", true, 0, null, 1));
            historical_501.put("percentile", new pl7.a("percentile", "TEXT", true, 0, null, 1));
            historical_501.put("client", new pl7.a("client", "TEXT", true, 0, null, 1));
            historical_501.put("trimean", new pl7.a("trimean", "INTEGER", true, 0, null, 1));
            // The name must match the input DDL character for character, including its doubled r,
            // because columns are keyed and compared by name.
            historical_501.put("unrreachable", new pl7.a("unrreachable", "TEXT", true, 0, null, 1));
            historical_501.put("signal_strength", new pl7.a("signal_strength", "INTEGER", true, 0, null, 1));
            historical_501.put("download", new pl7.a("download", "INTEGER", true, 0, null, 1));
            historical_501.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
            historical_501.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
            historical_501.put("proto", new pl7.a("proto", "TEXT", true, 0, null, 1));
            HashSet<pl7.c> input_501_list = new HashSet<>(0);
            HashSet<pl7.e> input_501_sets = new HashSet<>(3);
            input_501_sets.add(new pl7.e("index_input_ISP", false, Arrays.asList(new String[]{"ISP"}),
                    Arrays.asList(new String[]{"ASC"})));
            input_501_sets.add(new pl7.e("index_input_access_server", false, Arrays.asList(new String[]{"access_server"}),
                    Arrays.asList(new String[]{"ASC"})));
            // true marks this as the unique index over the six columns. The order of the column
            // list must match the DDL, since (LTE, client, ...) and (client, LTE, ...) are
            // different lists.
            input_501_sets.add(new pl7.e("index_input_LTE_client_provider_percentile_trimean_proto", true,
                    Arrays.asList(new String[]{"LTE", "client",
                            "provider",
                            "percentile",
                            "trimean",
                            "proto"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC", "ASC", "ASC"})));
            // Built from historical_501, which holds input's columns, together with the three
            // expected input indices.
            pl7 input_501_TABLE_INFO = new pl7("input", historical_501, input_501_list, input_501_sets);
            pl7 input_501_READ = pl7.a(database, "input");
            if (!input_501_TABLE_INFO.equals(input_501_READ)) {
                return new t96.c(false, "input(org.torvodor.support.Input).\n Expected:\n" + input_501_TABLE_INFO + "\n Found:\n" + input_501_READ);
            } else {
                // Holds the five columns of hop, none nullable, matching the hop DDL.
                HashMap<String, pl7.a> input_502 = new HashMap<>(5);
                input_502.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                input_502.put("network_3G", new pl7.a("network_3G", "INTEGER", true, 0, null, 1));
                input_502.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                input_502.put("network_5G", new pl7.a("network_5G", "INTEGER", true, 0, null, 1));
                input_502.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                HashSet<pl7.c> hop_502_list = new HashSet<>(0);
                // Capacity 2 matches the two hop indices. hop has no unique index, so both entries
                // pass false.
                HashSet<pl7.e> hop_502_sets = new HashSet<>(2);
                hop_502_sets.add(new pl7.e("index_hop_ISP", false, Arrays.asList(new String[]{"ISP"}),
                        Arrays.asList(new String[]{"ASC"})));
                hop_502_sets.add(new pl7.e("index_hop_access_server", false, Arrays.asList(new String[]{"access_server"}),
                        Arrays.asList(new String[]{"ASC"})));
                pl7 hop_502_TABLE_INFO = new pl7("hop", input_502, hop_502_list, hop_502_sets);
                pl7 hop_502_READ = pl7.a(database, "hop");
                if (!hop_502_TABLE_INFO.equals(hop_502_READ)) {
                    return new t96.c(false, "hop(org.torvodor.support.Hop).\n Expected:\n" + hop_502_TABLE_INFO + "\n Found:\n" + hop_502_READ);
                } else {
                    // Holds the thirteen columns of summary. broadband, fill_time,
                    // transmission_error, limit and amplify get false for nullability, as in the
                    // DDL.
                    HashMap<String, pl7.a> hop_503 = new HashMap<>(13);
                    hop_503.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                    hop_503.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                    hop_503.put("broadband", new pl7.a("broadband", "TEXT", false, 0, null, 1));
                    hop_503.put("fill_time", new pl7.a("fill_time", "TEXT", false, 0, null, 1));
                    hop_503.put("transmission_error", new pl7.a("transmission_error", "INTEGER", false, 0, null, 1));
                    hop_503.put("message", new pl7.a("message", "TEXT", true, 0, null, 1));
                    hop_503.put("limit", new pl7.a("limit", "INTEGER", false, 0, null, 1));
                    hop_503.put("opening", new pl7.a("opening", "INTEGER", true, 0, null, 1));
                    hop_503.put("schedule", new pl7.a("schedule", "INTEGER", true, 0, null, 1));
                    hop_503.put("scale", new pl7.a("scale", "INTEGER", true, 0, null, 1));
                    hop_503.put("amplify", new pl7.a("amplify", "TEXT", false, 0, null, 1));
                    hop_503.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                    hop_503.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                    HashSet<pl7.c> summary_503_list = new HashSet<>(0);
                    HashSet<pl7.e> summary_503_sets = new HashSet<>(3);
                    summary_503_sets.add(new pl7.e("index_summary_ISP", false, Arrays.asList(new String[]{"ISP"}),
                            Arrays.asList(new String[]{"ASC"})));
                    // Expected as a separate non-unique index on schedule alone, distinct from the
                    // six-column unique index that also contains schedule.
                    summary_503_sets.add(new pl7.e("index_summary_schedule", false, Arrays.asList(new String[]{"schedule"}),
                            Arrays.asList(new String[]{"ASC"})));
                    // Unique flag true with six columns in DDL order, ending with the three
                    // nullable ones.
                    summary_503_sets.add(new pl7.e("index_summary_message_schedule_opening_broadband_fill_time_transmission_error", true,
                            Arrays.asList(new String[]{"message", "schedule", "opening",
                                    "broadband", "fill_time", "transmission_error"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC", "ASC", "ASC"})));
                    pl7 summary_503_TABLE_INFO = new pl7("summary", hop_503, summary_503_list, summary_503_sets);
                    pl7 summary_503_READ = pl7.a(database, "summary");
                    if (!summary_503_TABLE_INFO.equals(summary_503_READ)) {
                        return new t96.c(false, "summary(org.torvodor.support.Summary).\n Expected:\n" + summary_503_TABLE_INFO + "\n Found:\n" + summary_503_READ);
                    } else {
                        // Holds the ten columns of settings, all NOT NULL.
                        HashMap<String, pl7.a> summary_504 = new HashMap<>(10);
                        summary_504.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                        summary_504.put("closest_server", new pl7.a("closest_server", "TEXT", true, 0, null, 1));
                        summary_504.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                        summary_504.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                        summary_504.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                        summary_504.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                        summary_504.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                        summary_504.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                        summary_504.put("fastest_latency", new pl7.a("fastest_latency", "INTEGER", true, 0, null, 1));
                        summary_504.put("session", new pl7.a("session", "INTEGER", true, 0, null, 1));
                        HashSet<pl7.c> settings_504_list = new HashSet<>(0);
                        HashSet<pl7.e> settings_504_sets = new HashSet<>(4);
                        settings_504_sets.add(new pl7.e("index_settings_ISP", false, Arrays.asList(new String[]{"ISP"}),
                                Arrays.asList(new String[]{"ASC"})));
                        settings_504_sets.add(new pl7.e("index_settings_access_server", false, Arrays.asList(new String[]{"access_server"}),
                                Arrays.asList(new String[]{"ASC"})));
                        settings_504_sets.add(new pl7.e("index_settings_LTE", false, Arrays.asList(new String[]{"LTE"}),
                                Arrays.asList(new String[]{"ASC"})));
                        // The one unique settings index. Its three columns follow the same order
                        // as in a: av_download, closest_server, alarm.
                        settings_504_sets.add(new pl7.e("index_settings_av_download_closest_server_alarm", true,
                                Arrays.asList(new String[]{"av_download", "closest_server", "alarm"}), Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
                        pl7 settings_504_TABLE_INFO = new pl7("settings", summary_504, settings_504_list, settings_504_sets);
                        pl7 settings_504_READ = pl7.a(database, "settings");
                        if (!settings_504_TABLE_INFO.equals(settings_504_READ)) {
                            return new t96.c(false, "settings(org.torvodor.support.Settings).\n Expected:\n" + settings_504_TABLE_INFO + "\n Found:\n" + settings_504_READ);
                        } else {
                            // Holds the nine peer_result columns. closest_peers and avg_speed are
                            // the two marked nullable.
                            HashMap<String, pl7.a> settings_505 = new HashMap<>(9);
                            settings_505.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                            settings_505.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                            settings_505.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                            settings_505.put("closest_peers", new pl7.a("closest_peers", "TEXT", false, 0, null, 1));
                            settings_505.put("avg_speed", new pl7.a("avg_speed", "TEXT", false, 0, null, 1));
                            settings_505.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                            settings_505.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                            settings_505.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                            settings_505.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                            HashSet<pl7.c> peer_result_505_list = new HashSet<>(0);
                            HashSet<pl7.e> peer_result_505_sets = new HashSet<>(4);
                            peer_result_505_sets.add(new pl7.e("index_peer_result_ISP", false, Arrays.asList(new String[]{"ISP"}),
                                    Arrays.asList(new String[]{"ASC"})));
                            peer_result_505_sets.add(new pl7.e("index_peer_result_access_server", false, Arrays.asList(new String[]{"access_server"}),
                                    Arrays.asList(new String[]{"ASC"})));
                            peer_result_505_sets.add(new pl7.e("index_peer_result_LTE", false, Arrays.asList(new String[]{"LTE"}),
                                    Arrays.asList(new String[]{"ASC"})));
                            // Lists avg_speed before closest_peers, matching the order in the
                            // CREATE UNIQUE INDEX even though the columns appear the other way
                            // round in the table.
                            peer_result_505_sets.add(new pl7.e("index_peer_result_av_download_alarm_avg_speed_closest_peers", true,
                                    Arrays.asList(new String[]{"av_download", "alarm", "avg_speed", "closest_peers"})
                                    , Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC"})));
                            pl7 peer_result_505_TABLE_INFO = new pl7("peer_result", settings_505, peer_result_505_list, peer_result_505_sets);
                            pl7 peer_result_505_READ = pl7.a(database, "peer_result");
                            if (!peer_result_505_TABLE_INFO.equals(peer_result_505_READ)) {
                                return new t96.c(false,
                                        "peer_result(org.torvodor.support.PeerResult).\n Expected:\n" + peer_result_505_TABLE_INFO + "\n Found:\n" + peer_result_505_READ);
                            } else {
                                // Holds the thirteen multistream columns. The five nullable ones
                                // (initial_payload_size, max_payload_size, multistream_enabled,
                                // primary, secondary) get false.
                                HashMap<String, pl7.a> multistream_506 = new HashMap<>(13);
                                multistream_506.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                multistream_506.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                multistream_506.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                multistream_506.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                multistream_506.put("average_payload_size", new pl7.a("average_payload_size", "TEXT", true, 0, null, 1));
                                multistream_506.put("initial_payload_size", new pl7.a("initial_payload_size", "INTEGER", false, 0, null, 1));
                                multistream_506.put("max_payload_size", new pl7.a("max_payload_size", "INTEGER", false, 0, null, 1));
                                multistream_506.put("multistream_enabled", new pl7.a("multistream_enabled", "INTEGER", false, 0, null, 1));
                                multistream_506.put("primary", new pl7.a("primary", "TEXT", false, 0, null, 1));
                                multistream_506.put("secondary", new pl7.a("secondary", "TEXT", false, 0, null, 1));
                                multistream_506.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                multistream_506.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                multistream_506.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                HashSet<pl7.c> multistream_506_list = new HashSet<>(0);
                                HashSet<pl7.e> multistream_506_sets = new HashSet<>(4);
                                multistream_506_sets.add(new pl7.e("index_multistream_ISP", false, Arrays.asList(new String[]{"ISP"}),
                                        Arrays.asList(new String[]{"ASC"})));
                                multistream_506_sets.add(new pl7.e("index_multistream_access_server", false, Arrays.asList(new String[]{"access_server"}),
                                        Arrays.asList(new String[]{"ASC"})));
                                multistream_506_sets.add(new pl7.e("index_multistream_LTE", false, Arrays.asList(new String[]{"LTE"})
                                        , Arrays.asList(new String[]{"ASC"})));
                                // Six columns in the same order as the DDL: max_payload_size comes
                                // before initial_payload_size here too.
                                multistream_506_sets.add(new pl7.e("index_multistream_av_download_average_payload_size_max_payload_size_initial_payload_size_primary_secondary", true,
                                        Arrays.asList(new String[]{"av_download", "average_payload_size", "max_payload_size", "initial_payload_size", "primary", "secondary"}),
                                        Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC", "ASC", "ASC"})));
                                pl7 multistream_506_TABLE_INFO = new pl7("multistream", multistream_506, multistream_506_list,
                                        multistream_506_sets);
                                pl7 multistream_506_READ = pl7.a(database, "multistream");
                                if (!multistream_506_TABLE_INFO.equals(multistream_506_READ)) {
                                    return new t96.c(false,
                                            "multistream(org.torvodor.support.Multistream).\n Expected:\n" + multistream_506_TABLE_INFO + "\n Found:\n" + multistream_506_READ);
                                } else {
                                    // Holds the eight latency_measurement columns, all NOT NULL.
                                    HashMap<String, pl7.a> multistream_507 = new HashMap<>(8);
                                    multistream_507.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                    multistream_507.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                    multistream_507.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                    multistream_507.put("avg_ms", new pl7.a("avg_ms", "INTEGER", true, 0, null, 1));
                                    multistream_507.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                    multistream_507.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                    multistream_507.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                    multistream_507.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                    HashSet<pl7.c> latency_measurement_507_list = new HashSet<>(0);
                                    HashSet<pl7.e> latency_measurement_507_sets = new HashSet<>(4);
                                    latency_measurement_507_sets.add(new pl7.e("index_latency_measurement_ISP", false, Arrays.asList(new String[]{"ISP"})
                                            , Arrays.asList(new String[]{"ASC"})));
                                    latency_measurement_507_sets.add(new pl7.e("index_latency_measurement_access_server", false, Arrays.asList(new String[]{"access_server"})
                                            , Arrays.asList(new String[]{"ASC"})));
                                    latency_measurement_507_sets.add(new pl7.e("index_latency_measurement_LTE", false, Arrays.asList(new String[]{"LTE"})
                                            , Arrays.asList(new String[]{"ASC"})));
                                    latency_measurement_507_sets.add(new pl7.e("index_latency_measurement_av_download_alarm_avg_ms", true,
                                            Arrays.asList(new String[]{"av_download", "alarm", "avg_ms"})
                                            , Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
                                    pl7 latency_measurement_507_TABLE_INFO = new pl7("latency_measurement", multistream_507,
                                            latency_measurement_507_list, latency_measurement_507_sets);
                                    pl7 latency_measurement_507_READ = pl7.a(database, "latency_measurement");
                                    if (!latency_measurement_507_TABLE_INFO.equals(latency_measurement_507_READ)) {
                                        // The message is split across three literals but
                                        // concatenates to the same form as the other tables'
                                        // messages.
                                        return new t96.c(false, "latency_measurement(org"
                                                + ".torvodor.support.LatencyMeasurement).\n Expected:\n" + latency_measurement_507_TABLE_INFO
                                                + "\n Found:\n" + latency_measurement_507_READ);
                                    } else {
                                        // Holds the ten latest_result columns. Only host is marked
                                        // nullable.
                                        HashMap<String, pl7.a> latency_measurement_508 = new HashMap<>(10);
                                        latency_measurement_508.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                        latency_measurement_508.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                        latency_measurement_508.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                        latency_measurement_508.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                        latency_measurement_508.put("avg_download_speed", new pl7.a("avg_download_speed", "TEXT", true, 0, null, 1));
                                        latency_measurement_508.put("avg_latency", new pl7.a("avg_latency", "TEXT", true, 0, null, 1));
                                        latency_measurement_508.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                        latency_measurement_508.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                        latency_measurement_508.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                        latency_measurement_508.put("host", new pl7.a("host", "TEXT", false, 0, null, 1));
                                        HashSet<pl7.c> latest_result_508_list = new HashSet<>(0);
                                        HashSet<pl7.e> latest_result_508_sets = new HashSet<>(4);
                                        latest_result_508_sets.add(new pl7.e("index_latest_result_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                , Arrays.asList(new String[]{"ASC"})));
                                        latest_result_508_sets.add(new pl7.e("index_latest_result_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                , Arrays.asList(new String[]{"ASC"})));
                                        latest_result_508_sets.add(new pl7.e("index_latest_result_LTE", false, Arrays.asList(new String[]{"LTE"})
                                                , Arrays.asList(new String[]{"ASC"})));
                                        // The five unique columns end with host, the nullable one,
                                        // in DDL order.
                                        latest_result_508_sets.add(new pl7.e("index_latest_result_av_download_alarm_avg_download_speed_avg_latency_host", true,
                                                Arrays.asList(new String[]{"av_download", "alarm", "avg_download_speed", "avg_latency", "host"})
                                                , Arrays.asList(new String[]{"ASC", "ASC", "ASC", "ASC", "ASC"})));
                                        pl7 latest_result_508_TABLE_INFO = new pl7("latest_result", latency_measurement_508,
                                                latest_result_508_list, latest_result_508_sets);
                                        pl7 latest_result_508_READ = pl7.a(database, "latest_result");
                                        if (!latest_result_508_TABLE_INFO.equals(latest_result_508_READ)) {
                                            return new t96.c(false,
                                                    "latest_result(org.torvodor.support.LatestResult).\n Expected:\n" + latest_result_508_TABLE_INFO + "\n Found:\n" + latest_result_508_READ);
                                        } else {
                                            // Holds the seven speed_measurement columns, the
                                            // shared group alone.
                                            HashMap<String, pl7.a> latest_result_509 = new HashMap<>(7);
                                            latest_result_509.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                            latest_result_509.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                            latest_result_509.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                            latest_result_509.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                            latest_result_509.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                            latest_result_509.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                            latest_result_509.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                            HashSet<pl7.c> speed_measurement_509_list = new HashSet<>(0);
                                            // Four expected indices: three single-column ones and
                                            // the unique (av_download, alarm) pair.
                                            HashSet<pl7.e> speed_measurement_sets = new HashSet<>(4);
                                            speed_measurement_sets.add(new pl7.e("index_speed_measurement_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                    , Arrays.asList(new String[]{"ASC"})));
                                            speed_measurement_sets.add(new pl7.e("index_speed_measurement_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                    , Arrays.asList(new String[]{"ASC"})));
                                            speed_measurement_sets.add(new pl7.e("index_speed_measurement_LTE", false, Arrays.asList(new String[]{"LTE"})
                                                    , Arrays.asList(new String[]{"ASC"})));
                                            speed_measurement_sets.add(new pl7.e("index_speed_measurement_av_download_alarm", true, Arrays.asList(new String[]{"av_download", "alarm"})
                                                    , Arrays.asList(new String[]{"ASC", "ASC"})));
                                            pl7 speed_measurement_509_TABLE_INFO = new pl7("speed_measurement", latest_result_509,
                                                    speed_measurement_509_list, speed_measurement_sets);
                                            pl7 speed_measurement_509_READ = pl7.a(database, "speed_measurement");
                                            if (!speed_measurement_509_TABLE_INFO.equals(speed_measurement_509_READ)) {
                                                return new t96.c(false, "speed_measurement(org.torvodor.support.SpeedMeasurement).\n Expected:\n" + speed_measurement_509_TABLE_INFO + "\n Found:\n" + speed_measurement_509_READ);
                                            } else {
                                                // Holds the seven connection_status columns. client
                                                // and connection_lost are nullable.
                                                HashMap<String, pl7.a> speed_measurement_510 = new HashMap<>(7);
                                                speed_measurement_510.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                                speed_measurement_510.put("connection_established", new pl7.a("connection_established", "INTEGER", true, 0, null, 1));
                                                speed_measurement_510.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                                speed_measurement_510.put("connection_draining", new pl7.a("connection_draining", "INTEGER", true, 0, null, 1));
                                                speed_measurement_510.put("client", new pl7.a("client", "TEXT", false, 0, null, 1));
                                                speed_measurement_510.put("connection_lost", new pl7.a("connection_lost", "TEXT", false, 0, null, 1));
                                                speed_measurement_510.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                                HashSet<pl7.c> connection_status_510_list = new HashSet<>(0);
                                                HashSet<pl7.e> connection_status_510_sets = new HashSet<>(3);
                                                connection_status_510_sets.add(new pl7.e("index_connection_status_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                        , Arrays.asList(new String[]{"ASC"})));
                                                connection_status_510_sets.add(new pl7.e("index_connection_status_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                        , Arrays.asList(new String[]{"ASC"})));
                                                // true here, unlike the LTE indices of settings and
                                                // the tables after it, because connection_status
                                                // declares its LTE index UNIQUE.
                                                connection_status_510_sets.add(new pl7.e("index_connection_status_LTE",
                                                        true, Arrays.asList(new String[]{"LTE"})
                                                        , Arrays.asList(new String[]{"ASC"})));
                                                pl7 connection_status_510_TABLE_INFO = new pl7("connection_status", speed_measurement_510,
                                                        connection_status_510_list, connection_status_510_sets);
                                                pl7 connection_status_510_READ = pl7.a(database, "connection_status");
                                                if (!connection_status_510_TABLE_INFO.equals(connection_status_510_READ)) {
                                                    return new t96.c(false,
                                                            "connection_status(org.torvodor.support.ConnectionStatus).\n Expected:\n" + connection_status_510_TABLE_INFO + "\n Found:\n" + connection_status_510_READ);
                                                } else {
                                                    // Holds the eight browser columns, including
                                                    // transmit, which is also the middle key of
                                                    // browser's unique index.
                                                    HashMap<String, pl7.a> connection_status_511 = new HashMap<>(8);
                                                    connection_status_511.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                                    connection_status_511.put("transmit", new pl7.a("transmit", "INTEGER", true, 0, null, 1));
                                                    connection_status_511.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                                    connection_status_511.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                                    connection_status_511.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                                    connection_status_511.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                                    connection_status_511.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                                    connection_status_511.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                                    HashSet<pl7.c> browser_511_list = new HashSet<>(0);
                                                    HashSet<pl7.e> browser_511_sets = new HashSet<>(4);
                                                    browser_511_sets.add(new pl7.e("index_browser_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                            , Arrays.asList(new String[]{"ASC"})));
                                                    browser_511_sets.add(new pl7.e("index_browser_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                            , Arrays.asList(new String[]{"ASC"})));
                                                    browser_511_sets.add(new pl7.e("index_browser_LTE", false, Arrays.asList(new String[]{"LTE"})
                                                            , Arrays.asList(new String[]{"ASC"})));
                                                    browser_511_sets.add(new pl7.e("index_browser_av_download_transmit_alarm", true,
                                                            Arrays.asList(new String[]{"av_download", "transmit", "alarm"})
                                                            , Arrays.asList(new String[]{"ASC", "ASC", "ASC"})));
                                                    pl7 browser_511_TABLE_INFO = new pl7("browser", connection_status_511, browser_511_list, browser_511_sets);
                                                    pl7 browser_511_READ = pl7.a(database, "browser");
                                                    if (!browser_511_TABLE_INFO.equals(browser_511_READ)) {
                                                        return new t96.c(false, "browser(org.torvodor.support.Browser).\n" +
                                                                " Expected:\n" + browser_511_TABLE_INFO + "\n Found:\n" + browser_511_READ);
                                                    } else {
                                                        // Holds the availability columns. Capacity 91 equals
                                                        // the number of put calls that follow, one per
                                                        // column in the DDL.
                                                        HashMap<String, pl7.a> browser_512 = new HashMap<>(91);
                                                        browser_512.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                                        browser_512.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                                        browser_512.put("networkout_of_band", new pl7.a("networkout_of_band", "TEXT", true, 0, null, 1));
                                                        browser_512.put("networkconcurrency", new pl7.a("networkconcurrency", "TEXT", true, 0, null, 1));
                                                        browser_512.put("retransmissiontimeframe", new pl7.a("retransmissiontimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("payloadtimeframe", new pl7.a("payloadtimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("payloadbytes", new pl7.a("payloadbytes", "INTEGER", true, 0, null, 1));
                                                        // One of the seven nullable availability columns.
                                                        // The others are configurationkbps,
                                                        // configurationnetwork_4G and the four surround
                                                        // columns.
                                                        browser_512.put("payloadcommunication_error", new pl7.a("payloadcommunication_error", "TEXT", false, 0, null, 1));
                                                        browser_512.put("payloadsingle_connection", new pl7.a("payloadsingle_connection", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stacktimeframe", new pl7.a("protocol_stacktimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackdomain", new pl7.a("protocol_stackdomain", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackmetric", new pl7.a("protocol_stackmetric", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackoperator", new pl7.a("protocol_stackoperator", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackmetric_units", new pl7.a("protocol_stackmetric_units", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackprotocol_selected", new pl7.a("protocol_stackprotocol_selected", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackprotocol_type", new pl7.a("protocol_stackprotocol_type", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackprotocols_available", new pl7.a("protocol_stackprotocols_available", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stacksubdomain", new pl7.a("protocol_stacksubdomain", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("protocol_stackmin_download", new pl7.a("protocol_stackmin_download", "TEXT", true, 0, null, 1));
                                                        browser_512.put("protocol_stackappId", new pl7.a("protocol_stackappId", "TEXT", true, 0, null, 1));
                                                        browser_512.put("configurationtimeframe", new pl7.a("configurationtimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationsingle_connection", new pl7.a("configurationsingle_connection", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationnetwork_5Ge", new pl7.a("configurationnetwork_5Ge", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationMTU", new pl7.a("configurationMTU", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationmeter", new pl7.a("configurationmeter", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationtest", new pl7.a("configurationtest", "INTEGER", true, 0, null, 1));
                                                        // REAL columns in availability are
                                                        // configurationpacket, configurationpacket_loss,
                                                        // configurationexplicit and segmentconnect. Any
                                                        // other numeric column is INTEGER, and a type
                                                        // mismatch on one of them fails the whole table.
                                                        browser_512.put("configurationpacket", new pl7.a("configurationpacket", "REAL", true, 0, null, 1));
                                                        browser_512.put("configurationserver", new pl7.a("configurationserver", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationtime", new pl7.a("configurationtime", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationenabled", new pl7.a("configurationenabled", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationkbps", new pl7.a("configurationkbps", "INTEGER", false, 0, null, 1));
                                                        browser_512.put("configurationnetwork_4G", new pl7.a("configurationnetwork_4G", "INTEGER", false, 0, null, 1));
                                                        browser_512.put("configurationnetwork_2G", new pl7.a("configurationnetwork_2G", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationpacket_loss", new pl7.a("configurationpacket_loss", "REAL", true, 0, null, 1));
                                                        browser_512.put("configurationbegun", new pl7.a("configurationbegun", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationexplicit", new pl7.a("configurationexplicit", "REAL", true, 0, null, 1));
                                                        browser_512.put("configurationinvitations", new pl7.a("configurationinvitations", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationremotely", new pl7.a("configurationremotely", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationsuggested", new pl7.a("configurationsuggested", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationcode_challenge", new pl7.a("configurationcode_challenge", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationpackage_name", new pl7.a("configurationpackage_name", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationunexpected_error", new pl7.a("configurationunexpected_error", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationunhide", new pl7.a("configurationunhide", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("configurationipv4", new pl7.a("configurationipv4", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmenttimeframe", new pl7.a("segmenttimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentpast_test", new pl7.a("segmentpast_test", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentcrash", new pl7.a("segmentcrash", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentaverage_latency", new pl7.a("segmentaverage_latency", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentanalysis", new pl7.a("segmentanalysis", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentpast_avg_speed", new pl7.a("segmentpast_avg_speed", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmenttransfer_mode", new pl7.a("segmenttransfer_mode", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentsample", new pl7.a("segmentsample", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmenttransfer", new pl7.a("segmenttransfer", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmenttraffic", new pl7.a("segmenttraffic", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentconnect", new pl7.a("segmentconnect", "REAL", true, 0, null, 1));
                                                        browser_512.put("segmentstandby", new pl7.a("segmentstandby", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("segmentsample_size", new pl7.a("segmentsample_size", "TEXT", true, 0, null, 1));
                                                        browser_512.put("segmenttransfer_type", new pl7.a("segmenttransfer_type", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKtimeframe", new pl7.a("SACKtimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKtest_duration", new pl7.a("SACKtest_duration", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKspeed_result", new pl7.a("SACKspeed_result", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKpriority_level", new pl7.a("SACKpriority_level", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKtest_attempts", new pl7.a("SACKtest_attempts", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKtest_failures", new pl7.a("SACKtest_failures", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("SACKfunction", new pl7.a("SACKfunction", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("bandwidthtimeframe", new pl7.a("bandwidthtimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("bandwidthmax_upload", new pl7.a("bandwidthmax_upload", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("bandwidthmin_upload", new pl7.a("bandwidthmin_upload", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linktimeframe", new pl7.a("linktimeframe", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkseconds", new pl7.a("linkseconds", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkserver_latency", new pl7.a("linkserver_latency", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkaverage_bandwidth", new pl7.a("linkaverage_bandwidth", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkaverage_signal", new pl7.a("linkaverage_signal", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkcell_test", new pl7.a("linkcell_test", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkcompression", new pl7.a("linkcompression", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkfallback_server", new pl7.a("linkfallback_server", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linklink_speed", new pl7.a("linklink_speed", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkminute", new pl7.a("linkminute", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkmulti_connection_enabled", new pl7.a("linkmulti_connection_enabled", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkpreferred_server", new pl7.a("linkpreferred_server", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkprotocol_available", new pl7.a("linkprotocol_available", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkservers_available", new pl7.a("linkservers_available", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkspeedtest_url", new pl7.a("linkspeedtest_url", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkwifi_test", new pl7.a("linkwifi_test", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linkjpegs", new pl7.a("linkjpegs", "INTEGER", true, 0, null, 1));
                                                        browser_512.put("linksession", new pl7.a("linksession", "TEXT", true, 0, null, 1));
                                                        browser_512.put("surroundtimeframe", new pl7.a("surroundtimeframe", "INTEGER", false, 0, null, 1));
                                                        browser_512.put("surroundapproved", new pl7.a("surroundapproved", "TEXT", false, 0, null, 1));
                                                        browser_512.put("surroundcrafts", new pl7.a("surroundcrafts", "TEXT", false, 0, null, 1));
                                                        browser_512.put("surroundfile_type", new pl7.a("surroundfile_type", "TEXT", false, 0, null, 1));
                                                        HashSet<pl7.c> availability_512_list = new HashSet<>(0);
                                                        // Capacity 1: availability has only the ISP index,
                                                        // so a database holding any extra index on this
                                                        // table would not equal the expected description.
                                                        HashSet<pl7.e> availability_512_sets = new HashSet<>(1);
                                                        availability_512_sets.add(new pl7.e("index_availability_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                                , Arrays.asList(new String[]{"ASC"})));
                                                        pl7 availability_512_TABLE_INFO = new pl7("availability", browser_512, availability_512_list, availability_512_sets);
                                                        pl7 availability_512_READ = pl7.a(database, "availability");
                                                        if (!availability_512_TABLE_INFO.equals(availability_512_READ)) {
                                                            return new t96.c(false, "availability(org.torvodor.support.Availability).\n " +
                                                                    "Expected:\n" + availability_512_TABLE_INFO + "\n Found:\n" + availability_512_READ);
                                                        } else {
                                                            // Holds the eight boosted columns, the shared group
                                                            // plus double_tap.
                                                            HashMap<String, pl7.a> availability_513 = new HashMap<>(8);
                                                            availability_513.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                                            availability_513.put("alarm", new pl7.a("alarm", "TEXT", true, 0, null, 1));
                                                            availability_513.put("av_download", new pl7.a("av_download", "INTEGER", true, 0, null, 1));
                                                            availability_513.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                                            availability_513.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                                            availability_513.put("av_ping", new pl7.a("av_ping", "INTEGER", true, 0, null, 1));
                                                            availability_513.put("caller", new pl7.a("caller", "INTEGER", true, 0, null, 1));
                                                            availability_513.put("double_tap", new pl7.a("double_tap", "TEXT", true, 0, null, 1));
                                                            HashSet<pl7.c> boosted_513_list = new HashSet<>(0);
                                                            HashSet<pl7.e> boosted_513_sets = new HashSet<>(4);
                                                            boosted_513_sets.add(new pl7.e("index_boosted_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                                    , Arrays.asList(new String[]{"ASC"})));
                                                            boosted_513_sets.add(new pl7.e("index_boosted_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                                    , Arrays.asList(new String[]{"ASC"})));
                                                            boosted_513_sets.add(new pl7.e("index_boosted_LTE", false,
                                                                    Arrays.asList(new String[]{"LTE"}), Arrays.asList(new String[]{"ASC"})));
                                                            // The unique key is the (av_download, alarm) pair,
                                                            // as for speed_measurement.
                                                            boosted_513_sets.add(new pl7.e("index_boosted_av_download_alarm", true, Arrays.asList(new String[]{"av_download", "alarm"}), Arrays.asList(new String[]{"ASC", "ASC"})));
                                                            pl7 boosted_513_TABLE_INFO = new pl7("boosted", availability_513, boosted_513_list, boosted_513_sets);
                                                            pl7 boosted_513_READ = pl7.a(database, "boosted");
                                                            if (!boosted_513_TABLE_INFO.equals(boosted_513_READ)) {
                                                                return new t96.c(false, "boosted(org.torvodor.support.Boosted).\n Expected:\n" + boosted_513_TABLE_INFO + "\n Found:\n" + boosted_513_READ);
                                                            } else {
                                                                // Holds the six result columns, all NOT NULL.
                                                                HashMap<String, pl7.a> result_514 = new HashMap<>(6);
                                                                result_514.put("ISP", new pl7.a("ISP", "INTEGER", true, 1, null, 1));
                                                                result_514.put("misconfigured", new pl7.a("misconfigured", "INTEGER", true, 0, null, 1));
                                                                result_514.put("produced", new pl7.a("produced", "TEXT", true, 0, null, 1));
                                                                result_514.put("timestamp", new pl7.a("timestamp", "INTEGER", true, 0, null, 1));
                                                                result_514.put("LTE", new pl7.a("LTE", "INTEGER", true, 0, null, 1));
                                                                result_514.put("access_server", new pl7.a("access_server", "TEXT", true, 0, null, 1));
                                                                HashSet<pl7.c> result_514_list = new HashSet<>(0);
                                                                HashSet<pl7.e> result_514_sets = new HashSet<>(3);
                                                                result_514_sets.add(new pl7.e("index_result_ISP", false, Arrays.asList(new String[]{"ISP"})
                                                                        , Arrays.asList(new String[]{"ASC"})));
                                                                result_514_sets.add(new pl7.e("index_result_access_server", false, Arrays.asList(new String[]{"access_server"})
                                                                        , Arrays.asList(new String[]{"ASC"})));
                                                                // Unique on LTE alone, matching the CREATE UNIQUE
                                                                // INDEX index_result_LTE in a.
                                                                result_514_sets.add(new pl7.e(
                                                                        "index_result_LTE",
                                                                        true, Arrays.asList(new String[]{"LTE"})
                                                                        , Arrays.asList(new String[]{"ASC"})));
                                                                pl7 result_514_TABLE_INFO = new pl7("result", result_514, result_514_list, result_514_sets);
                                                                pl7 result_514_READ = pl7.a(database, "result");
                                                                if (!result_514_TABLE_INFO.equals(result_514_READ)) {
                                                                    // result is the last table checked, so a failure
                                                                    // here means all fourteen tables before it matched.
                                                                    return new t96.c(false, "result(org.torvodor.support.Result).\n Expected:\n" + result_514_TABLE_INFO + "\n Found:\n" + result_514_READ);
                                                                } else {
                                                                    // Reached only when every one of the fifteen tables
                                                                    // matched. The success result carries no message.
                                                                    return new t96.c(true, null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
