/*
 * Supplies the SQL for a shared statement that deletes every historical row whose access_server
 * equals the bound argument.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase;

public final class DeleteHistoricalQuery extends SharedStatementHolder {
    public DeleteHistoricalQuery(PingDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM historical WHERE access_server = ?";
    }
}
