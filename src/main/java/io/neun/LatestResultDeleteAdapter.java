/*
 * Holds the statement that deletes every latest_result row whose access_server equals the one
 * bound parameter.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class LatestResultDeleteAdapter extends SharedStatementHolder {
    public LatestResultDeleteAdapter(PingDatabase_Impl pingDatabase) {
        super(pingDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM latest_result WHERE access_server = ?";
    }
}
