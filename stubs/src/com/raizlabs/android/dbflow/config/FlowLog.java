// Replacement for DBFlow 4's FlowLog, written for this app's calls; not DBFlow's code.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

/**
 * Error logging of the database layer, under a minimum level.
 */
public final class FlowLog {

    public enum Level {
        V, D, I, W, E, WTF
    }

    private static final String TAG = "FlowLog";

    private static volatile Level minimumLoggingLevel = Level.E;

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLoggingLevel = level;
    }

    public static void logError(Throwable throwable) {
        if (Level.E.compareTo(minimumLoggingLevel) >= 0) {
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }
}
