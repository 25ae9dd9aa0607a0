/*
 * Exports the stored speed-test history as CSV and hands it to a share chooser. exportFromHistory
 * loads every test, and createCsvTextFromSpeedTestList builds a header plus one line per test
 * through createCsvFileLine. The text is written to a temporary file in the external cache and
 * shared through a FileProvider URI. createCsvFileLine turns nulls into empty fields, formats
 * numbers with English conventions and quotes text fields via escapeCsvField.
 */
package org.torvodor.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.torvodor.database.SpeedTest;
import org.torvodor.speedtest.SpeedTestHistory;

public class CsvCreator {

    final SpeedTestHistory speedTestHistoryMethod = new SpeedTestHistory();

    public void exportFromHistory(Context context){

        // All six filters are null, so the whole history is exported.
        List<SpeedTest> _speedTestHistory = speedTestHistoryMethod.getSpeedTestHistory(context, null,null,null,null,null,null);

        String csvText = createCsvTextFromSpeedTestList(_speedTestHistory);

        Date now = new Date();
        // The date only forms the file-name prefix. createTempFile adds a unique number between
        // prefix and suffix, so repeated exports on one day do not overwrite each other.
        String exportDate = new SimpleDateFormat("yyyy-MM-dd").format(now);

        try {
            File cacheDir = context.getExternalCacheDir();
            File tempFile = File.createTempFile("TorvoDorExport_" + exportDate, ".csv", cacheDir);
            FileOutputStream fos = new FileOutputStream(tempFile);
            // Writes with the platform default charset. The finally block closes the writer, and
            // with it the file stream, even if writing fails.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            try {
                outputStreamWriter.write(csvText);
                outputStreamWriter.flush();
            } finally {
                outputStreamWriter.close();
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // The authority is the package name plus ".provider", which must match a provider
            // declared for the app. The read grant lets the receiving app open the cached file.
            Uri apkURI = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext()
                            .getPackageName() + ".provider", tempFile);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
            context.startActivity(Intent.createChooser(sendIntent, "Send email..."));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public String createCsvTextFromSpeedTestList(List<SpeedTest> listOfSpeedTests){
        if (listOfSpeedTests == null){
            // A null list yields null rather than header-only text; an empty list yields just the
            // header line.
            return null;
        }
        Log.d("Export History", "" + listOfSpeedTests);

        String outputString = "";

        // The sixteen header columns follow the same order as the fields createCsvFileLine writes.
        // Lines are joined by a newline with none after the last.
        outputString += "TestType,Date,Time,Ping [ms],Download [Mbps],Upload [Mbps],SSID,Internal IP,External IP,ConnectionType,ConnectionSub,Latitude,Longitude,SignalStrength,AP_MAC,Comment";

        for(SpeedTest speedTest : listOfSpeedTests) {
            outputString += "\n" + createCsvFileLine(
                    speedTest.getTestType(),
                    speedTest.getTestDate(),
                    speedTest.getPing(),
                    speedTest.getDownload(),
                    speedTest.getUpload(),
                    speedTest.getSSID(),
                    speedTest.getInternalIp(),
                    speedTest.getIp(),
                    speedTest.getConnectionType(),
                    speedTest.getConnectionSub(),
                    speedTest.getLatitude(),
                    speedTest.getLongitude(),
                    speedTest.getSignalStrength(),
                    speedTest.getBSSID(),
                    speedTest.getComment()
                    );
        }
        return outputString;
    }

    /**
     * Any parameter may be null and then becomes an empty field, so no column is ever dropped from
     * a line.
     */
    private String createCsvFileLine(String testType, Date testDate, Float ping, Float download, Float upload, String SSID, String internalIP, String externalIP, String connectionType, String connectionSub, Double latitude, Double longitude, Integer signalStrength, String aP_MAC, String comment){

        String output = "";

        if (testType == null){
            testType = "";
        }

        String date = "";
        String time = "";
        if (testDate != null){
            // Date and time use the device's default time zone. Unlike the file-name date, the
            // date here is written day first.
            date = new SimpleDateFormat("dd-MM-yyyy").format(testDate);
            time = new SimpleDateFormat("HH:mm").format(testDate);
        }

        String _ping = "";
        String _download = "";
        String _upload = "";

        if (ping != null){
            // Locale.ENGLISH keeps a dot as the decimal separator, so numbers never add stray
            // commas. Ping is rounded to a whole number (23.6 becomes 24) and speeds to two
            // decimals (95.456 becomes 95.46).
            _ping = String.format(Locale.ENGLISH, "%.0f",ping);
        }

        if (download != null){
            _download = String.format(Locale.ENGLISH,"%.2f",download);
        }

        if (upload != null){
            _upload = String.format(Locale.ENGLISH,"%.2f",upload);
        }

        if (SSID == null){
            SSID = "";
        }

        if (internalIP == null){
            internalIP = "";
        }

        if (externalIP == null){
            externalIP = "";
        }

        if (connectionType == null){
            connectionType = "";
        }

        if (connectionSub == null){
            connectionSub = "";
        }

        String latitude_ = "";
        String longitude_ = "";
        if (latitude != null){
            // %f gives six decimals, e.g. 48.1 becomes 48.100000.
            latitude_ = String.format(Locale.ENGLISH, "%f", latitude);
        }
        if (longitude != null){
            longitude_ = String.format(Locale.ENGLISH, "%f", longitude);
        }

        String signalStrength_ = "";
        if (signalStrength != null){
            signalStrength_ = String.format(Locale.ENGLISH, "%d",signalStrength);
        }

        if (aP_MAC == null){
            aP_MAC = "";
        }

        if (comment == null){
            comment = "";
        }

        // Only text fields pass through escapeCsvField. The date, time and numeric fields built
        // above contain no commas, quotes or line breaks.
        output = String.format(Locale.ENGLISH,"%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                escapeCsvField(testType),
                date,
                time,
                _ping,
                _download,
                _upload,
                escapeCsvField(SSID),
                escapeCsvField(internalIP),
                escapeCsvField(externalIP),
                escapeCsvField(connectionType),
                escapeCsvField(connectionSub),
                latitude_,
                longitude_,
                signalStrength_,
                escapeCsvField(aP_MAC),
                escapeCsvField(comment)
        );
        return output;
    }

    /**
     * Needs a non-null value, which the caller ensures. A field containing a comma, quote, CR or
     * LF is wrapped in quotes and its inner quotes are doubled: a "b" becomes "a ""b""".
     */
    private static String escapeCsvField(String value) {
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

}
