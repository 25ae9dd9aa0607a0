/*
 * Supplies the SQL for a shared statement that deletes availability rows whose LTE column matches
 * the single bound value.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class DeleteAvailabilityQuery extends SharedStatementHolder {
    public DeleteAvailabilityQuery(PingDatabase_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM availability WHERE LTE IN (?)";
    }
}
