/*
 * Supplies the shared statement that deletes summary rows whose av_ping is 1 and whose LTE is
 * below the single bound value.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class DeleteSummaryQuery extends SharedStatementHolder {
  public DeleteSummaryQuery(PingDatabase_Impl database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM summary WHERE av_ping = 1 AND LTE < ?";
  }
}
