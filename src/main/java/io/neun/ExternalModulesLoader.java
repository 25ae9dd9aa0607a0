/*
 * Reads the sentry-external-modules.txt asset through the Android asset manager and turns it into
 * a string map with parseModules. The stream is closed on both success and failure, and a failing
 * close is attached to the original error as suppressed. A missing asset is logged at INFO and any
 * other IOException at ERROR, and both return an empty sorted map instead of throwing.
 */
package io.neun;

import android.content.Context;

import io.sentry.SentryLevel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

public final class ExternalModulesLoader extends ModulesLoaderBase {
    public final Context context;

    public ExternalModulesLoader(Context context, SdkLogger logger) {
        super(logger);
        this.context = context;
    }

    @Override
    public Map<String, String> loadModules() {
        TreeMap map = new TreeMap();
        try {
            InputStream inputStream = this.context.getAssets().open("sentry-external-modules.txt");
            try {
                Map<String, String> modules = parseModules(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                return modules;
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                // Rethrown after closing so that IOExceptions raised while parsing reach the
                // handlers below.
                throw th;
            }
        } catch (FileNotFoundException e) {
            logger.log(SentryLevel.INFO, "%s file was not found.", "sentry-external-modules.txt");
            return map;
        } catch (IOException e) {
            logger.logException(SentryLevel.ERROR, "Error extracting modules.", e);
            return map;
        }
    }
}
