/*
 * Converts between the string-typed MeasurementRecord and the typed MeasurementModel in both
 * directions, and null maps to null each way. Numeric fields travel as decimal strings: toRecord
 * writes them with String.valueOf and fromRecord reads them with Long.parseLong, so 42 becomes
 * "42" and back.
 */
package io.neun;

public final class PingRecordConverter implements BundleConverter {
    @Override // io.neun.BundleConverter
    public final Object fromRecord(Object obj) {
        MeasurementRecord pingRecord = (MeasurementRecord) obj;
        if (pingRecord == null) {
            return null;
        }
        // A numeric field that is null or not a valid long makes Long.parseLong throw
        // NumberFormatException.
        return new MeasurementModel(pingRecord.name, pingRecord.host, pingRecord.address, ConnectionType.Companion.fromName(pingRecord.connectionType), Long.parseLong(pingRecord.timestamp), pingRecord.networkName, pingRecord.networkId, Long.parseLong(pingRecord.minValue), Long.parseLong(pingRecord.maxValue), Long.parseLong(pingRecord.averageValue), Long.parseLong(pingRecord.medianValue), Long.parseLong(pingRecord.sentCount), Long.parseLong(pingRecord.receivedCount), pingRecord.details);
    }

    @Override // io.neun.BundleConverter
    public final Object toRecord(Object obj) {
        MeasurementModel pingModel = (MeasurementModel) obj;
        if (pingModel == null) {
            return null;
        }
        // The first argument is -1L whatever the model holds; the connection type is stored by
        // enum name, which fromRecord passes to fromName.
        return new MeasurementRecord(-1L, pingModel.name, pingModel.host, pingModel.address, pingModel.connectionType.name(), String.valueOf(pingModel.timestamp), pingModel.networkName, pingModel.networkId, String.valueOf(pingModel.minValue), String.valueOf(pingModel.maxValue), String.valueOf(pingModel.averageValue), String.valueOf(pingModel.medianValue), String.valueOf(pingModel.sentCount), String.valueOf(pingModel.receivedCount), pingModel.details);
    }
}
