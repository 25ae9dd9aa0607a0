/*
 * Carries the sensor sampling window settings from the server and exposes them through
 * SensorListWindowSettings. Sensor types are held as raw strings: the constructor fills that list
 * from the default SensorType values, and getSensorTypeList maps the strings back to SensorType on
 * every call. The duration, delay and percentiles hold their defaults and are returned unchanged.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response;

import com.zalrobex.weplansdk.SensorListWindowSettings;
import com.zalrobex.weplansdk.SensorType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.CollectionUtils;
import unnamed.Exposed;
import unnamed.SerializedKey;

public final class SensorListWindowSettingsResponse implements SensorListWindowSettings {

    @Exposed
    @SerializedKey("windowDurationSeconds")
    public final int windowDurationSeconds = SensorListWindowSettings.Default.INSTANCE.getWindowDurationInSeconds();

    /**
     * Holds microseconds, as the getter name says, though the JSON key is only sensorDelay.
     */
    @Exposed
    @SerializedKey("sensorDelay")
    public final int sensorDelayMicroSeconds = SensorListWindowSettings.Default.INSTANCE.getSensorDelayInMicroSeconds();

    @Exposed
    @SerializedKey("sensorTypeList")
    public final List<String> sensorTypeRawList;

    @Exposed
    @SerializedKey("percentileStill")
    public final double percentileStill;

    @Exposed
    @SerializedKey("percentileWalking")
    public final double percentileWalking;

    /**
     * Fills the fields that need more than one expression: first the default sensor list as raw
     * values, then both percentiles. The list capacity comes from sizeOrDefault, with 10 passed as
     * the fallback; it only affects allocation, not the contents.
     */
    public SensorListWindowSettingsResponse() {
        Iterable<SensorType> sensorTypeList = SensorListWindowSettings.Default.INSTANCE.getSensorTypeList();
        ArrayList<String> list = new ArrayList<>(CollectionUtils.sizeOrDefault(sensorTypeList, 10));
        for (SensorType sensorType : sensorTypeList) {
            list.add(sensorType.getRawValue());
        }
        sensorTypeRawList = list;
        percentileStill = SensorListWindowSettings.Default.INSTANCE.getStillPercentile();
        percentileWalking = SensorListWindowSettings.Default.INSTANCE.getWalkingPercentile();
    }

    @Override
    public int getSensorDelayInMicroSeconds() {
        return sensorDelayMicroSeconds;
    }

    @NotNull
    @Override
    public List<SensorType> getSensorTypeList() {
        Iterable<String> rawList = this.sensorTypeRawList;
        ArrayList<SensorType> list = new ArrayList<>(CollectionUtils.sizeOrDefault(rawList, 10));
        for (String str : rawList) {
            list.add(SensorType.Companion.fromRawValue(str));
        }
        return list;
    }

    @Override
    public double getStillPercentile() {
        return percentileStill;
    }

    @Override
    public double getWalkingPercentile() {
        return percentileWalking;
    }

    @Override
    public int getWindowDurationInSeconds() {
        return windowDurationSeconds;
    }

    @NotNull
    @Override
    public String toJsonString() {
        return SensorListWindowSettings.DefaultImpls.toJsonString(this);
    }
}
