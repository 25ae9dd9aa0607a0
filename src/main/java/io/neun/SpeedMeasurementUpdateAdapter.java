/*
 * Binds a SpeedMeasurement into an UPDATE of the speed_measurement row whose ISP matches the
 * entity's isp, overwriting all seven mapped columns. The base adapter takes its SQL from
 * createQuery and calls bind once per entity. The DAO is held only so bind can reach its converter
 * field.
 */
package io.neun;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvodor.speedtest.PingDatabase_Impl;

public final class SpeedMeasurementUpdateAdapter extends EntityAdapter {
    public final SpeedMeasurementDao_Impl database;

    public SpeedMeasurementUpdateAdapter(SpeedMeasurementDao_Impl speedMeasurementDao_Impl, PingDatabase_Impl pingDatabase_Impl) {
        super(pingDatabase_Impl);
        database = speedMeasurementDao_Impl;
    }

    @Override
    public final String createQuery() {
        // Placeholders 1 to 7 are the SET values and 8 is the WHERE key; ISP is both set and
        // matched on the same isp, so the key never changes. OR ABORT stops the statement on a
        // constraint violation.
        return "UPDATE OR ABORT `speed_measurement` SET `ISP` = ?,`alarm` = ?,`av_download` = ?,`LTE` = ?,`access_server` = ?,`av_ping` = ?,`caller` = ? WHERE `ISP` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        SpeedMeasurement speedMeasurement = (SpeedMeasurement) obj;
        supportSQLiteStatement.bindLong(1, speedMeasurement.isp);
        String str = speedMeasurement.alarm;
        if (str == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, str);
        }
        supportSQLiteStatement.bindLong(3, speedMeasurement.avDownload);
        supportSQLiteStatement.bindLong(4, speedMeasurement.lte);
        String str2 = speedMeasurement.accessServer;
        if (str2 == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, str2);
        }
        // The avPing boolean is stored as 1 or 0.
        supportSQLiteStatement.bindLong(6, speedMeasurement.avPing ? 1L : 0L);
        TypeConverters typeConverters = database.converter;
        ConnectionType connectionType = speedMeasurement.caller;
        // Dereferences the converter, so a null converter fails here with NullPointerException.
        typeConverters.getClass();
        // caller is stored as its numeric value; a null caller throws NullPointerException.
        supportSQLiteStatement.bindLong(7, connectionType.value);
        // The WHERE key is bound from the same isp as placeholder 1.
        supportSQLiteStatement.bindLong(8, speedMeasurement.isp);
    }
}
