/*
 * Binds a BrowserEntity to a parameterized insert into the browser table, with dao supplying the
 * type converters. createQuery gives the SQL, and bind fills its eight placeholders in column
 * order. Null strings become NULL, the boolean avPing becomes 1 or 0, and the caller Action is
 * stored as its numeric code.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class BrowserInsertAdapter extends InsertAdapter {
    public final PingDao dao;

    @Override
    public final String createQuery() {
        // nullif binds NULL in place of an id of 0. OR IGNORE makes a row that hits a constraint
        // conflict skip the insert instead of failing the statement.
        return "INSERT OR IGNORE INTO `browser` (`ISP`,`transmit`,`alarm`,`av_download`,`LTE`,`access_server`,`av_ping`,`caller`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    public BrowserInsertAdapter(PingDao dao, PingDatabase_Impl pingDatabase_Impl) {
        super(pingDatabase_Impl);
        this.dao = dao;
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object item) {
        BrowserEntity browserEntity = (BrowserEntity) item;
        supportSQLiteStatement.bindLong(1, browserEntity.id);
        supportSQLiteStatement.bindLong(2, browserEntity.transmit);
        String alarm = browserEntity.alarm;
        if (alarm == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, alarm);
        }
        supportSQLiteStatement.bindLong(4, browserEntity.avDownload);
        supportSQLiteStatement.bindLong(5, browserEntity.lte);
        String accessServer = browserEntity.accessServer;
        if (accessServer == null) {
            supportSQLiteStatement.bindNull(6);
        } else {
            supportSQLiteStatement.bindString(6, accessServer);
        }
        supportSQLiteStatement.bindLong(7, browserEntity.avPing ? 1L : 0L);
        PingTypeConverters converters = this.dao.typeConverters;
        Action action = browserEntity.caller;
        converters.getClass();
        supportSQLiteStatement.bindLong(8, action.code);
    }
}
