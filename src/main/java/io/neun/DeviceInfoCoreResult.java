/*
 * Immutable value holding free and used byte counts for storage and RAM, any of which may be null.
 * toString, equals and hashCode all read the same four fields in the same order, so two instances
 * that are equal also hash alike.
 */
package io.neun;

import java.util.Objects;

public final class DeviceInfoCoreResult {
    public final Long storageFreeBytes;
    public final Long storageUsedBytes;
    public final Long ramFreeBytes;
    public final Long ramUsedBytes;

    public DeviceInfoCoreResult(Long storageFreeBytes, Long storageUsedBytes, Long ramFreeBytes, Long ramUsedBytes) {
        this.storageFreeBytes = storageFreeBytes;
        this.storageUsedBytes = storageUsedBytes;
        this.ramFreeBytes = ramFreeBytes;
        this.ramUsedBytes = ramUsedBytes;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "DeviceInfoCoreResult(storageFreeBytes=10,
        // storageUsedBytes=null, ramFreeBytes=5, ramUsedBytes=7)".
        return new StringBuilder("DeviceInfoCoreResult(storageFreeBytes=").append(storageFreeBytes)
                .append(", storageUsedBytes=").append(storageUsedBytes)
                .append(", ramFreeBytes=").append(ramFreeBytes)
                .append(", ramUsedBytes=").append(ramUsedBytes).append(')').toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof DeviceInfoCoreResult)) {
            return false;
        }
        DeviceInfoCoreResult other = (DeviceInfoCoreResult) o;
        // Objects.equals counts two nulls as equal, so fields that are null on both sides match.
        if (!Objects.equals(storageFreeBytes, other.storageFreeBytes)) {
            return false;
        }
        if (!Objects.equals(storageUsedBytes, other.storageUsedBytes)) {
            return false;
        }
        if (!Objects.equals(ramFreeBytes, other.ramFreeBytes)) {
            return false;
        }
        if (!Objects.equals(ramUsedBytes, other.ramUsedBytes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, and each running total is multiplied by 31 before the next field is
        // added, so field order matters and overflow wraps silently; values 1, 2, 3, 4 give
        // ((1*31+2)*31+3)*31+4 = 31810, and all nulls give 0.
        int result = (storageFreeBytes == null ? 0 : storageFreeBytes.hashCode()) * 31;
        result = (result + (storageUsedBytes == null ? 0 : storageUsedBytes.hashCode())) * 31;
        result = (result + (ramFreeBytes == null ? 0 : ramFreeBytes.hashCode())) * 31;
        return result + (ramUsedBytes != null ? ramUsedBytes.hashCode() : 0);
    }
}
