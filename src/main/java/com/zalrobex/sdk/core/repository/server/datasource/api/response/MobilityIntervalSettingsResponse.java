/*
 * Carries the mobility detection settings received from the server and exposes them through
 * MobilityIntervalSettings. Each serialized field starts at the matching
 * MobilityIntervalSettings.Default value. Each getter returns its field unchanged, so nothing is
 * checked or converted in this class. Producing JSON is left to the interface's shared
 * implementation.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response;

import com.zalrobex.weplansdk.MobilityIntervalSettings;

import org.jetbrains.annotations.NotNull;

import unnamed.Exposed;
import unnamed.SerializedKey;

public final class MobilityIntervalSettingsResponse implements MobilityIntervalSettings {

    @Exposed
    @SerializedKey("enabled")
    public final boolean isEnabled = MobilityIntervalSettings.Default.INSTANCE.isEnabled();

    /**
     * The field and its JSON key are both minWindowMobilityChange, while the interface exposes the
     * value as getMinWindowsForMobilityChange.
     */
    @Exposed
    @SerializedKey("minWindowMobilityChange")
    public final int minWindowMobilityChange = MobilityIntervalSettings.Default.INSTANCE.getMinWindowsForMobilityChange();

    @Exposed
    @SerializedKey("hintMaxTimeCellMinutes")
    public final int hintMaxTimeCellMinutes = MobilityIntervalSettings.Default.INSTANCE.getHintMaxTimeCellMinutes();

    @Exposed
    @SerializedKey("hintNeighboringCellsMin")
    public final int hintNeighboringCellsMin = MobilityIntervalSettings.Default.INSTANCE.getHintNeighboringCellsMin();

    @Exposed
    @SerializedKey("hintCellsMinForInVehicle")
    public final int hintCellsMinForInVehicle = MobilityIntervalSettings.Default.INSTANCE.getHintCellsMinForInVehicle();

    @Exposed
    @SerializedKey("hintCellsMaxForStill")
    public final int hintCellsMaxForStill = MobilityIntervalSettings.Default.INSTANCE.getHintCellsMaxForStill();

    @Exposed
    @SerializedKey("hintConcentratedCellsMinForInVehicle")
    public final int hintConcentratedCellsMinForInVehicle = MobilityIntervalSettings.Default.INSTANCE.getHintConcentratedCellsMinForInVehicle();

    /**
     * The only fractional setting, kept as a double; the other hint and threshold values are ints
     * and the switch is a boolean.
     */
    @Exposed
    @SerializedKey("triggerLockGpsSpeed")
    public final double triggerLockGpsSpeed = MobilityIntervalSettings.Default.INSTANCE.getTriggerLockGpsSpeed();

    @Exposed
    @SerializedKey("unlockStillLocationDistance")
    public final int unlockStillLocationDistance = MobilityIntervalSettings.Default.INSTANCE.getUnlockStillLocationDistance();

    @Override
    public int getHintCellsMaxForStill() {
        return hintCellsMaxForStill;
    }

    @Override
    public int getHintCellsMinForInVehicle() {
        return hintCellsMinForInVehicle;
    }

    @Override
    public int getHintConcentratedCellsMinForInVehicle() {
        return hintConcentratedCellsMinForInVehicle;
    }

    @Override
    public int getHintMaxTimeCellMinutes() {
        return hintMaxTimeCellMinutes;
    }

    @Override
    public int getHintNeighboringCellsMin() {
        return hintNeighboringCellsMin;
    }

    @Override
    public int getMinWindowsForMobilityChange() {
        // Reads minWindowMobilityChange; this is the only getter in the class whose name does not
        // match its field, so a search by getter name will not find the field.
        return minWindowMobilityChange;
    }

    @Override
    public double getTriggerLockGpsSpeed() {
        return triggerLockGpsSpeed;
    }

    @Override
    public int getUnlockStillLocationDistance() {
        return unlockStillLocationDistance;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @NotNull
    @Override
    public String toJsonString() {
        // Delegates to the interface's shared implementation with this instance, so the output
        // follows the values held here.
        return MobilityIntervalSettings.DefaultImpls.toJsonString(this);
    }
}
