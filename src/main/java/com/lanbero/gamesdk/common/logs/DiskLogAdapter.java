/*
 * Appends each log line to logs/sdk.log under the app's internal files directory, opening and
 * closing the file for every message. Each line holds a US-locale timestamp, the numeric priority,
 * the tag and the message.
 */
package com.lanbero.gamesdk.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 写入文件 files/logs/sdk.log
 */
public class DiskLogAdapter implements LogAdapter {
    private final File logFile;

    public DiskLogAdapter(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        // The return value is ignored; if the directory cannot be created, later writes fail and
        // are dropped in log.
        dir.mkdirs();
        logFile = new File(dir, "sdk.log");
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opened in append mode. The synchronized method keeps lines from different threads whole
        // within this adapter.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + priority + " " + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
