// Stand-in for Google Play Games' Games entry point (players, achievements, leaderboards, sign-out).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {
    public static final Api API = new Api();
    /** The local player who signs in when a client connects, and the account; a test may change them. */
    public static Player localPlayer = new Player("local-player-1", "Local Player", "");
    public static String localAccountName = "local.player@example.com";

    public static final PlayerApi Players = new PlayerApi();
    public static final AchievementApi Achievements = new AchievementApi();
    public static final LeaderboardApi Leaderboards = new LeaderboardApi();

    public static String getCurrentAccountName(GoogleApiClient client) {
        return localAccountName;
    }

    /** Signs the local player out (its token goes) and disconnects the client. */
    public static void signOut(GoogleApiClient client) {
        GoogleApiClient.token = null;
        client.disconnect();
    }

    public static class PlayerApi {
        /** The player's friends in the game; empty unless a test adds some. */
        public final List<Player> friends = new ArrayList<Player>();

        /** The signed-in player, or null when the client is not connected. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? localPlayer : null;
        }

        public List<Player> getConnectedPlayers(GoogleApiClient client) {
            return new ArrayList<Player>(friends);
        }
    }

    public static class AchievementApi {
        /** Ids of the unlocked achievements. */
        public final List<String> unlocked = new ArrayList<String>();

        public void unlock(GoogleApiClient client, String achievementId) {
            if (!unlocked.contains(achievementId))
                unlocked.add(achievementId);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardApi {
        /** The last score submitted to each leaderboard. */
        public final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Keeps the last score, where Play Games keeps only the best.
            scores.put(leaderboardId, score);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
