/*
 * Stores one app's throughput record as a row of the ORMLite table app_throughput and reads it
 * back as ThroughputData. fillFrom copies a ThroughputSource into the row: nested objects become
 * JSON strings, enum-like values become ints or keys, and the date becomes millis plus a timezone.
 * The getters reverse each mapping and fall back to Unknown values when a column is null or does
 * not parse. invoke lets the record serve as a two-argument function that runs fillFrom.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.CellData;
import com.zalrobex.weplansdk.Coverage;
import com.zalrobex.weplansdk.DataConnectivityStatus;
import com.zalrobex.weplansdk.Device;
import com.zalrobex.weplansdk.MobilityStatus;
import com.zalrobex.weplansdk.NetworkType;
import com.zalrobex.weplansdk.NetworkCoverage;
import com.zalrobex.weplansdk.ConnectionStatus;
import com.zalrobex.weplansdk.ThroughputSource;
import com.zalrobex.weplansdk.ThroughputData;
import com.zalrobex.weplansdk.ServiceState;
import com.zalrobex.weplansdk.SessionStats;
import com.zalrobex.weplansdk.WifiData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.spb;

@DatabaseTable(tableName = "app_throughput")
public final class AppThroughput implements ThroughputData, spb {

	/**
	 * With generatedId, the database assigns the key on insert; allowGeneratedIdInsert also lets a
	 * row be inserted with an id already set.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
	public int id;

	@DatabaseField(columnName = "id_rlp")
	public int idRelationLinePlan;

	@DatabaseField(columnName = "service_state")
	public String serviceState;

	@DatabaseField(columnName = "data_connectivity")
	public String dataConnectivity;

	@DatabaseField(columnName = "cell_data")
	public String cellData;

	@DatabaseField(columnName = "connection")
	public int connection;

	@DatabaseField(columnName = "network")
	public int network;

	/**
	 * Starts at COVERAGE_UNKNOWN's value, so a record that was never filled still holds the
	 * unknown coverage code.
	 */
	@DatabaseField(columnName = "coverage")
	public int coverage = Coverage.COVERAGE_UNKNOWN.getValue();

	@DatabaseField(columnName = "timestamp")
	public long timestamp;

    @DatabaseField(columnName = "timezone")
    public String timezone;

	@DatabaseField(columnName = "duration")
	public long durationMills;

	/**
	 * fillFrom never writes sdkVersion or sdkVersionName, so each record keeps these initializer
	 * values.
	 */
	@DatabaseField(columnName = "sdk_version")
	public int sdkVersion = 267;

	@DatabaseField(columnName = "sdk_version_name")
	public String sdkVersionName = "2.7.26-weplan-pro";

	@DatabaseField(columnName = "app_name")
	public String appName = "";

	@DatabaseField(columnName = "app_package")
	public String appPackage = "";

	@DatabaseField(columnName = "bytes_in")
	public long bytesIn;

	@DatabaseField(columnName = "bytes_out")
	public long bytesOut;

	@DatabaseField(columnName = "id_ip_range")
	public int idIpRange;

	@DatabaseField(columnName = "provider_ip_range")
	public String providerIpRange;

	@DatabaseField(columnName = "has_usage_stats")
	public boolean hasUsageStatsPermission;

	@DatabaseField(columnName = "sesion_stats")
	public String sessionStats;

	@DatabaseField(columnName = "mobility")
	public String mobility;

	@DatabaseField(columnName = "wifi_data")
	public String wifiData;

	@DatabaseField(columnName = "data_sim_connection_status")
	public String dataSimConnectionStatus;

	@DatabaseField(columnName = "device")
	public String device;

	/**
	 * Overwrites every column except id, sdkVersion and sdkVersionName, and returns this for
	 * chaining; the int argument goes into id_rlp.
	 */
	@NotNull
	public AppThroughput fillFrom(int idRelationLinePlan, @NotNull ThroughputSource source) {
		this.idRelationLinePlan = idRelationLinePlan;
		CellData cellData = source.getCellData();
		this.cellData = cellData != null ? cellData.toJsonString() : null;
		// The network id and the coverage value are kept as two int columns, and
		// getNetworkCoverage rebuilds the pair with NetworkCoverage.Companion.fromValues.
		this.network = source.getNetworkCoverage().getNetworkId();
		this.coverage = source.getNetworkCoverage().getCoverage().getValue();
		this.connection = source.getConnection().getValue();
        // The date is split into getMillis and its timezone string, and getDate joins them back
        // into a new WeplanDate on each call.
        WeplanDate date = source.getDate();
        this.timestamp = date.getMillis();
        this.timezone = date.getTimezone();
		this.durationMills = source.getDurationMills();

		this.appName = source.getAppName();
		this.appPackage = source.getAppPackage();
		this.bytesIn = source.getBytesIn();
		this.bytesOut = source.getBytesOut();
		this.idIpRange = source.getIdIpRange();
		this.providerIpRange = source.getProviderIpRange();
		this.hasUsageStatsPermission = source.hasUsageStatsPermission();
		SessionStats sessionStats = source.getSessionStats();
		this.sessionStats = sessionStats != null ? sessionStats.toJsonString() : null;
		// Mobility is stored by key rather than as JSON, and getMobility parses it back with
		// fromKey.
		this.mobility = source.getMobility().getKey();
		WifiData wifiData = source.getWifiData();
		this.wifiData = wifiData != null ? wifiData.toJsonString() : null;
		// Unlike the three statuses below, this one is written even when unknown;
		// getDataSimConnectionStatus still falls back to ConnectionStatus.Unknown if the column is
		// null or fails to parse.
		this.dataSimConnectionStatus = source.getDataSimConnectionStatus().toJsonString();

		// Unknown states are stored as null
		DataConnectivityStatus dataConnectivity = source.getDataConnectivity();
		// getDataConnectivity reads a null column back as DataConnectivityStatus.Unknown, so the
		// unknown state survives the round trip.
		this.dataConnectivity = dataConnectivity.isUnknown() ? null : dataConnectivity.toJsonString();

		Device device = source.getDevice();
		this.device = device.isUnknown() ? null : device.toJsonString();

		ServiceState serviceState = source.getServiceState();
		this.serviceState = serviceState.isUnknown() ? null : serviceState.toJsonString();
		return this;
	}

	public int getId() {
		return id;
	}

	@Override
	public int getRelationLinePlanId() {
		return idRelationLinePlan;
	}

	@NotNull
    @Override
    public WeplanDate getDate() {
        return new WeplanDate(timestamp, timezone);
    }

    @NotNull
	@Override
	public ServiceState getServiceState() {
		// A null column comes from an unknown state in fillFrom, and a string that fromJson cannot
		// parse is also reported as Unknown rather than null.
		if(this.serviceState == null) return ServiceState.Unknown.INSTANCE;
		ServiceState serviceState = ServiceState.Companion.fromJson(this.serviceState);
		return serviceState == null ? ServiceState.Unknown.INSTANCE : serviceState;
	}

    @NotNull
	@Override
	public DataConnectivityStatus getDataConnectivity() {
		DataConnectivityStatus status = DataConnectivityStatus.Unknown.INSTANCE;
		if(dataConnectivity == null) return status;
		DataConnectivityStatus parsed = DataConnectivityStatus.Companion.fromJson(dataConnectivity);
		return parsed == null ? status : parsed;
	}

	@Nullable
	@Override
	public CellData getCellData() {
		// The stored string is null when the source had no cell data; it is passed to fromJson as
		// is, and the result may be null.
		return CellData.Companion.fromJson(cellData);
	}

    @NotNull
	@Override
	public NetworkType getConnection() {
		// Rebuilds the connection type from the int that fillFrom wrote with getValue.
		return NetworkType.Companion.fromValue(connection);
	}

	@Override
	public long getDurationMills() {
		return durationMills;
	}

	@Override
	public int getSdkVersion() {
		return sdkVersion;
	}

	@NotNull
	@Override
	public String getAppPackage() {
		return appPackage;
	}

	@NotNull
    @Override
    public String getAppName() {
        return appName;
    }

    @NotNull
    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

    @Override
    public long getBytesOut() {
        return bytesOut;
    }

    @Override
    public long getBytesIn() {
        return bytesIn;
    }

    @NotNull
    @Override
    public NetworkCoverage getNetworkCoverage() {
        return NetworkCoverage.Companion.fromValues(network, coverage);
    }

    @NotNull
    @Override
    public String getProviderIpRange() {
        // A null column reads as an empty string, which keeps the @NotNull contract.
        return providerIpRange == null ? "" : providerIpRange;
    }

    @Override
    public boolean hasUsageStatsPermission() {
        return hasUsageStatsPermission;
    }

    @Override
    public int getIdIpRange() {
        return idIpRange;
    }

    @Nullable
    @Override
    public SessionStats getSessionStats() {
        // As with cell data, the column may be null and is passed straight to fromJson.
        return SessionStats.Companion.fromJson(sessionStats);
    }

    @NotNull
    @Override
    public MobilityStatus getMobility() {
        MobilityStatus status = MobilityStatus.UNKNOWN;
        if (mobility == null) return status;
        MobilityStatus parsed = MobilityStatus.Companion.fromKey(mobility);
        return parsed == null ? status : parsed;
    }

    @Nullable
    @Override
    public WifiData getWifiData() {
        // The null check comes before parsing, so no JSON call is made for a record without Wifi
        // data.
        return wifiData == null ? null : WifiData.Companion.fromJson(wifiData);
    }

    @NotNull
    @Override
    public ConnectionStatus getDataSimConnectionStatus() {
        ConnectionStatus status = dataSimConnectionStatus == null ? null : ConnectionStatus.Companion.fromJson(dataSimConnectionStatus);
        return status == null ? ConnectionStatus.Unknown.INSTANCE : status;
    }

    @NotNull
    @Override
    public Device getDevice() {
        // A device stored as null, because it was unknown when filled, is returned as
        // Device.Unknown, and so is one that does not parse.
        Device device = this.device == null ? null : Device.Companion.fromJson(this.device);
        return device == null ? Device.Unknown.INSTANCE : device;
    }

    /**
     * Implements the two-argument invoke from spb by casting: the first argument must be a Number,
     * used as the line-plan id, and the second a ThroughputSource. Other types throw
     * ClassCastException, and a null first argument throws NullPointerException at intValue.
     */
    @Override
    public Object invoke(Object o, Object o2) {
        return fillFrom(((Number) o).intValue(), (ThroughputSource) o2);
    }
}
