/*
 * Deletes the latest_result row whose ISP column matches a PingResult's id. createQuery gives the
 * statement, and bind casts the item to PingResult and fills its single placeholder.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class LatestResultDeleteAdapter2 extends DeleteOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `latest_result` WHERE `ISP` = ?";
    }

    public LatestResultDeleteAdapter2(PingDatabase_Impl pingDatabase_Impl) {
        super(pingDatabase_Impl);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object item) {
        supportSQLiteStatement.bindLong(1, ((PingResult) item).id);
    }
}
