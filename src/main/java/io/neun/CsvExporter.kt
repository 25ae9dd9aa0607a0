/*
 * Exports the stored test history as CSV. exportCsv fetches every record through the history field
 * and passes the list to toCsv. toCsv writes a 15-column header and adds one line per record,
 * which formatRow builds. exportCsv then writes the text to a temp file and shares it through a
 * FileProvider URI. The column order in toCsv's header must match the argument and cell order in
 * formatRow, or the values end up under the wrong headers.
 */
package io.neun

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import org.solvolor.sclibrary.history.HistoryQuery
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CsvExporter {
    /**
     * Used only by exportCsv, which reads the history through it on each call.
     */
    val history = HistoryQuery()

    /**
     * Writes the whole test history to a CSV file in the external cache and opens a share chooser for it.
     */
    @SuppressLint("SimpleDateFormat")
    fun exportCsv(context: Context) {
        // The query gets the context and six null arguments. If it returns null, toCsv returns
        // null too.
        val data = toCsv(history.queryHistory(context, null, null, null, null, null, null))
        // Formats the current day with the pattern yyyy-MM-dd and uses it in the file name prefix.
        val todayStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        try {
            // createTempFile puts a generated unique part between the prefix and the ".csv"
            // suffix, so repeated exports on the same day do not overwrite each other.
            val csvFile = File.createTempFile(
                "NetMeterExport_$todayStr",
                ".csv",
                context.externalCacheDir
            )
            val outputStream = FileOutputStream(csvFile)
            // The writer is closed, also when writing fails, before the share intent is built, so
            // the receiving app reads the complete file.
            OutputStreamWriter(outputStream).use { it.write(data) }

            // FileProvider.getUriForFile only accepts this authority if a provider is declared
            // under it, and only for files in paths configured for that provider.
            val authority = "${context.packageName}.fileprovider"
            val email = Intent(Intent.ACTION_SEND).apply {
                type = "text/csv"
                putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, csvFile))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // Give permission to read from this authority.
            }
            context.startActivity(Intent.createChooser(email, "Send email..."))
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is a subclass of IOException, so it is caught here first. In
            // both cases the error is only printed, exportCsv returns normally and no chooser is
            // shown.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a null list. An empty list gives just the header line, and the text never
     * ends with a newline.
     */
    fun toCsv(list: List<LocationRecord?>?): String? {
        if (list == null) return null
        var csv = ""

        //The header
        csv = StringBuilder(csv).append("TestType").append(',').toString()
        // Each header name is followed by a comma except the last one, "Comment", so the header
        // has 15 cells.
        csv = StringBuilder(csv).append("Date").append(',').toString()
        csv = StringBuilder(csv).append("Ping [ms]").append(',').toString()
        csv = StringBuilder(csv).append("Download [Mbps]").append(',').toString()
        csv = StringBuilder(csv).append("Upload [Mbps]").append(',').toString()
        csv = StringBuilder(csv).append("SSID").append(',').toString()
        csv = StringBuilder(csv).append("Internal IP").append(',').toString()
        csv = StringBuilder(csv).append("External IP").append(',').toString()
        csv = StringBuilder(csv).append("ConnectionType").append(',').toString()
        csv = StringBuilder(csv).append("ConnectionSub").append(',').toString()
        csv = StringBuilder(csv).append("Latitude").append(',').toString()
        csv = StringBuilder(csv).append("Longitude").append(',').toString()
        csv = StringBuilder(csv).append("SignalStrength").append(',').toString()
        csv = StringBuilder(csv).append("BSSID").append(',').toString()
        csv = StringBuilder(csv).append("Comment").toString()

        //All the other rows
        for (record in list) {
            // The newline goes before each row, not after it, which is why there is no trailing
            // line break.
            csv = StringBuilder(csv).append('\n').toString()
            // A null record passes null for every field, which gives an empty row of 14 commas.
            val row = formatRow(
                record?.testType,
                record?.date,
                record?.ping,
                record?.download,
                record?.upload,
                record?.ssid,
                record?.internalIp,
                record?.ip,
                record?.connectionType,
                record?.connectionSub,
                record?.latitude,
                record?.longitude,
                record?.signalStrength,
                record?.bssid,
                record?.comment
            )
            csv = StringBuilder(csv).append(row).toString()
        }
        return csv
    }

    /**
     * Builds one CSV line from 15 values in header order. A null value becomes an empty cell, and
     * every cell except the last is followed by a comma.
     */
    fun formatRow(
        type: String?,
        date: Date?,
        ping: Float?,
        down: Float?,
        up: Float?,
        ssid: String?,
        internalIP: String?,
        externalIP: String?,
        connType: String?,
        subConnType: String?,
        latitude: Double?,
        longitude: Double?,
        signalStrength: Int?,
        bssid: String?,
        comment: String?
    ): String {
        // The date and time follow the device locale, with a short date and a medium time; the cell
        // is quoted, as the locale's format may hold a comma.
        val dfCsv = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.MEDIUM,
            Locale.getDefault()
        )
        var line = ""
        // Type, IPs, connection fields and BSSID are written as they are. Only ssid and comment go
        // through csvCell.
        line = StringBuilder(line).append(if (type != null) type else "").append(',').toString()
        line = StringBuilder(line).append(if (date != null) "\"" + dfCsv.format(date) + "\"" else "")
            .append(',').toString()
        // Locale.ENGLISH keeps '.' as the decimal separator, so numbers never add a comma. Ping is
        // rounded to a whole number, e.g. 23.6 becomes "24".
        line = StringBuilder(line).append(
            if (ping != null) String.format(
                Locale.ENGLISH,
                "%.0f",
                ping
            ) else ""
        ).append(',').toString()
        // Two decimals, e.g. 12.3 becomes "12.30".
        line = StringBuilder(line).append(
            if (down != null) String.format(
                Locale.ENGLISH,
                "%.2f",
                down
            ) else ""
        ).append(',').toString()
        line = StringBuilder(line).append(
            if (up != null) String.format(
                Locale.ENGLISH,
                "%.2f",
                up
            ) else ""
        ).append(',').toString()
        line = StringBuilder(line).append(csvCell(ssid)).append(',')
            .toString()
        line = StringBuilder(line).append(if (internalIP != null) internalIP else "").append(',')
            .toString()
        line = StringBuilder(line).append(if (externalIP != null) externalIP else "").append(',')
            .toString()
        line = StringBuilder(line).append(if (connType != null) connType else "").append(',')
            .toString()
        line = StringBuilder(line).append(if (subConnType != null) subConnType else "")
            .append(',').toString()
        // "%f" gives six decimals, e.g. 48.1 becomes "48.100000".
        line = StringBuilder(line).append(
            if (latitude != null) String.format(Locale.ENGLISH, "%f", latitude) else ""
        ).append(',').toString()
        line = StringBuilder(line).append(
            if (longitude != null) String.format(Locale.ENGLISH, "%f", longitude) else ""
        ).append(',').toString()
        line = StringBuilder(line).append(
            if (signalStrength != null) String.format(Locale.ENGLISH, "%d", signalStrength) else ""
        ).append(',').toString()
        line = StringBuilder(line).append(if (bssid != null) bssid else "").append(',')
            .toString()
        // The comment is the last cell, so no comma follows it.
        return line + csvCell(comment)
    }

    /**
     * Returns "" for null. A value containing a comma, double quote, CR or LF is wrapped in quotes
     * with each inner quote doubled, e.g. a"b becomes "a""b". Any other value is returned
     * unchanged.
     */
    private fun csvCell(value: String?): String {
        if (value == null) return ""
        return if (value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + value.replace("\"", "\"\"") + "\""
        } else value
    }
}
