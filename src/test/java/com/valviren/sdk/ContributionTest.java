/*
 * Robolectric tests of the daily sign-in contribution screen, run through a UnityHost. Each test
 * sends Unity-style command strings, clicks views by resource id, and then checks the rendered
 * screen text, the callbacks sent back to Unity, the requests the host's GameServer captured, and
 * the default shared preferences. The helpers loggedIn, click and confirm hold the shared
 * sequences. A test that opens the screen must call loggedIn or launch the host first. The host
 * field exists for one test, and tearDown shuts it down.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContributionTest {
    /**
     * Null until a test launches a host. A test that fails before launch leaves it null, so
     * tearDown skips the shutdown.
     */
    private UnityHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.shutdown();
        }
    }

    /**
     * Runs init, login and listener registration, then drains the pending Unity messages. After
     * this, a test's first newMessages call returns only what its own actions produced.
     */
    private void loggedIn() throws Exception {
        host = UnityHost.launch();
        host.call("initSDK btttw btttw-app-key en");
        host.call("login");
        host.call("setTouchSdkListener");
        host.newMessages();
    }

    /**
     * Settling after the click lets the requests, dialogs and screen changes it starts finish
     * before the test reads the screen.
     */
    private void click(int id) throws Exception {
        host.front().findViewById(id).performClick();
        host.settle();
    }

    /**
     * Clicks the positive button of the latest dialog, then settles. Throws ClassCastException if
     * that dialog is not an AlertDialog.
     */
    private void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }


    @Test
    public void signCreditsPrizeStoresNextSignTimeAndReloads() throws Exception {
        loggedIn();
        // The command is sent as spelled. Opening the screen makes the first contribution_info
        // request.
        host.call("showContribtuion");
        String screen = host.screen();
        // A fresh account has 0 points and rank 0 on both days, and rank 0 renders as "--". The
        // countdown is checked only up to its prefix because its value depends on the clock.
        assertTrue(screen, screen.contains("screen: OfferWallContributionActivity\n  Back\n  Daily Sign-in\n"
                + "  Today: 0 points, rank --\n  Yesterday: 0 points, rank --\n  Today ends in "));
        assertTrue(screen, screen.contains("Today's prize: 50 Coins\n") && screen.endsWith("  Sign in\n"));

        click(R.id.OfferWallContributionPrizeExplainIcon);
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Each day the players with the most contribution points share the prize."));
        confirm();

        click(R.id.OfferWallContributionSignButton);
        // The sign reward reaches Unity through the listener callback, with the prize amount as a
        // string in data.
        assertEquals(Arrays.asList("{\"callbackType\":\"setTouchSdkListener\",\"code\":0,\"data\":\"50\"}"), host.newMessages());
        assertTrue(host.screen(), host.screen().contains("dialog:\n  Congratulations\n  Signed in! You got 50 Coins and 10 contribution points.\n"));
        // Start of the next UTC day in epoch seconds. For example, now = 100000 s gives 100000 /
        // 86400 = 1, plus 1 = 2, times 86400 = 172800. The stored nextSignAvailableTime must lie
        // within 5 s of this.
        long midnight = (System.currentTimeMillis() / 1000 / 86400 + 1) * 86400;
        int next = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("nextSignAvailableTime", 0);
        assertTrue(next + " vs " + midnight, Math.abs(next - midnight) <= 5);

        confirm();
        // Two contribution_info requests after the dialog closes: the one made when the screen
        // opened and the reload after signing.
        assertEquals(2, host.server.requests("contribution_info").size());
        screen = host.screen();
        assertTrue(screen, screen.contains("  Today: 10 points, rank 4\n  Yesterday: 0 points, rank --\n") && screen.endsWith("  Signed in\n"));

        // The signed player's own row, Player10001 with the 10 points just earned, sorts in at
        // rank 4.
        click(R.id.OfferWallContributionMyInfoLeaderboardButton);
        assertTrue(host.screen(), host.screen().endsWith("  Back\n  Leaderboard\n  - Rank | Name | Points\n  - 1 | Aria | 120\n"
                + "  - 2 | Bao | 60\n  - 3 | Chen | 15\n  - 4 | Player10001 | 10\n"));
    }

    @Test
    public void signedDayShowsSignedButtonAndDoesNotSignAgain() throws Exception {
        // Reaches the screen through the offer wall's sign button, signs, closes the dialog and
        // backs out, so the day is already signed when the screen opens again.
        loggedIn();
        host.call("showOfferWall");
        click(R.id.OfferWallSignButton);
        click(R.id.OfferWallContributionSignButton);
        confirm();
        host.front().onBackPressed();
        host.settle();

        // The screen now shows the signed state. A second click sends no contribution_sign request
        // and no further Unity message, since the one message counted is from the first sign, and
        // opens no dialog.
        click(R.id.OfferWallSignButton);
        assertEquals(OfferWallContributionActivity.class, host.front().getClass());
        assertTrue(host.screen(), host.screen().endsWith("  Signed in\n"));
        click(R.id.OfferWallContributionSignButton);
        assertEquals(1, host.server.requests("contribution_sign").size());
        assertEquals(1, host.newMessages().size());
        assertTrue(host.screen(), !host.screen().contains("dialog:"));
    }

    @Test
    public void ranksOfZeroShowDashesAndTimeLeftCountsDown() throws Exception {
        loggedIn();
        host.call("showContribtuion");
        OfferWallContributionActivity activity = (OfferWallContributionActivity) host.front();
        TextView today = (TextView) activity.findViewById(R.id.OfferWallContributionMyInfoToday);
        TextView yesterday = (TextView) activity.findViewById(R.id.OfferWallContributionMyInfoYesterday);
        TextView timeLeft = (TextView) activity.findViewById(R.id.OfferWallContributionMyInfoTimeLeft);

        // Sets the fields directly and re-renders, with no server involved. 3725 s = 1 h (3600) +
        // 2 m (120) + 5 s.
        activity.todayContribution = 7;
        activity.todayRank = 0;
        activity.yesterdayRank = 3;
        activity.dayTimeLeft = 3725;
        activity.updateViews();
        assertEquals("Today: 7 points, rank --", today.getText().toString());
        assertEquals("Yesterday: 0 points, rank 3", yesterday.getText().toString());
        assertEquals("Today ends in 1h 2m 5s", timeLeft.getText().toString());

        // idle runs the already queued main-looper tasks, which may tick the countdown, so
        // dayTimeLeft is read only afterwards. One more second lowers it by one: with left = 3725
        // the expected seconds are 3725 - 1 - 3720 = 4.
        shadowOf(Looper.getMainLooper()).idle();
        int left = activity.dayTimeLeft;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Today ends in 1h 2m " + (left - 1 - 3720) + "s", timeLeft.getText().toString());

        // Leading zero units are dropped: 125 s shows as 2m 5s and 59 s as 59s.
        activity.dayTimeLeft = 125;
        activity.updateTimeLeft();
        assertEquals("Today ends in 2m 5s", timeLeft.getText().toString());
        activity.dayTimeLeft = 59;
        activity.updateTimeLeft();
        assertEquals("Today ends in 59s", timeLeft.getText().toString());

        // At the end of the day the timer reloads the info.
        activity.dayTimeLeft = 2;
        activity.updateViews();
        // Three seconds of looper time take the countdown from 2 past zero. Settling lets the
        // reload request finish, which makes a second contribution_info after the one sent when
        // the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.settle();
        assertEquals(2, host.server.requests("contribution_info").size());
    }

    @Test
    public void failedLoadOrSignShowsErrorDialogAndCloses() throws Exception {
        loggedIn();
        String error = "dialog:\n  Error\n  Could not connect to the server. Please check your network and try again.\n";
        // Makes the next contribution_info request fail. Opening the screen then shows the
        // connection error dialog, and confirming it returns to the game's MainActivity.
        host.server.failNext("contribution_info", "contribution_info_1");
        host.call("showContribtuion");
        assertTrue(host.screen(), host.screen().contains(error));
        confirm();
        assertEquals("MainActivity", host.front().getClass().getSimpleName());

        // A failed sign shows the same dialog and sends no callback to Unity. Confirming it also
        // closes the screen.
        host.server.failNext("contribution_sign", "contribution_sign_1");
        host.call("showContribtuion");
        click(R.id.OfferWallContributionSignButton);
        assertTrue(host.screen(), host.screen().contains(error));
        assertEquals(0, host.newMessages().size());
        confirm();
        assertEquals("MainActivity", host.front().getClass().getSimpleName());
    }

    @Test
    public void leaderboardListsRanksUnderHeaderInEnglishAndChinese() throws Exception {
        // Needs no login: the leaderboard is started directly with the rank list as the rankUser
        // extra, so only the language passed to initSDK changes the text.
        host = UnityHost.launch();
        ArrayList<ContributionRankItem> ranks = new ArrayList<ContributionRankItem>();
        ranks.add(new ContributionRankItem(1, "Aria", 120));
        ranks.add(new ContributionRankItem(2, "Bao", 60));
        List<String> langs = Arrays.asList("en", "zh");
        String[] expected = {"  Back\n  Leaderboard\n  - Rank | Name | Points\n  - 1 | Aria | 120\n  - 2 | Bao | 60\n",
                "  Back\n  排行榜\n  - 排名 | 名称 | 贡献值\n  - 1 | Aria | 120\n  - 2 | Bao | 60\n"};
        // Each pass re-inits with the next language, opens the leaderboard and checks the header
        // and rows. It then backs out so the next pass starts again from the game screen.
        for (int i = 0; i < langs.size(); i++) {
            host.call("initSDK btttw btttw-app-key " + langs.get(i));
            host.front().startActivity(new Intent(host.front(), OfferWallContributionLeaderboardActivity.class).putExtra("rankUser", ranks));
            host.settle();
            assertEquals(OfferWallContributionLeaderboardActivity.class, host.front().getClass());
            assertTrue(host.screen(), host.screen().endsWith(expected[i]));
            host.front().onBackPressed();
            host.settle();
        }
    }
}
