/*
 * Maps one mobility period to a row of the "mobility" table and exposes it back as a
 * MobilityRecord. updateFrom copies a MobilityPeriod into string and number columns, writing
 * locations as JSON and statuses as their string values. The getters turn those columns back into
 * typed values and fall back to unknown statuses when a column is null. invoke runs the same
 * update as a two-argument function. All JSON work goes through Companion.getGson, so writing and
 * parsing share one configured mapper.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityRecord;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.ConnectionStatus;
import com.zalrobex.weplansdk.LocationInfo;
import com.zalrobex.weplansdk.MobilityPeriod;
import com.zalrobex.weplansdk.MobilityStatus;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ConstructorMarker;
import unnamed.JsonMapper;
import unnamed.LazyFactory;
import unnamed.LazyValue;
import unnamed.TwoArgFunction;

@DatabaseTable(tableName = "mobility")
public final class MobilitySnapshotEntity implements MobilityRecord, TwoArgFunction {

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Lazily built JSON mapper used to store the start and end locations.
     */
    @NotNull
    public static final LazyValue gsonLazy = LazyFactory.lazy(GsonProvider.instance);

    /**
     * The database assigns the id when the entity is inserted with 0, and allowGeneratedIdInsert
     * lets an id that is already set and non-zero be inserted as it is.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id",
            generatedId = true)
    public int id;

    @DatabaseField(columnName = "id_rlp")
    public int idRelationLinePlan;

    @DatabaseField(columnName = "timezone")
    public String timezone;

    @DatabaseField(columnName = "mobility")
    public String mobilityStatus;

    @DatabaseField(columnName = "mobility_to")
    public String mobilityStatusTo;

    @DatabaseField(columnName = "location_start")
    public String locationStart;

    @DatabaseField(columnName = "location_end")
    public String locationEnd;

    @DatabaseField(columnName = "date_start")
    public String dateStart;

    @DatabaseField(columnName = "date_end")
    public String dateEnd;

    @DatabaseField(columnName = "timestamp_start")
    public long timestampStart;

    @DatabaseField(columnName = "timestamp_end")
    public long timestampEnd;

    @DatabaseField(columnName = "data_sim_connection_status")
    public String dataSimConnectionStatus;

    /**
     * These defaults stamp new rows with the current build's version, while rows loaded from the
     * table keep the values stored in them.
     */
    @DatabaseField(columnName = "sdk_version")
    public int sdkVersion = 267;

    @DatabaseField(columnName = "sdk_version_name")
    public String sdkVersionName = "2.7.26-weplan-pro";

    public MobilitySnapshotEntity() {
    }

    public static final LazyValue access$getGsonLazy$cp() {
        return gsonLazy;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public int getIdRelationLinePlan() {
        return this.idRelationLinePlan;
    }

    @Override
    @NotNull
    public MobilityStatus getMobilityStatus() {
        String str = this.mobilityStatus;
        // A null column, or a lookup that gives null, yields UNKNOWN rather than null, which keeps
        // the NotNull contract.
        MobilityStatus status = str != null ? MobilityStatus.Companion.fromValue(str) : null;
        return status != null ? status : MobilityStatus.UNKNOWN;
    }

    @Override
    @NotNull
    public MobilityStatus getMobilityStatusTo() {
        String str = this.mobilityStatusTo;
        MobilityStatus status = str != null ? MobilityStatus.Companion.fromValue(str) : null;
        return status != null ? status : MobilityStatus.UNKNOWN;
    }

    @Override
    @Nullable
    public LocationInfo getLocationStart() {
        String str = this.locationStart;
        if (str != null) {
            // Parses through the mapper with the LocationInfo adapter, so the stored text must
            // have been written by the same mapper in updateFrom.
            return Companion.getGson().fromJson(str, LocationInfo.class);
        }
        return null;
    }

    @Override
    @Nullable
    public LocationInfo getLocationEnd() {
        String str = this.locationEnd;
        if (str != null) {
            return Companion.getGson().fromJson(str, LocationInfo.class);
        }
        return null;
    }

    @Override
    @NotNull
    public WeplanDate getDateStart() {
        // Rebuilt from the epoch millis and the stored zone, and the formatted dateStart text is
        // not read here.
        return new WeplanDate(Long.valueOf(this.timestampStart), this.timezone);
    }

    @Override
    @NotNull
    public WeplanDate getDateEnd() {
        // Uses the timezone taken from the start date, since each row stores only one zone.
        return new WeplanDate(Long.valueOf(this.timestampEnd), this.timezone);
    }

    @Override
    @NotNull
    public WeplanDate getDate() {
        return MobilityRecord.DefaultImpls.getDate(this);
    }

    @Override
    @NotNull
    public ConnectionStatus getDataSimConnectionStatus() {
        String str = this.dataSimConnectionStatus;
        ConnectionStatus status = str != null ? ConnectionStatus.Companion.fromJsonString(str) : null;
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

    @NotNull
    public MobilitySnapshotEntity updateFrom(int i, @NotNull MobilityPeriod mobilityPeriod) {
        this.idRelationLinePlan = i;
        this.mobilityStatusTo = mobilityPeriod.getMobilityStatusTo().getValue();
        this.mobilityStatus = mobilityPeriod.getMobilityStatus().getValue();
        this.timestampStart = mobilityPeriod.getDateStart().getMillis();
        this.timestampEnd = mobilityPeriod.getDateEnd().getMillis();
        this.timezone = mobilityPeriod.getDateStart().toLocalDate().getTimezone();
        this.dateStart = WeplanDateUtils.Companion.formatDateTime(mobilityPeriod.getDateStart());
        this.dateEnd = WeplanDateUtils.Companion.formatDateTime(mobilityPeriod.getDateEnd());
        LocationInfo startLocation = mobilityPeriod.getLocationStart();
        // A null start location leaves locationStart unchanged, so a reused entity keeps its
        // earlier value, while a fresh entity keeps null and getLocationStart returns null.
        if (startLocation != null) {
            this.locationStart = Companion.getGson().toJson(startLocation, LocationInfo.class);
        }
        LocationInfo endLocation = mobilityPeriod.getLocationEnd();
        if (endLocation != null) {
            this.locationEnd = Companion.getGson().toJson(endLocation, LocationInfo.class);
        }
        this.dataSimConnectionStatus = mobilityPeriod.getDataSimConnectionStatus().toJsonString();
        return this;
    }

    @Override
    public Object invoke(Object idRelationLinePlan, Object mobilityPeriod) {
        // Unboxes the first argument from any Number and casts the second, and arguments of other
        // types throw ClassCastException.
        return updateFrom(((Number) idRelationLinePlan).intValue(), (MobilityPeriod) mobilityPeriod);
    }

    public static final class Companion {
        @NotNull
        public final JsonMapper getGson() {
            LazyValue gsonLazy = MobilitySnapshotEntity.access$getGsonLazy$cp();
            Companion companion = MobilitySnapshotEntity.Companion;
            return (JsonMapper) gsonLazy.getValue();
        }

        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
