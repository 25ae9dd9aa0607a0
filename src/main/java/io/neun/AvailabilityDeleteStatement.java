/*
 * Supplies the SQL statement that deletes every row of the availability table, tied to the given
 * PingDatabase_Impl.
 */
package io.neun;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class AvailabilityDeleteStatement extends rp6 {
    public AvailabilityDeleteStatement(PingDatabase_Impl database) {
        super(database);
    }

    @Override
    public final String e() {
        return "DELETE FROM availability";
    }
}
