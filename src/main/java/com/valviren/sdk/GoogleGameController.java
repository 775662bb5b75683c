package com.valviren.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;

/**
 * Google Play Games sign-in, achievements, leaderboards and friends. Static only. Before init
 * (no client) every call answers at once; the games calls also need a connected client.
 */
final class GoogleGameController {
    static GoogleApiClient apiClient;
    /** A connection failure is being resolved by GoogleGameResolveErrorActivity. */
    static boolean resolving = false;
    /** A login asked for it, so the next connection failure may be resolved. */
    static boolean shouldResolve = false;
    static ConnectionResult connectionResult;
    static Activity activity;
    /**
     * Request code for connection resolution, kept apart from REQUEST_GAMES_UI (9002).
     */
    static int REQUEST_RESOLVE_ERROR = 9001;
    private static final int REQUEST_GAMES_UI = 9002;
    /** The login waiting for setUser. */
    private static GoogleGameLoginCallback loginCallback;

    private GoogleGameController() {
    }

    /**
     * Must run before any other call. Until then apiClient is null and every call returns at once,
     * with a null result where one is due.
     */
    static void init(Activity activity) {
        GoogleGameController.activity = activity;
        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleConnectionCallbacks(activity))
                .addOnConnectionFailedListener(new GoogleConnectionFailedListener())
                .addApi(Games.API)
                .build();
    }

    /**
     * Signs in; the user (null on failure) reaches the callback through setUser. A client that is
     * already connected only fetches a fresh token for the current player.
     */
    static void login(Activity activity, GoogleGameLoginCallback callback) {
        if (apiClient == null) {
            callback.onFinished((GoogleGameUser) null);
            return;
        }
        GoogleGameController.activity = activity;
        loginCallback = callback;
        // Set before connect(), because the failure listener may fire as soon as connecting fails.
        shouldResolve = true;
        // Already connected: no connection callback will fire, so the token is fetched here
        // instead.
        if (apiClient.isConnected()) {
            Player player = Games.Players.getCurrentPlayer(apiClient);
            // No current player: the login ends with a null user.
            if (player == null) {
                setUser(null);
                return;
            }
            // The token fetch blocks, so it runs on the thread pool rather than the main thread.
            new GoogleGameLoginTask(new GoogleGameConnectedTokenCallback(player.getPlayerId(), player.getDisplayName(),
                    player.getIconImageUrl())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The outcome arrives through the GoogleConnectionCallbacks or
            // GoogleConnectionFailedListener registered in init.
            apiClient.connect();
        }
    }

    static void logout(Activity activity) {
        // Not connected: there is nothing to sign out of, and nothing happens.
        if (isConnected(activity)) {
            Games.signOut(apiClient);
            apiClient.disconnect();
        }
    }

    static boolean isConnected(Activity activity) {
        return apiClient != null && apiClient.isConnected();
    }

    static void unlockAchievement(Activity activity, String achievementId) {
        if (isConnected(activity)) Games.Achievements.unlock(apiClient, achievementId);
    }

    static void showAchievements(Activity activity) {
        if (isConnected(activity))
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), REQUEST_GAMES_UI);
    }

    static void submitScore(Activity activity, String leaderboardId, double score) {
        // The score is truncated toward zero, so 12.9 submits 12.
        if (isConnected(activity)) Games.Leaderboards.submitScore(apiClient, leaderboardId, (long) score);
    }

    static void showLeaderboard(Activity activity) {
        if (isConnected(activity))
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(apiClient), REQUEST_GAMES_UI);
    }

    /**
     * Answers with the connected players as GoogleGameUsers (no token), or null when not connected.
     */
    static void getFriendList(Activity activity, GetFriendListCallback callback) {
        if (!isConnected(activity)) {
            // Null, not an empty list, tells "not connected" apart from "no friends".
            callback.onFinished((ArrayList) null);
            return;
        }
        ArrayList friends = new ArrayList();
        for (Player player : Games.Players.getConnectedPlayers(apiClient)) {
            // The token slot is the empty string, because friends carry no token.
            friends.add(new GoogleGameUser(player.getPlayerId(), player.getDisplayName(), player.getIconImageUrl(), ""));
        }
        callback.onFinished(friends);
    }

    /**
     * Hands the signed-in user (null when sign-in failed) to the pending login, once.
     */
    static void setUser(GoogleGameUser user) {
        // Cleared before calling out. A login started inside the callback keeps its own callback,
        // and a repeated setUser reaches no one.
        GoogleGameLoginCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) callback.onFinished(user);
    }
}
