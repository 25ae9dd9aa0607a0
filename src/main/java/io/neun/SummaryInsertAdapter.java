/*
 * Binds a SummaryEntity into an INSERT OR IGNORE on the summary table, mapping thirteen fields to
 * columns in the order the SQL lists them. The base insertion adapter takes the SQL from
 * createQuery and calls bind for each entity. Nullable references become SQL NULL, booleans become
 * 1 or 0, and primitive numbers are bound directly.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class SummaryInsertAdapter extends EntityInsertionAdapter {
    public SummaryInsertAdapter(PingDatabase_Impl pingDatabase_Impl) {
        super(pingDatabase_Impl);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an isp of 0 into NULL and leaves any other value unchanged; OR IGNORE
        // skips a row that breaks a constraint, such as an existing key, without raising an error.
        return "INSERT OR IGNORE INTO `summary` (`ISP`,`LTE`,`broadband`,`fill_time`,`transmission_error`,`message`,`limit`,`opening`,`schedule`,`scale`,`amplify`,`av_ping`,`access_server`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        SummaryEntity summaryEntity = (SummaryEntity) obj;
        // Bound even when 0, because the nullif in the SQL handles that case.
        supportSQLiteStatement.bindLong(1, summaryEntity.isp);
        supportSQLiteStatement.bindLong(2, summaryEntity.lte);
        String str = summaryEntity.broadband;
        if (str == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, str);
        }
        String str2 = summaryEntity.fillTime;
        if (str2 == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, str2);
        }
        // Integer is widened to long for binding; null becomes SQL NULL.
        Integer num = summaryEntity.transmissionError;
        if (num == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindLong(5, num.intValue());
        }
        String str3 = summaryEntity.message;
        if (str3 == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, str3);
        }
        // Nullable Long, bound as NULL when absent.
        Long l = summaryEntity.limit;
        if (l == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindLong(7, l.longValue());
        }
        supportSQLiteStatement.bindLong(8, summaryEntity.opening);
        supportSQLiteStatement.bindLong(9, summaryEntity.schedule);
        // The scale boolean is stored as 1 or 0.
        supportSQLiteStatement.bindLong(10, summaryEntity.scale ? 1L : 0L);
        String str4 = summaryEntity.amplify;
        if (str4 == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, str4);
        }
        // avPing is stored as 1 or 0, like scale.
        supportSQLiteStatement.bindLong(12, summaryEntity.avPing ? 1L : 0L);
        String str5 = summaryEntity.accessServer;
        if (str5 == null) {
            supportSQLiteStatement.bindNull(13);
        } else {
            supportSQLiteStatement.bindString(13, str5);
        }
    }
}
