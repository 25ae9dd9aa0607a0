/*
 * Maps font data into read-only memory-mapped ByteBuffers, from an app resource or from content
 * URIs. For a resource, loadFromResource makes a uniquely named cache file, copies the raw
 * resource into it, maps the file and then deletes it, so only the mapping outlives the call. For
 * URIs, loadUriBuffers maps each usable entry's descriptor opened through the ContentResolver.
 * Failures end in null or false rather than exceptions, and closeQuietly closes streams without
 * throwing.
 */
package io.neun;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FontFileLoader {
    /**
     * The finally deletes the temp file on every path, including copy failure; a returned buffer
     * stays readable, since a mapping does not depend on the channel or file it came from.
     */
    @Nullable
    public static ByteBuffer loadFromResource(@NonNull Context context, @NonNull Resources resources, int id) {
        // 1. Kopiere die Ressourcendatei in eine temporäre Datei, dann kann MMAP darauf zugreifen
        final File file = createTempFontFile(context);
        if (file == null) {
            // Kann Temp-Datei nicht erstellen.
            return null;
        }

        try {
            // 2. Kopiere die Ressource in die temporäre Datei.
            if (!copyResourceToFile(file, resources, id)) {
                // Es gab einen Fehler beim Kopieren der Datei.
                return null;
            }
            // 3.Ordne die temporäre Datei in den Speicher zu.
            return mapFile(file);
        } finally {
            // 4. Lösche die Temp-Datei.
            file.delete();
        }
    }

    /**
     * The resource stream is closed here, not by writeStreamToFile, whose result is returned as
     * is.
     */
    public static boolean copyResourceToFile(@NonNull File file, @NonNull Resources resources, int id) {
        InputStream input = null;
        try {
            input = resources.openRawResource(id);
            return writeStreamToFile(file, input);
        } finally {
            closeQuietly(input);
        }
    }

    @Nullable
    public static File createTempFontFile(@NonNull Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        // Probiere bis zu 100 verschiedene Dateinamen.
        final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Process and thread ids keep concurrent callers apart: pid 4100, tid 4123 tries
        // .font4100-4123-0 through .font4100-4123-99.
        for (int i = 0; i < 100; i++) {
            final File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false when the name exists, so the loop tries the next
                // one; an IOException is skipped the same way, and null follows after 100 misses.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // ignieren
            }
        }
        return null;
    }

    public static boolean writeStreamToFile(@NonNull File file, @NonNull InputStream input) {
        // Disk writes are permitted on this thread only for the copy; finally restores the saved
        // policy.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            // false truncates the file instead of appending.
            output = new FileOutputStream(file, false);
            final byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = input.read(buffer)) != -1) {
                output.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }

    @Nullable
    public static ByteBuffer mapUriToBuffer(@NonNull Context context, @Nullable CancellationSignal cancellationSignal, @NonNull Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (fd == null) {
                return null;
            }
            try (FileInputStream input = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = input.getChannel();
                long size = channel.size();
                // The whole content is mapped from offset 0; closing stream and descriptor
                // afterwards leaves the buffer valid.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    public static ByteBuffer mapFile(File file) {
        try (FileInputStream input = new FileInputStream(file)) {
            FileChannel channel = input.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            return null;
        }
    }

    @NonNull
    public static Map<Uri, ByteBuffer> loadUriBuffers(
            @NonNull Context context,
            @NonNull FontProviderContract.FontRequestEntry[] fonts,
            @Nullable CancellationSignal cancellationSignal) {
        final HashMap<Uri, ByteBuffer> out = new HashMap<>();
        for (FontProviderContract.FontRequestEntry font : fonts) {
            // Nur Einträge mit Ergebniscode 0 werden geladen.
            if (font.getResultCode() != 0) {
                continue;
            }
            final Uri uri = font.getUri();
            if (out.containsKey(uri)) {
                continue;
            }
            ByteBuffer buffer = FontFileLoader.mapUriToBuffer(context, cancellationSignal, uri);
            out.put(uri, buffer);
        }
        return Collections.unmodifiableMap(out);
    }

    public static void closeQuietly(@Nullable Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignieren
            }
        }
    }
}
