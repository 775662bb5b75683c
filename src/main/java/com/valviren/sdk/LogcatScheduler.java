package com.valviren.sdk;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote logging: while enabled, reads this process's logcat and uploads it, one run a second after
 * the previous upload ends (LogcatSchedulerCallback). The last log read is kept for crash reports.
 */
final class LogcatScheduler {
    static boolean enabled = false;
    static Handler handler;
    static Runnable runnable;
    private static String log = "";

    static void init() {
        // Binds to the looper of the calling thread, so init must run on a thread that has one.
        // Runnable posts there.
        handler = new Handler();
        runnable = new UpdateRunnable();
    }

    static void start() {
        // Already running: a second loop would upload everything twice.
        if (enabled) {
            return;
        }
        enabled = true;
        // The first run starts at once; LogcatSchedulerCallback schedules the later ones.
        handler.post(runnable);
    }

    static void stop() {
        // Only a flag: the next update still reads the log but skips the upload.
        enabled = false;
    }

    /**
     * Keeps the log as it was when logcat cannot run (e.g. off the device), and uploads it anyway.
     */
    static void update() {
        try {
            // An app's logcat shows only its own process.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
            // Replaced only when the whole read succeeded; an IOException keeps the previous log.
            log = builder.toString();
        } catch (IOException e) {
        }

        // Stopped: the log is still refreshed for crash reports, but not uploaded.
        if (enabled) {
            try {
                JSONObject json = new JSONObject();
                json.put("log", log);
                new ApiClient().post("logcat_log", json, new LogcatSchedulerCallback());
            } catch (JSONException e) {
            }
        }
    }

    static String getLog() {
        return log;
    }

    static void clearLog() {
        log = "";
    }
}
