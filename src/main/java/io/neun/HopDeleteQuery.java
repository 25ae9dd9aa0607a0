/*
 * Supplies the SQL that deletes every hop row whose ISP column equals the single bound parameter.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class HopDeleteQuery extends SharedStatementHolder {

  public HopDeleteQuery(PingDatabase_Impl database) {
    super(database);
  }

  @Override public final String createQuery() {
    String query = "DELETE FROM hop WHERE ISP = ?";
    return query;
  }
}
