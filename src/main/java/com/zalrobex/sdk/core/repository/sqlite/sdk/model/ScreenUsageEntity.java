/*
 * Stores one screen-usage bucket per row of the "screen_usage" table and serves it as a
 * ScreenUsageRecord. update fills a row from a start date and a ScreenUsageSummary. Afterwards the
 * add and set methods let callers grow launches and total duration and adjust the session bounds
 * on the same object before it is saved. Statuses are kept as strings, and the getters turn them
 * back into typed values with unknown fallbacks for null columns.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.ConnectionStatus;
import com.zalrobex.weplansdk.MobilityStatus;
import com.zalrobex.weplansdk.ScreenUsageRecord;
import com.zalrobex.weplansdk.ScreenUsageSummary;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.jetbrains.annotations.NotNull;

import unnamed.FourArgFunction;

@DatabaseTable(tableName = "screen_usage")
public final class ScreenUsageEntity implements ScreenUsageRecord, FourArgFunction {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id",
            generatedId = true)
    public int id;

    @DatabaseField(columnName = "id_rlp")
    public int idRelationLinePlan;
    
    @DatabaseField(columnName = "timestamp_start")
    public long timestampStart;

    @DatabaseField(columnName = "timezone")
    public String timezone;

    @DatabaseField(columnName = "date")
    public String date;

    @DatabaseField(columnName = "granularity")
    public int granularity;

    @DatabaseField(columnName = "total_duration")
    public long totalDuration;

    @DatabaseField(columnName = "session_max")
    public long sessionMax;

    @DatabaseField(columnName = "session_min")
    public long sessionMin;

    @DatabaseField(columnName = "launches")
    public int launches;

    @DatabaseField(columnName = "mobility")
    public String mobilityStatus;

    @DatabaseField(columnName = "data_sim_connection_status")
    public String dataSimConnectionStatus;

    @DatabaseField(columnName = "sdk_version")
    public int sdkVersion = 267;

    @DatabaseField(columnName = "sdk_version_name")
    public String sdkVersionName = "2.7.26-weplan-pro";

    public ScreenUsageEntity() {
        // Granularity starts at 60 for a newly built entity, and update replaces it, as does
        // ORMLite when a row is loaded.
        this.granularity = 60;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public ScreenUsageEntity update(int idRelationLinePlan, @NotNull WeplanDate weplanDate, @NotNull ScreenUsageSummary screenUsageSummary, int granularity) {
        this.idRelationLinePlan = idRelationLinePlan;
        this.granularity = granularity;
        this.timestampStart = weplanDate.getMillis();
        this.timezone = weplanDate.toLocalDate().getTimezone();
        // This is the human-readable form of the start, while getDateStart instead rebuilds the
        // date from timestampStart and timezone.
        this.date = WeplanDateUtils.Companion.formatDateTime(weplanDate);
        this.dataSimConnectionStatus = screenUsageSummary.getDataSimConnectionStatus().toJsonString();
        this.mobilityStatus = screenUsageSummary.getMobilityStatus().getValue();
        this.launches = screenUsageSummary.getLaunches();
        this.totalDuration = screenUsageSummary.getTotalDuration();
        this.sessionMin = screenUsageSummary.getTotalDuration();
        this.sessionMax = screenUsageSummary.getTotalDuration();
        return this;
    }

    @Override
    public Object invoke(Object idRelationLinePlan, Object weplanDate, Object screenUsageSummary, Object granularity) {
        // Unboxes both numeric arguments from any Number and casts the others, and wrong types
        // throw ClassCastException.
        return update(((Number) idRelationLinePlan).intValue(), (WeplanDate) weplanDate, (ScreenUsageSummary) screenUsageSummary, ((Number) granularity).intValue());
    }

    @Override
    public int getGranularity() {
        return this.granularity;
    }

    @Override
    public int getIdRelationLinePlan() {
        return this.idRelationLinePlan;
    }

    @Override
    @NotNull
    public WeplanDate getDateStart() {
        return new WeplanDate(Long.valueOf(this.timestampStart), this.timezone);
    }

    @Override
    @NotNull
    public WeplanDate getDate() {
        return ScreenUsageRecord.DefaultImpls.getDate(this);
    }

    @Override
    public int getLaunches() {
        return this.launches;
    }

    @Override
    public void addLaunches(int i) {
        // Adds to the current count, and int addition wraps on overflow. Example: 3 launches plus
        // addLaunches(2) gives 5.
        this.launches += i;
    }

    @Override
    public long getSessionMin() {
        return this.sessionMin;
    }

    @Override
    public void setSessionMin(long j) {
        // Replaces the bound outright, so deciding whether a new session is smaller is left to the
        // caller.
        this.sessionMin = j;
    }

    @Override
    public long getSessionMax() {
        return this.sessionMax;
    }

    @Override
    public void setSessionMax(long j) {
        this.sessionMax = j;
    }

    @Override
    public long getTotalDuration() {
        return this.totalDuration;
    }

    @Override
    public void addTotalDuration(long j) {
        // Adds to the total without touching the session bounds: a total of 120 plus 30 gives 150,
        // while sessionMin and sessionMax stay at 120.
        this.totalDuration += j;
    }

    @Override
    @NotNull
    public MobilityStatus getMobilityStatus() {
        String str = this.mobilityStatus;
        MobilityStatus status = str != null ? MobilityStatus.Companion.fromValue(str) : null;
        // A null column, or a lookup that gives null, yields UNKNOWN, so this NotNull getter never
        // returns null.
        return status != null ? status : MobilityStatus.UNKNOWN;
    }

    @Override
    @NotNull
    public ConnectionStatus getDataSimConnectionStatus() {
        String str = this.dataSimConnectionStatus;
        ConnectionStatus status = str != null ? ConnectionStatus.Companion.fromJsonString(str) : null;
        // The connection status uses the same fallback: null text or a null lookup gives
        // ConnectionStatus.Unknown.INSTANCE.
        return status != null ? status : ConnectionStatus.Unknown.INSTANCE;
    }

    @Override
    public int getSdkVersion() {
        return this.sdkVersion;
    }

    @Override

    @NotNull
    public String getSdkVersionName() {
        return this.sdkVersionName;
    }
}
