/*
 * Writes one AvailabilityEntity back to the `availability` table with a single UPDATE statement.
 * createQuery supplies SQL with 91 SET placeholders and one WHERE placeholder, and bind fills
 * positions 1 to 92 in order. The values come from the entity's top-level fields and from eight
 * nested objects, each flattened into a consecutive run of positions. Booleans are stored as 1 or
 * 0, and absent nullable strings and boxed numbers as NULL. A null nested object sets its whole
 * run to NULL. Adding or moving a column in the query means renumbering every later position in
 * bind.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class AvailabilityUpdateAdapter extends EntityAdapter {
    @Override
    public final String createQuery() {
        // UPDATE OR ABORT makes SQLite abort this statement and undo its changes on a constraint
        // violation, instead of replacing or ignoring rows. The order of the columns here fixes
        // the numbering that bind must follow: positions 1 to 91 are SET values and 92 is the
        // WHERE key.
        return "UPDATE OR ABORT `availability` SET `ISP` = ?,`LTE` = ?,`access_server` = ?,`networkout_of_band` = ?,`networkconcurrency` = ?,`retransmissiontimeframe` = ?,`payloadtimeframe` = ?,`payloadbytes` = ?,`payloadcommunication_error` = ?,`payloadsingle_connection` = ?,`protocol_stacktimeframe` = ?,`protocol_stackdomain` = ?,`protocol_stackmetric` = ?,`protocol_stackoperator` = ?,`protocol_stackmetric_units` = ?,`protocol_stackprotocol_selected` = ?,`protocol_stackprotocol_type` = ?,`protocol_stackprotocols_available` = ?,`protocol_stacksubdomain` = ?,`protocol_stackmin_download` = ?,`protocol_stackappId` = ?,`configurationtimeframe` = ?,`configurationsingle_connection` = ?,`configurationnetwork_5Ge` = ?,`configurationMTU` = ?,`configurationmeter` = ?,`configurationtest` = ?,`configurationpacket` = ?,`configurationserver` = ?,`configurationtime` = ?,`configurationenabled` = ?,`configurationkbps` = ?,`configurationnetwork_4G` = ?,`configurationnetwork_2G` = ?,`configurationpacket_loss` = ?,`configurationbegun` = ?,`configurationexplicit` = ?,`configurationinvitations` = ?,`configurationremotely` = ?,`configurationsuggested` = ?,`configurationcode_challenge` = ?,`configurationpackage_name` = ?,`configurationunexpected_error` = ?,`configurationunhide` = ?,`configurationipv4` = ?,`segmenttimeframe` = ?,`segmentpast_test` = ?,`segmentcrash` = ?,`segmentaverage_latency` = ?,`segmentanalysis` = ?,`segmentpast_avg_speed` = ?,`segmenttransfer_mode` = ?,`segmentsample` = ?,`segmenttransfer` = ?,`segmenttraffic` = ?,`segmentconnect` = ?,`segmentstandby` = ?,`segmentsample_size` = ?,`segmenttransfer_type` = ?,`SACKtimeframe` = ?,`SACKtest_duration` = ?,`SACKspeed_result` = ?,`SACKpriority_level` = ?,`SACKtest_attempts` = ?,`SACKtest_failures` = ?,`SACKfunction` = ?,`bandwidthtimeframe` = ?,`bandwidthmax_upload` = ?,`bandwidthmin_upload` = ?,`linktimeframe` = ?,`linkseconds` = ?,`linkserver_latency` = ?,`linkaverage_bandwidth` = ?,`linkaverage_signal` = ?,`linkcell_test` = ?,`linkcompression` = ?,`linkfallback_server` = ?,`linklink_speed` = ?,`linkminute` = ?,`linkmulti_connection_enabled` = ?,`linkpreferred_server` = ?,`linkprotocol_available` = ?,`linkservers_available` = ?,`linkspeedtest_url` = ?,`linkwifi_test` = ?,`linkjpegs` = ?,`linksession` = ?,`surroundtimeframe` = ?,`surroundapproved` = ?,`surroundcrafts` = ?,`surroundfile_type` = ? WHERE `ISP` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Any object other than an AvailabilityEntity makes this cast throw ClassCastException
        // before anything is bound.
        AvailabilityEntity entity = (AvailabilityEntity) obj;
        // Positions 1 and 2 are the two primitive top-level fields, bound directly with no null
        // check.
        supportSQLiteStatement.bindLong(1, entity.isp);
        supportSQLiteStatement.bindLong(2, entity.lte);
        // A null accessServer becomes SQL NULL at position 3 rather than an empty string.
        String str = entity.accessServer;
        if (str == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, str);
        }
        // networkInfo fills positions 4 and 5, and each string is checked on its own, so one can
        // be NULL while the other is set.
        NetworkInfo4 networkInfo4 = entity.networkInfo;
        if (networkInfo4 != null) {
            String str2 = networkInfo4.outOfBand;
            if (str2 == null) {
                supportSQLiteStatement.bindNull(4);
            } else {
                supportSQLiteStatement.bindString(4, str2);
            }
            String str3 = networkInfo4.concurrency;
            if (str3 != null) {
                supportSQLiteStatement.bindString(5, str3);
            } else {
                supportSQLiteStatement.bindNull(5);
            }
        } else {
            // With no networkInfo both positions are still bound, so every placeholder is set for
            // this entity.
            supportSQLiteStatement.bindNull(4);
            supportSQLiteStatement.bindNull(5);
        }
        // flag uses the single position 6: true maps to 1, false to 0 and a missing object to
        // NULL, so the column can hold three states.
        BooleanFlag booleanFlag = entity.flag;
        if (booleanFlag != null) {
            supportSQLiteStatement.bindLong(6, booleanFlag.value ? 1L : 0L);
        } else {
            supportSQLiteStatement.bindNull(6);
        }
        // payloadConfig covers positions 7 to 10: a boolean, a long, a nullable string and another
        // long.
        PayloadConfig payloadConfig = entity.payloadConfig;
        if (payloadConfig != null) {
            supportSQLiteStatement.bindLong(7, payloadConfig.enabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(8, payloadConfig.bytes);
            String str4 = payloadConfig.communicationError;
            if (str4 == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindString(9, str4);
            }
            supportSQLiteStatement.bindLong(10, payloadConfig.singleConnection);
        } else {
            // When payloadConfig is absent, all four positions of its run go to
            // StatementHelper.bindNulls in one call.
            StatementHelper.bindNulls(supportSQLiteStatement, 7, 8, 9, 10);
        }
        // clientConfig spans positions 11 to 21: one boolean, eight numeric fields at 12 to 19,
        // then the two nullable strings minDownload and appId.
        ClientConfig clientConfig = entity.clientConfig;
        if (clientConfig != null) {
            supportSQLiteStatement.bindLong(11, clientConfig.enabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(12, clientConfig.domain);
            supportSQLiteStatement.bindLong(13, clientConfig.metric);
            supportSQLiteStatement.bindLong(14, clientConfig.operator);
            supportSQLiteStatement.bindLong(15, clientConfig.metricUnits);
            supportSQLiteStatement.bindLong(16, clientConfig.protocolSelected);
            supportSQLiteStatement.bindLong(17, clientConfig.protocolType);
            supportSQLiteStatement.bindLong(18, clientConfig.protocolsAvailable);
            supportSQLiteStatement.bindLong(19, clientConfig.subdomain);
            String str5 = clientConfig.minDownload;
            if (str5 == null) {
                supportSQLiteStatement.bindNull(20);
            } else {
                supportSQLiteStatement.bindString(20, str5);
            }
            String str6 = clientConfig.appId;
            if (str6 == null) {
                supportSQLiteStatement.bindNull(21);
            } else {
                supportSQLiteStatement.bindString(21, str6);
            }
        } else {
            // The eleven positions are covered by two groups of four through bindNulls plus three
            // single bindNull calls, 4 + 4 + 3 = 11.
            StatementHelper.bindNulls(supportSQLiteStatement, 11, 12, 13, 14);
            StatementHelper.bindNulls(supportSQLiteStatement, 15, 16, 17, 18);
            supportSQLiteStatement.bindNull(19);
            supportSQLiteStatement.bindNull(20);
            supportSQLiteStatement.bindNull(21);
        }
        // configurationInfo is the widest run, positions 22 to 45, mixing booleans, longs, doubles
        // and two boxed numbers.
        ConfigurationInfo configurationInfo = entity.configurationInfo;
        if (configurationInfo != null) {
            supportSQLiteStatement.bindLong(22, configurationInfo.timeframe ? 1L : 0L);
            supportSQLiteStatement.bindLong(23, configurationInfo.singleConnection);
            supportSQLiteStatement.bindLong(24, configurationInfo.network5G ? 1L : 0L);
            supportSQLiteStatement.bindLong(25, configurationInfo.mtu);
            supportSQLiteStatement.bindLong(26, configurationInfo.meter);
            supportSQLiteStatement.bindLong(27, configurationInfo.test);
            // packet, and later packetLoss and explicit, go through bindDouble, so their columns
            // keep fractional values.
            supportSQLiteStatement.bindDouble(28, configurationInfo.packet);
            supportSQLiteStatement.bindLong(29, configurationInfo.server);
            supportSQLiteStatement.bindLong(30, configurationInfo.time);
            supportSQLiteStatement.bindLong(31, configurationInfo.enabled);
            // kbps is an Integer: null binds NULL, otherwise its int value is widened to long, so
            // 512 binds 512.
            Integer num = configurationInfo.kbps;
            if (num == null) {
                supportSQLiteStatement.bindNull(32);
            } else {
                supportSQLiteStatement.bindLong(32, num.intValue());
            }
            // network4G is a boxed Long, so its absence is stored as NULL instead of 0, and the
            // non-null branch unboxes it for bindLong.
            Long l = configurationInfo.network4G;
            if (l == null) {
                supportSQLiteStatement.bindNull(33);
            } else {
                supportSQLiteStatement.bindLong(33, l);
            }
            // Unlike kbps and network4G, the fields from network2G through ipv4 are bound without
            // null checks.
            supportSQLiteStatement.bindLong(34, configurationInfo.network2G);
            supportSQLiteStatement.bindDouble(35, configurationInfo.packetLoss);
            supportSQLiteStatement.bindLong(36, configurationInfo.begun);
            supportSQLiteStatement.bindDouble(37, configurationInfo.explicit);
            supportSQLiteStatement.bindLong(38, configurationInfo.invitations);
            supportSQLiteStatement.bindLong(39, configurationInfo.remotely);
            supportSQLiteStatement.bindLong(40, configurationInfo.suggested ? 1L : 0L);
            supportSQLiteStatement.bindLong(41, configurationInfo.codeChallenge);
            supportSQLiteStatement.bindLong(42, configurationInfo.packageName);
            supportSQLiteStatement.bindLong(43, configurationInfo.unexpectedError);
            supportSQLiteStatement.bindLong(44, configurationInfo.unhide);
            supportSQLiteStatement.bindLong(45, configurationInfo.ipv4 ? 1L : 0L);
        } else {
            // Six groups of four cover exactly the 24 positions from 22 to 45.
            StatementHelper.bindNulls(supportSQLiteStatement, 22, 23, 24, 25);
            StatementHelper.bindNulls(supportSQLiteStatement, 26, 27, 28, 29);
            StatementHelper.bindNulls(supportSQLiteStatement, 30, 31, 32, 33);
            StatementHelper.bindNulls(supportSQLiteStatement, 34, 35, 36, 37);
            StatementHelper.bindNulls(supportSQLiteStatement, 38, 39, 40, 41);
            StatementHelper.bindNulls(supportSQLiteStatement, 42, 43, 44, 45);
        }
        // sackRecord fills positions 46 to 59, including the double ratio at 56 and the nullable
        // label at 58.
        SackRecord sackRecord = entity.sackRecord;
        if (sackRecord != null) {
            supportSQLiteStatement.bindLong(46, sackRecord.timeframe ? 1L : 0L);
            supportSQLiteStatement.bindLong(47, sackRecord.testDuration ? 1L : 0L);
            supportSQLiteStatement.bindLong(48, sackRecord.speedResult);
            supportSQLiteStatement.bindLong(49, sackRecord.priorityLevel ? 1L : 0L);
            supportSQLiteStatement.bindLong(50, sackRecord.testAttempts);
            supportSQLiteStatement.bindLong(51, sackRecord.testFailures);
            supportSQLiteStatement.bindLong(52, sackRecord.function);
            supportSQLiteStatement.bindLong(53, sackRecord.bandwidthTimeframe);
            supportSQLiteStatement.bindLong(54, sackRecord.maxUpload);
            supportSQLiteStatement.bindLong(55, sackRecord.minUpload);
            supportSQLiteStatement.bindDouble(56, sackRecord.ratio);
            supportSQLiteStatement.bindLong(57, sackRecord.duration);
            String str7 = sackRecord.label;
            if (str7 == null) {
                supportSQLiteStatement.bindNull(58);
            } else {
                supportSQLiteStatement.bindString(58, str7);
            }
            supportSQLiteStatement.bindLong(59, sackRecord.count);
        } else {
            // Twelve positions go through three bindNulls groups, and 58 and 59 are bound singly,
            // giving the full run of 14.
            StatementHelper.bindNulls(supportSQLiteStatement, 46, 47, 48, 49);
            StatementHelper.bindNulls(supportSQLiteStatement, 50, 51, 52, 53);
            StatementHelper.bindNulls(supportSQLiteStatement, 54, 55, 56, 57);
            supportSQLiteStatement.bindNull(58);
            supportSQLiteStatement.bindNull(59);
        }
        // bandwidthRecord fills positions 60 to 66 with four booleans and three longs, interleaved
        // in the order of its fields.
        BandwidthRecord bandwidthRecord = entity.bandwidthRecord;
        if (bandwidthRecord != null) {
            supportSQLiteStatement.bindLong(60, bandwidthRecord.enabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(61, bandwidthRecord.maxUpload);
            supportSQLiteStatement.bindLong(62, bandwidthRecord.maxEnabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(63, bandwidthRecord.minUpload);
            supportSQLiteStatement.bindLong(64, bandwidthRecord.timeframe);
            supportSQLiteStatement.bindLong(65, bandwidthRecord.minEnabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(66, bandwidthRecord.fallback ? 1L : 0L);
        } else {
            // 4 + 3 = 7 positions, matching the seven bound in the non-null branch.
            StatementHelper.bindNulls(supportSQLiteStatement, 60, 61, 62, 63);
            supportSQLiteStatement.bindNull(64);
            supportSQLiteStatement.bindNull(65);
            supportSQLiteStatement.bindNull(66);
        }
        // bandwidthInfo takes the short run 67 to 69: one boolean, then two longs.
        BandwidthInfo bandwidthInfo = entity.bandwidthInfo;
        if (bandwidthInfo != null) {
            supportSQLiteStatement.bindLong(67, bandwidthInfo.enabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(68, bandwidthInfo.maxUpload);
            supportSQLiteStatement.bindLong(69, bandwidthInfo.minUpload);
        } else {
            supportSQLiteStatement.bindNull(67);
            supportSQLiteStatement.bindNull(68);
            supportSQLiteStatement.bindNull(69);
        }
        // linkInfo covers positions 70 to 87. Its only nullable field, speedtestUrl, is bound last
        // at 87, after the seventeen fixed-value positions 70 to 86.
        LinkInfo linkInfo = entity.linkInfo;
        if (linkInfo != null) {
            supportSQLiteStatement.bindLong(70, linkInfo.enabled ? 1L : 0L);
            supportSQLiteStatement.bindLong(71, linkInfo.seconds);
            supportSQLiteStatement.bindLong(72, linkInfo.flag ? 1L : 0L);
            supportSQLiteStatement.bindLong(73, linkInfo.serverLatency);
            supportSQLiteStatement.bindLong(74, linkInfo.averageBandwidth);
            supportSQLiteStatement.bindLong(75, linkInfo.averageSignal);
            supportSQLiteStatement.bindLong(76, linkInfo.cellTest);
            supportSQLiteStatement.bindLong(77, linkInfo.compression);
            supportSQLiteStatement.bindLong(78, linkInfo.fallbackServer);
            supportSQLiteStatement.bindLong(79, linkInfo.linkSpeed);
            supportSQLiteStatement.bindLong(80, linkInfo.minute);
            supportSQLiteStatement.bindLong(81, linkInfo.multiConnectionEnabled);
            supportSQLiteStatement.bindLong(82, linkInfo.preferredServer);
            supportSQLiteStatement.bindLong(83, linkInfo.protocolAvailable);
            supportSQLiteStatement.bindLong(84, linkInfo.serversAvailable);
            supportSQLiteStatement.bindLong(85, linkInfo.wifiTest);
            supportSQLiteStatement.bindLong(86, linkInfo.jpegs);
            String str8 = linkInfo.speedtestUrl;
            if (str8 == null) {
                supportSQLiteStatement.bindNull(87);
            } else {
                supportSQLiteStatement.bindString(87, str8);
            }
        } else {
            // Four groups of four reach position 85, and 86 and 87 are bound singly, for 18
            // positions.
            StatementHelper.bindNulls(supportSQLiteStatement, 70, 71, 72, 73);
            StatementHelper.bindNulls(supportSQLiteStatement, 74, 75, 76, 77);
            StatementHelper.bindNulls(supportSQLiteStatement, 78, 79, 80, 81);
            StatementHelper.bindNulls(supportSQLiteStatement, 82, 83, 84, 85);
            supportSQLiteStatement.bindNull(86);
            supportSQLiteStatement.bindNull(87);
        }
        // surroundInfo closes the SET list at positions 88 to 91: a boolean and three nullable
        // strings.
        SurroundInfo surroundInfo = entity.surroundInfo;
        if (surroundInfo != null) {
            supportSQLiteStatement.bindLong(88, surroundInfo.enabled ? 1L : 0L);
            String str9 = surroundInfo.approved;
            if (str9 == null) {
                supportSQLiteStatement.bindNull(89);
            } else {
                supportSQLiteStatement.bindString(89, str9);
            }
            String str10 = surroundInfo.crafts;
            if (str10 == null) {
                supportSQLiteStatement.bindNull(90);
            } else {
                supportSQLiteStatement.bindString(90, str10);
            }
            String str11 = surroundInfo.fileType;
            if (str11 == null) {
                supportSQLiteStatement.bindNull(91);
            } else {
                supportSQLiteStatement.bindString(91, str11);
            }
        } else {
            StatementHelper.bindNulls(supportSQLiteStatement, 88, 89, 90, 91);
        }
        // The WHERE placeholder takes isp again, the same value as position 1, so the update
        // targets the row with this key and leaves the key unchanged.
        supportSQLiteStatement.bindLong(92, entity.isp);
    }

    /**
     * The database is handed to EntityAdapter, and this class keeps no fields of its own.
     */
    public AvailabilityUpdateAdapter(PingDatabase_Impl pingDatabase_Impl) {
        super(pingDatabase_Impl);
    }

}
