/*
 * Logging entry point for the whole process. getLogger hands out one shared Logger2, creating a
 * LogcatLogger at DEBUG level on first use, and setLogger replaces it; both synchronize on LOCK.
 * LogcatLogger passes each call to android.util.Log only when its minLevel is at or below that
 * call's level. makeTag builds the tag strings callers pass in.
 */
package io.neun;

import android.util.Log;

import androidx.annotation.NonNull;

public abstract class Logger2 {
    public static final Object LOCK;
    public static final int MAX_TAG_LENGTH = 20;
    /**
     * volatile so the field is always read fresh; every write happens under LOCK.
     */
    public static volatile Logger2 sLogger;

    /**
     * Compares minLevel with Log's numeric levels, VERBOSE 2 up to ERROR 6. With minLevel DEBUG
     * (3), verbose calls are dropped and every other level passes.
     */
    public static class LogcatLogger extends Logger2 {
        public final int minLevel;

        public LogcatLogger(int level) {
            super(level);
            this.minLevel = level;
        }

        @Override
        public void debug(@NonNull String tag, @NonNull String message) {
            if (this.minLevel <= Log.DEBUG) {
                Log.d(tag, message);
            }
        }

        @Override
        public void error(@NonNull String tag, @NonNull String message) {
            if (this.minLevel <= Log.ERROR) {
                Log.e(tag, message);
            }
        }

        @Override
        public void info(@NonNull String tag, @NonNull String message) {
            if (this.minLevel <= Log.INFO) {
                Log.i(tag, message);
            }
        }

        @Override
        public void verbose(@NonNull String tag, @NonNull String message) {
            if (this.minLevel <= Log.VERBOSE) {
                Log.v(tag, message);
            }
        }

        @Override
        public void warning(@NonNull String tag, @NonNull String message) {
            if (this.minLevel <= Log.WARN) {
                Log.w(tag, message);
            }
        }

        @Override
        public void debug(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
            if (this.minLevel <= Log.DEBUG) {
                Log.d(tag, message, throwable);
            }
        }

        @Override
        public void error(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
            if (this.minLevel <= Log.ERROR) {
                Log.e(tag, message, throwable);
            }
        }

        @Override
        public void info(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
            if (this.minLevel <= Log.INFO) {
                Log.i(tag, message, throwable);
            }
        }

        @Override
        public void warning(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
            if (this.minLevel <= Log.WARN) {
                Log.w(tag, message, throwable);
            }
        }
    }

    @NonNull
    public static Logger2 getLogger() {
        Logger2 logger;
        synchronized (LOCK) {
            if (sLogger == null) {
                sLogger = new LogcatLogger(Log.DEBUG);
            }
            logger = sLogger;
        }
        return logger;
    }

    @NonNull
    public static String makeTag(@NonNull String name) {
        // Prefixes WM- and keeps at most the first 20 characters of name, so a 25-character name
        // gives a 23-character tag.
        return "WM-" + (name.length() >= 20 ? name.substring(0, 20) : name);
    }

    public static void setLogger(@NonNull Logger2 logger) {
        synchronized (LOCK) {
            sLogger = logger;
        }
    }

    /**
     * level is not stored here; LogcatLogger keeps its own copy in minLevel.
     */
    public Logger2(int level) {
    }

    public abstract void debug(@NonNull String tag, @NonNull String message);

    public abstract void debug(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable);

    public abstract void error(@NonNull String tag, @NonNull String message);

    public abstract void error(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable);

    public abstract void info(@NonNull String tag, @NonNull String message);

    public abstract void info(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable);

    public abstract void verbose(@NonNull String tag, @NonNull String message);

    public abstract void warning(@NonNull String tag, @NonNull String message);

    public abstract void warning(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable);

    static {
        // Set in the static initializer, so it exists before any getLogger or setLogger call.
        LOCK = new Object();
    }

}
