package com.valviren.sdk;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

/**
 * Controller class for keeping a heart beat with the server.
 */
public class Heartbeat {
    /**
     * The handler is created in start(), so stopBeat and beat rely on start() having run; the
     * active guard covers this.
     */
    private static Handler handler;
    private static Runnable beatRunnable;
    /**
     * The shown code never sets active back to false. beating tracks whether a beat chain is
     * scheduled.
     */
    private static boolean active = false;
    private static boolean beating = false;
    /**
     * The current heartbeat session id.
     */
    static String sessionId = "";
    /**
     * The amount of time between heartbeats in milliseconds.
     */
    private static int intervalMs = 60000;

    /**
     * Starts the heartbeat. Will only have an effect if there is no current active heartbeat.
     */
    public static void start() {
        if (!active) {
            active = true;
            // The Handler binds to the calling thread, so start() must run on a thread with a
            // Looper. Beats then run on that thread.
            handler = new Handler();
            beatRunnable = new HeartbeatRunnable();
            resumeBeat();
        }
    }

    public static void onResume(Activity activity) {
        if(active) {
            resumeBeat();
        }
    }

    /**
     * Starts beat on the heart beat if there is an exsiting beat.
     */
    public static void resumeBeat() {
        if (active) {
            // This guard stops a second resume from starting a parallel chain of beats.
            if (!beating) {
                Log.v("Heartbeat start");
                beating = true;
                beat();
            }
        }
    }

    public static void onPause(Activity activity) {
        if(active) {
            stopBeat();
        }
    }

    /**
     * Stops any beating on the heartbeat. Heartbeat must be resumed to get the heart beating again.
     */
    public static void stopBeat() {
        if(active) {
            Log.v("Heartbeat stop");
            beating = false;
            handler.removeCallbacks(beatRunnable);
        }
    }

    static void beat() {
        if (active) {
            if (beating) {
                Log.v("Heartbeat beat");
                try {
                    ApiClient client = new ApiClient();
                    // Failures are swallowed and the next beat is still scheduled, because
                    // postDelayed comes after the try.
                    client.post("heartbeat_beat", new JSONObject().put("session_id", sessionId), new HeartBeatSessionCallback());
                } catch (Exception ex) {
                    // Do nothing. We will try again later.
                }
                // Each beat schedules the next one 60000 ms later, until stopBeat removes the
                // pending runnable.
                handler.postDelayed(beatRunnable, intervalMs);
            }
        }
    }
}
