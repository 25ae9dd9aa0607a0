/*
 * Binds a BrowserEntity's fields, in column order, to the UPDATE statement built by createQuery,
 * matching the browser row by its ISP column.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class BrowserUpdateAdapter extends EntityAdapter {
    public final PingDao database;

    @Override
    public final void bind(SupportSQLiteStatement statement, Object rawEntity) {
        BrowserEntity entity = (BrowserEntity)rawEntity;
        // Positions follow the placeholders in createQuery: 1 to 8 are the SET columns, 9 is the
        // WHERE key.
        statement.bindLong(1, entity.isp);
        statement.bindLong(2, entity.transmit);
        // Null strings go through bindNull so the column stores SQL NULL.
        if (entity.alarm == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.alarm);
        }
        statement.bindLong(4, entity.avDownload);
        statement.bindLong(5, entity.lte);
        if (entity.accessServer == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.accessServer);
        }
        // The boolean is stored as 1 or 0.
        statement.bindLong(7, entity.avPing ? (long)1 : (long)0);
        ConnectionInfoBinder converter = this.database.converter;
        ConnectionType caller = entity.caller;
        converter.getClass();
        // The enum is written as its int value field.
        statement.bindLong(8, caller.value);
        // ISP is bound again as the WHERE key, so the row is found by the same value it is set to
        // and ISP itself never changes through this statement.
        statement.bindLong(9, entity.isp);
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes SQLite abort this statement on a constraint conflict.
        return "UPDATE OR ABORT `browser` SET `ISP` = ?,`transmit` = ?,`alarm` = ?,`av_download` = ?,`LTE` = ?,`access_server` = ?,`av_ping` = ?,`caller` = ? WHERE `ISP` = ?";
    }

    public BrowserUpdateAdapter(PingDao pingDao, PingDatabase_Impl pingDatabase) {
        super(pingDatabase);
        this.database = pingDao;
    }
}
