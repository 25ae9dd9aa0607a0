/*
 * Deletes latency_measurement rows whose LTE column matches the bound value; the single
 * placeholder binds exactly one value.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class LatencyDeleteQuery extends SharedStatementHolder {

    public LatencyDeleteQuery(PingDatabase_Impl database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM latency_measurement WHERE LTE IN (?)";
    }
}
