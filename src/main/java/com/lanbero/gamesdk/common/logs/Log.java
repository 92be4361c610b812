/*
 * Static front end that sends each message to every registered LogAdapter; with none registered,
 * calls return before any formatting. The i and e overloads with arguments format through
 * String.format, while d passes its text through as is.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK日志，未添加输出方式时不输出
 */
public final class Log {
    private static final String DEFAULT_TAG = "SDK";
    /**
     * Guarded by the class lock, shared with log. Adapters can be added but never removed.
     */
    private static final List<LogAdapter> adapters = new ArrayList<>();

    private Log() {
    }

    public static synchronized void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    private static synchronized void log(int priority, String tag, String message, Object... args) {
        if (adapters.isEmpty()) {
            return;
        }
        // A null message becomes the text "null" instead of failing.
        String text = String.valueOf(message);
        // Formats only when arguments are given, so a bare "100%" stays as is. Example: i(tag,
        // "rate %d%%", 5) logs "rate 5%".
        if (args != null && args.length > 0) {
            text = String.format(text, args);
        }
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, text);
        }
    }

    public static void d(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    public static void d(Object object) {
        log(android.util.Log.DEBUG, DEFAULT_TAG, String.valueOf(object));
    }

    public static void i(String tag, String message, Object... args) {
        log(android.util.Log.INFO, tag, message, args);
    }

    public static void e(String message) {
        log(android.util.Log.ERROR, DEFAULT_TAG, message);
    }

    public static void e(String tag, String message, Object... args) {
        log(android.util.Log.ERROR, tag, message, args);
    }
}
