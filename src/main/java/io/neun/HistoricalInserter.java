/*
 * Insertion adapter that writes HistoricalRecord values into the historical table.
 * createInsertQuery supplies the SQL, and bind fills its thirteen placeholders from one record in
 * column order.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase;

public final class HistoricalInserter extends EntityInsertionAdapter {
    @Override
    public final String createInsertQuery() {
        // INSERT OR IGNORE skips a row that breaks a constraint instead of failing. The first
        // placeholder is wrapped in nullif(?, 0), so isp 0 is stored as NULL while isp 5 stays 5.
        return "INSERT OR IGNORE INTO `historical` (`ISP`,`VPN`,`inactive`,`consistency`,`precision`,`periodic`,`usage`,`network_node`,`reply`,`checksum`,`total`,`av_ping`,`access_server`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public HistoricalInserter(PingDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        HistoricalRecord record = (HistoricalRecord) value;
        stmt.bindLong(1, record.isp);
        stmt.bindLong(2, record.vpn);
        stmt.bindLong(3, record.inactive);
        stmt.bindDouble(4, record.consistency);
        stmt.bindDouble(5, record.precision);
        String str = record.periodic;
        if (str == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, str);
        }
        Double d = record.usage;
        if (d == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindDouble(7, d.doubleValue());
        }
        Float f = record.networkNode;
        if (f == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindDouble(8, (double) f.floatValue());
        }
        Float f2 = record.reply;
        if (f2 == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindDouble(9, (double) f2.floatValue());
        }
        Float f3 = record.checksum;
        if (f3 == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindDouble(10, (double) f3.floatValue());
        }
        Float f4 = record.total;
        if (f4 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindDouble(11, (double) f4.floatValue());
        }
        stmt.bindLong(12, record.avPing ? 1 : 0);
        String str2 = record.accessServer;
        if (str2 == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, str2);
        }
    }
}
