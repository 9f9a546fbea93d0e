/*
 * Sends tagged log messages either to a single process-wide LogHandler, once one is set, or to
 * android.util.Log filtered by a minimum level. Every LOG* method checks the handler first, so a
 * registered handler receives every level unfiltered, and setting it back to null restores the Log
 * path. makeLogTag builds the tags these methods take.
 */
package com.ralvilin.android.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final int LOG_PREFIX_LENGTH = 0;
    /**
     * Minimum level for the android.util.Log fallback; Log.ASSERT is higher than VERBOSE, DEBUG,
     * INFO, WARN and ERROR, so while it keeps this value no fallback call writes anything.
     */
    private static int logLevel = Log.ASSERT;
    private static LogHandler logHandler = null;

    /**
     * Names longer than 23 characters are cut to their first 22: a 30-character name keeps 22
     * characters, while a 23-character name is returned whole; a null name throws on length().
     */
    public static String makeLogTag(String str) {
        if (str.length() > 23 - LOG_PREFIX_LENGTH) {
            return "" + str.substring(0, 23 - LOG_PREFIX_LENGTH - 1);
        }

        return "" + str;
    }

    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void setLogHandler(LogHandler logHandler) {
        LogUtils.logHandler = logHandler;
    }

    public static void LOGD(final String tag, String message) {
        if (logHandler != null) {
            logHandler.handle(Log.DEBUG, tag, message, null);
        } else if (Log.DEBUG >= logLevel) {
            Log.d(tag, message);
        }
    }

    public static void LOGV(final String tag, String message) {
        if (logHandler != null) {
            logHandler.handle(Log.VERBOSE, tag, message, null);
        } else if (Log.VERBOSE >= logLevel) {
            Log.v(tag, message);
        }
    }

    public static void LOGI(final String tag, String message) {
        if (logHandler != null) {
            logHandler.handle(Log.INFO, tag, message, null);
        } else if (Log.INFO >= logLevel) {
            Log.i(tag, message);
        }
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
        if (logHandler != null) {
            logHandler.handle(Log.INFO, tag, message, cause);
        } else if (Log.INFO >= logLevel) {
            Log.i(tag, message, cause);
        }
    }

    public static void LOGW(final String tag, String message) {
        if (logHandler != null) {
            logHandler.handle(Log.WARN, tag, message, null);
        } else if (Log.WARN >= logLevel) {
            Log.w(tag, message);
        }
    }

    public static void LOGE(final String tag, String message) {
        if (logHandler != null) {
            logHandler.handle(Log.ERROR, tag, message, null);
        } else if (Log.ERROR >= logLevel) {
            // Only this fallback replaces a null or empty message with "error"; a handler receives
            // the message exactly as passed.
            if (!TextUtils.isEmpty(message))
                Log.e(tag, message);
            else
                Log.e(tag, "error");
        }
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
        if (logHandler != null) {
            logHandler.handle(Log.ERROR, tag, message, cause);
        } else if (Log.ERROR >= logLevel) {
            if (!TextUtils.isEmpty(message))
                Log.e(tag, message, cause);
            else
                Log.e(tag, "error", cause);
        }
    }

    public interface LogHandler {
        void handle(int level, String tag, String message, Throwable cause);
    }
}
