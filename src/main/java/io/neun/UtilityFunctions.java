/*
 * Small static helpers: reading this app's uid with 0 as the fallback, joining a list or array
 * into a bracketed comma-separated string, and closing a stream while logging errors rather than
 * throwing them.
 */
package io.neun;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.List;

public final class UtilityFunctions {
    public static int getAppUid(Context context) {
        try {
            // A null context, missing application info or any exception from the package manager
            // all give 0.
            ApplicationInfo applicationInfo = context != null ? context.getPackageManager().getApplicationInfo(context.getPackageName(), 0) : null;
            return applicationInfo != null ? applicationInfo.uid : 0;
        } catch (Exception ignore) {
            return 0;
        }
    }

    public static String listToString(List<?> list) {
        // A null or empty list, and each null item, turns into the text -32768. For example, a
        // list holding "a" and null gives "[a,-32768]".
        if (list != null && list.size() != 0) {
            StringBuilder builder = new StringBuilder();
            char separator = ',';
            builder.append('[');
            String prefix = "";
            for (Object item : list) {
                builder.append(prefix);
                builder.append(item != null ? item.toString() : "-32768");
                prefix = String.valueOf(separator);
            }

            builder.append(']');
            return builder.toString();
        } else {
            return "-32768";
        }
    }

    // Returns null when the array is empty or no element has a usable value
    public static String arrayToString(Object[] items) {
        // items must not be null, since its length is read first.
        if (items.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char separator = ',';
        builder.append('[');
        boolean allEmpty = true;
        String prefix = "";

        for (Object item : items) {
            builder.append(prefix);
            String text;
            // An element becomes an empty slot when it is null, prints as "null", or contains a
            // comma or bracket, so every element still keeps its own slot. For example, {"x",
            // "a,b", null} gives "[x,,]", while all-rejected input gives null.
            if (item != null && !(text = item.toString()).equals("null")
                    && !(text.contains(",") | text.contains("[") | text.contains("]"))) {
                allEmpty = false;
            } else {
                text = "";
            }

            builder.append(text);
            prefix = String.valueOf(separator);
        }

        builder.append(']');
        String result;
        if (allEmpty) {
            result = null;
        } else {
            result = builder.toString();
        }
        return result;
    }

    public static void closeQuietly(Object stream) {
        if (stream != null) {
            try {
                // Objects of any other type are passed over without closing, and a failing close
                // is logged rather than thrown.
                if (stream instanceof InputStream) {
                    ((InputStream) stream).close();
                } else if (stream instanceof OutputStream) {
                    ((OutputStream) stream).close();
                } else if (stream instanceof Writer) {
                    ((Writer) stream).close();
                } else if (stream instanceof Reader) {
                    ((Reader) stream).close();
                }
            } catch (Exception e) {
                Logger3.error("TUUtilityFunctions", e, "Error closing stream.");
            }
        }

    }

}
