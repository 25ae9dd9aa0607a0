/*
 * Runs one database export and announces the outcome with a local broadcast carrying three flags:
 * exported, silent and cleared. run first checks a skip guard and an eligibility call, then marks
 * an export as in progress. It may update export statistics and close the database before
 * exporting. After the export it clears the database if the result bundle asks for that, then
 * records success or failure in shared preferences. Every exit sends the broadcast except the
 * return on a null database after the export and the exception handler.
 */
package io.neun;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.connectivityassistant.sdk.framework.TUe6;
import com.connectivityassistant.sdk.framework.TUz1;
import com.connectivityassistant.sdk.framework.qTUq;

public final class ExportRunnable implements Runnable {
    public boolean exportOnly;
    public boolean silentMode;
    public boolean forceClear;

    public ExportRunnable(boolean exportOnly, boolean silentMode, boolean forceClear) {
        this.exportOnly = exportOnly;
        this.silentMode = silentMode;
        this.forceClear = forceClear;
    }

    /**
     * Receivers match this action string and read the three booleans under these extra keys.
     */
    public static void sendExportBroadcast(boolean exported, boolean silent, boolean cleared) {
        Intent intent = new Intent();
        intent.setAction("tusdk_6");
        intent.putExtra("tusdk_3", exported);
        intent.putExtra("tusdk_4", silent);
        intent.putExtra("tusdk_5", cleared);
        LocalBroadcaster.getInstance(TUe6.g).sendBroadcast(intent);
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean dbClearRequested;
        SQLiteDatabase sQLiteDatabase;
        long exportFinishedAt;
        try {
            // A skipped export reports exported=false and cleared=false.
            if (ExportGuard.shouldSkip(TUe6.g)) {
                sendExportBroadcast(false, this.silentMode, false);
                return;
            }
            if (qTUq.b(this.exportOnly, this.silentMode, this.forceClear)) {
                // TUe6.H is set while the export runs. The abort path, the normal path (before the
                // null-database check) and the exception handler each reset it to false.
                TUe6.H = true;
                qTUq.r();
                TUz1.d.set(true);
                // While a migration retry is pending, this run skips the statistics update, the
                // start event, the export-time mark and the database close.
                boolean isNeededToRetryMigrateOnNextExport = MigrationState.needsRetry(MigrationKeys.retryKey);
                long currentTimeMillis = System.currentTimeMillis();
                long indexedDate = TimeIndex.toIndexedTime(currentTimeMillis);
                if (!isNeededToRetryMigrateOnNextExport) {
                    int L_Data;
                    if (ExportStats.isEnabled()) {
                        L_Data = ExportStats.update(indexedDate);
                        TrackerConfig tracker = TrackerRegistry.current;
                        // -32768 aborts the export
                        if (L_Data == -32768) {
                            TUe6.H = false;
                            sendExportBroadcast(false, this.silentMode, false);
                            return;
                        }
                    } else {
                        L_Data = ExportStats.current();
                    }
                    if (!this.silentMode && SdkConfig2.reportingEnabled) {
                        qTUq.a(currentTimeMillis, true, ExportEvent.ExportStart, L_Data, null);
                    }
                    MigrationState.markExportTime(TimeIndex.toIndexedTime(System.currentTimeMillis()));
                    // On API levels above 27 the open database handle is closed before DbExporter
                    // runs.
                    if (Build.VERSION.SDK_INT > 27) {
                        ErrorLogger2.debug("TNAT_SDK_ExportHelper", "CLOSING DB FOR EXPORT AT: " + System.currentTimeMillis());
                        TUe6.d().close();
                    }
                }
                // The cleanup-pending flag stays true across the export and the optional clear and
                // is reset right after them. An exception in between leaves it set.
                SdkPrefs.putBoolean(TUe6.g, "tut:DB_CLEANUP_PENDING_PREFERENCE", true);
                // Last_Export_Time is stored as raw milliseconds and is converted to indexed time
                // only for the exporter.
                long lastExportTime = TimeIndex.toIndexedTime(SdkPrefs.getLong(TUe6.g, "Last_Export_Time"));
                Bundle resultData = DbExporter.exportDatabase(TUe6.g, "TNData", TUe6.c, isNeededToRetryMigrateOnNextExport, lastExportTime);
                boolean exportSucceeded = resultData.getBoolean("Export_Result_Flag", false);
                boolean connectivityIssue = resultData.getBoolean("CONNECTIVITY_ISSUE_Flag", false);
                dbClearRequested = resultData.getBoolean("DB_CLEAR_REQUEST_Flag", false);
                // Gets the database handle again after the export, and again after
                // DbMaintenance.clear, so the later steps use the handle returned at that point.
                sQLiteDatabase = TUe6.d();
                if (dbClearRequested && sQLiteDatabase != null) {
                    DbMaintenance.clear(sQLiteDatabase);
                    sQLiteDatabase = TUe6.d();
                }
                SdkPrefs.putBoolean(TUe6.g, "tut:DB_CLEANUP_PENDING_PREFERENCE", false);
                TUe6.H = false;
                exportFinishedAt = System.currentTimeMillis();
                lastExportTime = TimeIndex.toIndexedTime(exportFinishedAt);
                // With no database handle the run ends here, without a broadcast and without
                // updating the export-time preferences.
                if (sQLiteDatabase == null) {
                    return;
                }
                qTUq.a(lastExportTime);
                if (exportSucceeded) {
                    SdkPrefs.putLong(TUe6.g, "Last_Export_Time", exportFinishedAt);
                    DbMaintenance.pendingFailure = false;
                    // First success after a failure: this clears LAST_EXPORT_FAILED, sets
                    // FIRST_SUCCESS_EXPORT_AFTER_FAIL and calls qTUq.b(true, false). Later
                    // successes only keep FIRST_SUCCESS_EXPORT_AFTER_FAIL false.
                    if (SdkPrefs.getBoolean(TUe6.g, "LAST_EXPORT_FAILED")) {
                        SdkPrefs.putBoolean(TUe6.g, "LAST_EXPORT_FAILED", false);
                        SdkPrefs.putBoolean(TUe6.g, "FIRST_SUCCESS_EXPORT_AFTER_FAIL", true);
                        qTUq.b(true, false);
                    } else {
                        SdkPrefs.putBoolean(TUe6.g, "FIRST_SUCCESS_EXPORT_AFTER_FAIL", false);
                    }
                } else {
                    // Failure bookkeeping runs only for non-silent runs with reporting enabled.
                    // Statistics are updated with 0 unless a migration retry is pending, and a
                    // connectivity issue sets LAST_EXPORT_FAILED so the next success takes the
                    // recovery branch.
                    if (SdkConfig2.reportingEnabled && !this.silentMode) {
                        if (!isNeededToRetryMigrateOnNextExport) {
                            ExportStats.update(0L);
                        }
                        if (connectivityIssue) {
                            qTUq.b(true, false);
                            SdkPrefs.putBoolean(TUe6.g, "LAST_EXPORT_FAILED", true);
                        }
                    }
                    ErrorLogger2.warn("TNAT_SDK_ExportHelper", "Export failed! Conn issue: " + connectivityIssue);
                }
                sendExportBroadcast(exportSucceeded, this.silentMode, dbClearRequested);
                return;
            }
            sendExportBroadcast(false, this.silentMode, false);
        } catch (Exception ex) {
            ErrorLogger2.error("TNAT_SDK_ExportHelper", "Exception in ExportRunnable.", ex);
            TUe6.H = false;
        }
    }
}
