/*
 * Packages the SDK database into a zip archive in the app files directory, uploads it and reports
 * the outcome. startExportThread runs ExportRunnable on a new thread. The runnable calls
 * exportDatabase, clears the database when the result asks for it, and then sends a local
 * broadcast with the upload result. exportDatabase reports back only through a Bundle of boolean
 * flags: Export_Result_Flag, DB_CLEAR_REQUEST_Flag and CONNECTIVITY_ISSUE_Flag. It removes
 * temporary files on its early exits.
 */
package io.neun;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.connectivityassistant.sdk.framework.TUe6;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

public final class DbExporter {

    /**
     * The worker calls exportDatabase with verifyZip false and currentTime 0, so a fresh archive
     * is built rather than an existing one checked.
     */
    public static final class ExportRunnable implements Runnable {
        public ExportParams params;

        public ExportRunnable(ExportParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            try {
                Bundle resultBundle = DbExporter.exportDatabase(this.params.context, this.params.dbName, this.params.schemaTable, false, 0);
                // exportDatabase sets this flag after any upload attempt that completed,
                // successful or not. After an exception it sets it only if the upload had already
                // succeeded. A clearing failure is logged and does not stop the broadcast.
                if (resultBundle.getBoolean("DB_CLEAR_REQUEST_Flag", false)) {
                    try {
                        DatabaseManager.clearDatabase(this.params.database);
                        TUe6.d();
                    } catch (Exception e) {
                        SdkLog.log(LogLevel.ERROR.high, "TUExportDB", "Cannot clear DB after manual export attempt", e);
                    }
                }
                boolean exportOK = resultBundle.getBoolean("Export_Result_Flag", false);
                // The result broadcast is sent whether or not clearing succeeded; the silent
                // setting is passed as the broadcast's verbose value.
                DbExporter.sendExportResultBroadcast(this.params.context, Boolean.valueOf(exportOK), Boolean.valueOf(this.params.silent));
            } catch (Exception e2) {
                SdkLog.log(LogLevel.ERROR.high, "TUExportDB", "Exception during manual export(ExportDBRunnable).", e2);
            }
        }
    }

    /**
     * Only InternalError and OutOfMemoryError from creating or starting the thread are caught and
     * logged here. The export itself runs asynchronously, so its failures are handled inside
     * ExportRunnable.
     */
    public static void startExportThread(Context context, SQLiteDatabase db, String dbName, boolean callerSilent) {
        try {
            ExportParams params = new ExportParams(context, db, dbName, callerSilent);
            Thread thread = new Thread(new ExportRunnable(params));
            thread.start();
        } catch (InternalError e) {
            int i = LogLevel.WARNING.low;
            SdkLog.log(i, "TUExportDB", "InternalError while starting exportDB thread.", null);
        } catch (OutOfMemoryError e2) {
            int i2 = LogLevel.WARNING.low;
            SdkLog.log(i2, "TUExportDB", "OOM while starting exportDB thread.", null);
        }
    }

    /**
     * Runs in two modes. With verifyZip, an existing TEMPZIP.zip is checked and reused; without
     * it, createArchive builds one from dbName and currentTime. The archive is then copied under a
     * timestamped name and uploaded. A returned bundle with no flags set reads as all false,
     * meaning the export stopped before upload.
     */
    public static Bundle exportDatabase(Context context, String dbName, String schemaTable, boolean verifyZip, long currentTime) {
        Bundle resultBundle = new Bundle();
        boolean exportOK = false;
        try {
            // Seconds since the epoch, used to name the copied archive; for example, dbName "x" at
            // 12345 seconds gives x_12345.zip.
            long timestamp = System.currentTimeMillis() / 1000;
            File dbFile = new File(context.getFilesDir() + "/TEMPZIP.zip");
            if (verifyZip) {
                ZipInputStream localZipInputStream = null;
                boolean duplicate;
                try {
                    if (ExportFileUtils.isArchiveInvalid(context, dbFile)) {
                        ExportFileUtils.deleteTempFiles(context, null);
                        int state = ExportFileUtils.state;
                        return resultBundle;
                    }
                    localZipInputStream = new ZipInputStream(new FileInputStream(dbFile));
                    // Only the first entry is examined. Names without "TNData_" are never
                    // duplicates. Otherwise the text between the last "TNData_" and ".sqlite" must
                    // parse as a long; TNData_100.sqlite with currentTime 200 counts as a
                    // duplicate. An unparsable name, or an archive with no entries, throws into
                    // the catch below.
                    String fileName = localZipInputStream.getNextEntry().getName();
                    // An archived database older than the requested time counts as a duplicate.
                    duplicate = fileName.contains("TNData_")
                            && Long.parseLong(fileName.substring(fileName.lastIndexOf("TNData_") + 7, fileName.lastIndexOf(".sqlite"))) < currentTime;
                    if (duplicate) {
                        SdkLog.log(LogLevel.DEBUG.high, "TUExportDB", "Duplicate DB file detected in archive #2", null);
                        ExportFileUtils.deleteTempFiles(context, null);
                    }
                } catch (Exception e) {
                    // Any failure while inspecting the archive deletes temp files and returns the
                    // empty bundle. The stream is closed on this path and before any Throwable is
                    // rethrown.
                    try {
                        ExportFileUtils.deleteTempFiles(context, null);
                    } catch (Throwable th) {
                        ExportFileUtils.closeQuietly(localZipInputStream);
                        throw th;
                    }
                    ExportFileUtils.closeQuietly(localZipInputStream);
                    return resultBundle;
                } catch (Throwable th) {
                    ExportFileUtils.closeQuietly(localZipInputStream);
                    throw th;
                }
                ExportFileUtils.closeQuietly(localZipInputStream);
                if (duplicate) {
                    return resultBundle;
                }
            } else {
                ExportFileUtils.createArchive(context, dbName, currentTime);
            }
            // Covers both modes: createArchive may not have produced the file, or the verified
            // archive may no longer be there.
            if (!dbFile.exists() || !dbFile.isFile()) {
                ExportFileUtils.deleteTempFiles(context, null);
                return resultBundle;
            }
            File dbZipFile = new File(context.getFilesDir() + "/" + dbName + "_" + timestamp + ".zip");
            // The copy must exist and be non-empty before upload; otherwise temp files are removed
            // and no flag is set.
            if (!ExportFileUtils.copyFile(dbFile, dbZipFile) || !dbZipFile.exists() || dbZipFile.length() == 0) {
                ExportFileUtils.deleteTempFiles(context, null);
                return resultBundle;
            }
            // The upload result decides the cleanup. On success all temp files are deleted. On
            // failure the connectivity flag is set and dbFile's path is passed to deleteTempFiles.
            exportOK = ExportUploader.upload(context, schemaTable, dbName, dbZipFile, false);
            if (exportOK) {
                boolean deletionOK = ExportFileUtils.deleteTempFiles(context, null);
                if (!deletionOK) {
                    SdkLog.log(LogLevel.WARNING.high, "TUExportDB", "Could not delete dbFile 2)", null);
                }
            } else {
                resultBundle.putBoolean("CONNECTIVITY_ISSUE_Flag", true);
                boolean deletionOK2 = ExportFileUtils.deleteTempFiles(context, dbFile.getAbsolutePath());
                if (!deletionOK2) {
                    SdkLog.log(LogLevel.WARNING.high, "TUExportDB", "Could not delete temp files 3", null);
                }
            }
            // Reached only after an upload attempt, so DB_CLEAR_REQUEST_Flag is true here even
            // when exportOK is false.
            resultBundle.putBoolean("Export_Result_Flag", exportOK);
            resultBundle.putBoolean("DB_CLEAR_REQUEST_Flag", true);
        } catch (Exception e) {
            SdkLog.log(LogLevel.WARNING.high, "TUExportDB", StringBuilderFactory.create("Exception during Exporting files: ").append(e.getMessage()).toString(), e);
            try {
                boolean deletionOK3 = ExportFileUtils.deleteTempFiles(context, null);
                if (!deletionOK3) {
                    SdkLog.log(LogLevel.WARNING.high, "TUExportDB", "Could not delete temp files 4", null);
                }
            } catch (Exception e2) {
                int i = LogLevel.ERROR.high;
                SdkLog.log(i, "TUExportDB", "Could not delete temp files 5.", e2);
            }
            // After an exception, clearing is requested only if the upload had already succeeded;
            // exportOK stays false for exceptions thrown before upload.
            resultBundle.putBoolean("CONNECTIVITY_ISSUE_Flag", true);
            resultBundle.putBoolean("DB_CLEAR_REQUEST_Flag", exportOK);
        }
        return resultBundle;
    }

    /**
     * DatabaseManager.exportStarted is reset only when the export succeeded and is left unchanged
     * on failure. Both Boolean arguments are unboxed, so a null argument throws inside the try and
     * is logged here.
     */
    public static void sendExportResultBroadcast(Context context, Boolean exportResult, Boolean verboseMode) {
        try {
            if (exportResult.booleanValue()) {
                DatabaseManager.exportStarted = false;
            }
            Intent localIntent = new Intent();
            localIntent.setAction("tusdk_6");
            localIntent.putExtra("tusdk_3", exportResult.booleanValue());
            localIntent.putExtra("tusdk_4", verboseMode.booleanValue());
            LocalBroadcaster.getInstance(context).sendBroadcast(localIntent);
        } catch (Exception e) {
            int high = LogLevel.WARNING.high;
            LogHelper.logWithMessage(e, StringBuilderFactory.create("Warning: "), high, "TUExportDB", e);
        }
    }
}
