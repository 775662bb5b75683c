/*
 * Robolectric tests of Google Play Games sign-in and the Games calls made through TouchSdk and
 * UnityCallAndroid. Tests steer the outcome by setting static fields before a call:
 * Games.localPlayer, Games.Players.friends, GoogleApiClient.failure and GoogleApiClient.token.
 * answer takes the single pending Unity message, checks its type and success code, and parses its
 * data. friendList returns what the friend-list callback delivered. shownOn finds the showing
 * dialog's message and the activity it belongs to.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;
import com.valviren.host.UnityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {
	/**
	 * The message Unity gets when a Google Games sign-in ends without a user: code -1 with data
	 * "end".
	 */
	private static final String END = "{\"callbackType\":\"loginGoogleGame\",\"code\":-1,\"data\":\"end\"}";
	private UnityHost host;
	/**
	 * Raw list because the callback interface hands over a raw ArrayList.
	 */
	private ArrayList friends;

	@After
	public void tearDown() {
		if (host != null) {
			host.shutdown();
		}
	}

	/** The data of the one message Unity got since the last read, which must be of this type. */
	private JSONObject answer(String type) throws Exception {
		List<String> messages = host.newMessages();
		assertEquals(messages.toString(), 1, messages.size());
		JSONObject message = new JSONObject(messages.get(0));
		assertEquals(type, message.getString("callbackType"));
		// Only success messages pass. data is itself JSON text, so it is parsed a second time.
		assertEquals(0, message.getInt("code"));
		return new JSONObject(message.getString("data"));
	}

	private ArrayList friendList(Activity activity) {
		// Starts from an empty list, so the callback's value is returned only if the callback ran
		// before getGoogleGameFriendList returned. The tests expect null when there is no
		// connection.
		friends = new ArrayList();
		TouchSdk.getGoogleGameFriendList(activity, new GetFriendListCallback() {
			@Override
			public void onGetFriendList(ArrayList friendList) {
				friends = friendList;
			}
		});
		return friends;
	}

	@Test
	public void signInFindsTheUserBoundToThePlayerAndSwitchAccountSignsInAgain() throws Exception {
		host = UnityHost.launch();
		host.call("login");
		// The logged-in account's uid, compared later with the account found through the bound
		// player.
		String uid = answer("login").getJSONObject("touchUser").getString("uid");

		host.call("loginGoogleGame");
		// Before binding, the fetch returns the Google player with its token but no touchUser.
		JSONObject fetched = answer("fetchUserByGoogleGameUser");
		assertTrue(fetched.getBoolean("flag"));
		assertFalse(fetched.has("touchUser"));
		JSONObject player = fetched.getJSONObject("googleUser");
		assertEquals("google", player.getString("network"));
		assertEquals("local-player-1", player.getString("playerId"));
		String token = player.getString("playerToken");

		// Binds the player to the logged-in account using its playerToken. The next sign-in then
		// returns that account, whose googleId equals the token.
		host.call("bindNetworkUser google local-player-1 Local \"\" " + token);
		assertTrue(host.newMessages().get(0).startsWith("{\"callbackType\":\"bindNetworkUser\",\"code\":0,"));
		host.call("loginGoogleGame");
		fetched = answer("fetchUserByGoogleGameUser");
		assertEquals(uid, fetched.getJSONObject("touchUser").getString("uid"));
		assertEquals(token, fetched.getJSONObject("touchUser").getString("googleId"));

		// switchAccount signs in again as whichever player is now local. That player has no bound
		// account and gets a different token.
		Games.localPlayer = new Player("local-player-2", "Second", "");
		host.call("switchAccount");
		fetched = answer("fetchUserByGoogleGameUser");
		assertFalse(fetched.has("touchUser"));
		assertEquals("local-player-2", fetched.getJSONObject("googleUser").getString("playerId"));
		assertNotEquals(token, fetched.getJSONObject("googleUser").getString("playerToken"));
	}

	@Test
	public void gamesCallsReachTheSignedInPlayerUntilLogout() throws Exception {
		host = UnityHost.launch();
		Activity game = host.front();
		host.call("loginGoogleGame");
		assertTrue(TouchSdk.isGoogleGameConnected(game));

		TouchSdk.unlockGoogleGameAchievement(game, "achievement-1");
		TouchSdk.submitScoreToGoogleGame(game, "board-1", 1234.0);
		assertTrue(Games.Achievements.unlocked.contains("achievement-1"));
		// The double score reaches the leaderboard as a long: 1234.0 becomes 1234.
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get("board-1"));
		TouchSdk.showGoogleGameAchievement(game);
		// The show calls start the Games screens for result. Each one is checked by its action and
		// then settled before the next call.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
		host.settle();
		TouchSdk.showGoogleGameLeaderboard(game);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
		host.settle();

		// The shared static list is cleared before and after, so during the call it holds only
		// this friend.
		Games.Players.friends.clear();
		Games.Players.friends.add(new Player("friend-1", "Friend", "http://127.0.0.1/friend.png"));
		GoogleGameUser friend = (GoogleGameUser) friendList(game).get(0);
		assertEquals(Arrays.asList("google", "friend-1", "Friend", "http://127.0.0.1/friend.png"),
				Arrays.asList(friend.getNetwork(), friend.getPlayerId(), friend.getPlayerName(), friend.getPlayerAvaterUrl()));
		Games.Players.friends.clear();

		TouchSdk.logoutGoogleGame(game);
		assertFalse(TouchSdk.isGoogleGameConnected(game));
		// After logout the client is not connected, and the friend-list callback receives null.
		assertNull(friendList(game));
	}

	@Test
	public void failedSignInsEndWithoutAUser() throws Exception {
		host = UnityHost.launch();
		// A failure that cannot be resolved: GoogleGameResolveErrorActivity opens and reports no user.
		GoogleApiClient.failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, false);
		// Calls the bridge directly and idles only the main looper, so the start of the resolve
		// activity can be checked before the host settles.
		UnityCallAndroid.loginGoogleGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GoogleGameResolveErrorActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
		host.settle();
		assertEquals(Arrays.asList(END), host.newMessages());
		// The resolving flag is cleared once the failure has been reported.
		assertFalse(GoogleGameController.resolving);
		// The dialog on the game's first screen names the failure's ConnectionResult code.
		assertEquals("Google Play services error 4", shownOn(host.screens.get(0).get()));

		// A resolvable failure: the player resolves it and the sign-in goes on.
		GoogleApiClient.failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, true);
		host.call("loginGoogleGame");
		assertEquals("local-player-1", answer("fetchUserByGoogleGameUser").getJSONObject("googleUser").getString("playerId"));

		// An empty token clears the user, for a connected client as well as for a new connection.
		GoogleApiClient.token = "";
		host.call("loginGoogleGame");
		// Logging out between the two calls makes the second empty token arrive on a new
		// connection rather than on the connected client.
		TouchSdk.logoutGoogleGame(host.front());
		GoogleApiClient.token = "";
		host.call("loginGoogleGame");
		assertEquals(Arrays.asList(END, END), host.newMessages());
	}

	/** The player backs out of the resolution screen: the game screen tells that the sign-in failed. */
	@Test
	public void cancelledResolutionShowsSignInFailed() throws Exception {
		host = UnityHost.launch();
		GoogleApiClient.failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, true);
		UnityCallAndroid.loginGoogleGame();
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are popped in order. The first pair yields the intent that opens
		// GoogleGameResolveErrorActivity, built here as a live activity. The second pair yields
		// the resolution it starts, and the cancelled result is delivered back for it.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.getNextStartedActivityForResult();
		Activity resolve = Robolectric.buildActivity(GoogleGameResolveErrorActivity.class, app.getNextStartedActivity()).setup().get();
		app.getNextStartedActivityForResult();
		shadowOf(resolve).receiveResult(app.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		host.settle();
		assertEquals(Arrays.asList(END), host.newMessages());
		// Besides the END message, the sign-in-failed dialog stands on the front game screen.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.google_game_sign_in_failed), shownOn(host.front()));
	}

	/** The message of the dialog showing, which must stand on this activity. */
	private static String shownOn(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's context wraps the activity, so the comparison uses its base context.
		assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void callsBeforeInitAnswerAtOnce() throws Exception {
		// With the statics reset there is no initialized SDK. The call posts END to
		// UnityPlayer.messages at once; index 2 of each entry holds the message text. A null
		// activity reads as not connected and gives a null friend list.
		UnityHost.restoreStatics();
		UnityCallAndroid.loginGoogleGame();
		assertEquals(END, UnityPlayer.messages.get(0)[2]);
		assertFalse(TouchSdk.isGoogleGameConnected(null));
		assertNull(friendList(null));
	}
}
