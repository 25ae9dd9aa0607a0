/*
 * Carries the alarm scheduling settings received from the server and serves them through the
 * AlarmSettings interface. Every serialized field is initialized from AlarmSettings.Default, so an
 * instance that nothing else fills reports exactly those defaults. The getters return the fields
 * as stored, except the interval type, which is kept as an int and converted on each read.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response;

import com.zalrobex.weplansdk.AlarmIntervalType;
import com.zalrobex.weplansdk.AlarmSettings;

import org.jetbrains.annotations.NotNull;

import unnamed.Exposed;
import unnamed.SerializedKey;

public final class AlarmSettingsResponse implements AlarmSettings {

    @Exposed
    @SerializedKey("intervalMinutes")
    public final int alarmIntervalMinutes = AlarmSettings.Default.INSTANCE.getIntervalAlarmMinutes();

    @Exposed
    @SerializedKey("intervalType")
    public final int alarmIntervalTypeValue = AlarmSettings.Default.INSTANCE.getIntervalAlarmType().getValue();

    @Exposed
    @SerializedKey("syncFirstDelayMillis")
    public final long alarmSyncFirstDelayMillis = AlarmSettings.Default.INSTANCE.getSyncAlarmFirstDelayMillis();

    @Exposed
    @SerializedKey("syncDefaultDelayMillis")
    public final long alarmSyncDefaultDelayMillis = AlarmSettings.Default.INSTANCE.getSyncAlarmDefaultDelayMillis();

    @Exposed
    @SerializedKey("syncDeadlineMillis")
    public final long alarmSyncDeadlineMillis = AlarmSettings.Default.INSTANCE.getSyncAlarmDeadlineMillis();

    @Override
    public int getIntervalAlarmMinutes() {
        return alarmIntervalMinutes;
    }

    @NotNull
    @Override
    public AlarmIntervalType getIntervalAlarmType() {
        return AlarmIntervalType.Companion.fromValue(alarmIntervalTypeValue);
    }

    @Override
    public long getSyncAlarmDeadlineMillis() {
        return alarmSyncDeadlineMillis;
    }

    @Override
    public long getSyncAlarmDefaultDelayMillis() {
        return alarmSyncDefaultDelayMillis;
    }

    @Override
    public long getSyncAlarmFirstDelayMillis() {
        return alarmSyncFirstDelayMillis;
    }

    @NotNull
    @Override
    public String toJsonString() {
        // Uses the interface's shared implementation with this instance, so the JSON follows the
        // values held here.
        return AlarmSettings.DefaultImpls.toJsonString(this);
    }
}
