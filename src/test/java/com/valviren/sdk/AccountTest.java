package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, logout and set user, bind network user, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private UnityHost host;

	@Before
	public void launch() throws Exception {
		// A fresh host for each test, shut down after it, so stored tokens and server records
		// never carry over.
		host = UnityHost.launch();
	}

	@After
	public void shutdown() {
		host.shutdown();
	}

	/** A new device registers; Unity gets "login" with the user, the device id and the versions; the user config follows. */
	@Test
	public void newDeviceRegisters() throws Exception {
		JSONObject data = login();
		JSONObject user = data.getJSONObject("touchUser");
		assertEquals(1, host.server.requests("user_register").size());
		// A new device has no stored token, so it registers and never tries user_login.
		assertTrue(host.server.requests("user_login").isEmpty());
		assertEquals(TouchSdk.deviceId, data.getString("deviceId"));
		assertEquals(1, data.getInt("versionCode"));
		assertEquals("1.0", data.getString("versionName"));
		// The token is kept under "userToken" in default shared preferences, which is what the
		// next launch logs in with.
		assertEquals(user.getString("token"), prefs().getString("userToken", ""));
		assertEquals(user.getString("token"), host.server.requests("config_user_get").get(0).params.get("token"));
		assertTrue(TouchSdk.isUserConfigFetch);
	}

	/** A stored token logs in with user_login at the next launch. */
	@Test
	public void storedTokenLogsIn() throws Exception {
		JSONObject first = login().getJSONObject("touchUser");
		host.relaunch();
		assertEquals(first.getString("uid"), login().getJSONObject("touchUser").getString("uid"));
		// The stored token is sent as the "value" field of user_login.
		assertEquals(first.getString("token"), host.server.requests("user_login").get(0).data.get("value").getAsString());
		assertEquals(1, host.server.requests("user_register").size());
	}

	/** user_login_1 (unknown token) and user_login_2 register a new user. */
	@Test
	public void refusedLoginRegistersAfresh() throws Exception {
		// Seeds a token the server does not know, so the first login is refused and registers
		// afresh.
		prefs().edit().putString("userToken", "forgotten").commit();
		String first = login().getJSONObject("touchUser").getString("uid");
		assertEquals(1, host.server.requests("user_register").size());
		host.call("logout");
		// failNext makes only the next request of the action fail, here with code user_login_2.
		host.server.failNext("user_login", "user_login_2");
		assertNotEquals(first, login().getJSONObject("touchUser").getString("uid"));
		assertEquals(2, host.server.requests("user_register").size());
	}

	/** Another login failure shows the retry dialog, whose button logs in again. */
	@Test
	public void otherLoginFailureShowsRetryDialog() throws Exception {
		String uid = login().getJSONObject("touchUser").getString("uid");
		host.call("logout");
		host.server.failNext("user_login", "server_busy");
		host.call("login");
		// Nothing reaches Unity until the retry succeeds.
		assertTrue(host.newMessages().isEmpty());
		assertTrue(host.screen().contains("Could not connect to the server"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		// The retry logs in with the same stored token, so it gets the same user.
		assertEquals(uid, new JSONObject(new JSONObject(host.newMessages().get(0)).getString("data"))
				.getJSONObject("touchUser").getString("uid"));
	}

	/** Login while logged in throws. */
	@Test
	public void loginWhileLoggedInThrows() throws Exception {
		login();
		try {
			host.call("login");
			fail();
		} catch (InvocationTargetException e) {
			// host.call surfaces the exception wrapped, so the message is read from its cause.
			assertEquals("Already loggedIn", e.getCause().getMessage());
		}
	}

	/** Logout clears the session, so the offer wall is refused. */
	@Test
	public void logoutClearsSession() throws Exception {
		login();
		host.call("logout");
		assertFalse(TouchSdk.isLoggedIn);
		assertNull(TouchSdk.getCurrentUser());
		host.call("showOfferWall");
		assertTrue(host.screen().contains("Could not connect to the server"));
	}

	/** A user config retry queued before logout does not run after it. */
	@Test
	public void logoutCancelsThePendingUserConfigRetry() throws Exception {
		host.server.failNext("config_user_get", "server_error");
		login();
		host.call("logout");
		// malformedUserConfigIsRetried shows a retry runs within one second. Two seconds of looper
		// time would run a queued one, so a single request proves it was dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		host.settle();
		assertEquals(1, host.server.requests("config_user_get").size());
	}

	/** A user config answer that arrives after logout is dropped: the SDK stays logged out and can log in again. */
	@Test
	public void logoutDropsTheUserConfigAnswerInFlight() throws Exception {
		// Called without host.call and polled in 10 ms steps, up to 500 times (5 s), so logout
		// lands right after login while the user config answer is still pending.
		UnityCallAndroid.login();
		for (int i = 0; i < 500 && !TouchSdk.isLoggedIn; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		host.call("logout");
		assertFalse(TouchSdk.isLoggedIn);
		assertFalse(TouchSdk.isUserConfigFetch);
		login();
		assertTrue(TouchSdk.isUserConfigFetch);
	}

	/** A user config with a non-numeric purchase count is retried, and the next answer is taken. */
	@Test
	public void malformedUserConfigIsRetried() throws Exception {
		JsonObject config = new JsonObject();
		// An empty string is not numeric, so this answer is refused.
		config.addProperty("user_purchase_count", "");
		config.addProperty("is_banned", "false");
		host.server.answerNext("config_user_get", config);
		login();
		// The flag stays false until an answer parses.
		assertFalse(TouchSdk.isUserConfigFetch);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		host.settle();
		assertEquals(2, host.server.requests("config_user_get").size());
		assertTrue(TouchSdk.isUserConfigFetch);
	}

	/** A registration or login that fails while the game's screen is finishing ends, so the next login runs. */
	@Test
	public void failureWhileFinishingEndsTheLogin() throws Exception {
		// The game's screen is finishing before either failure arrives.
		host.front().finish();
		host.server.failNext("user_register", "server_busy");
		host.call("login");
		assertTrue(host.newMessages().isEmpty());
		String uid = login().getJSONObject("touchUser").getString("uid");
		host.call("logout");
		host.server.failNext("user_login", "server_busy");
		host.call("login");
		assertFalse(TouchSdk.isLoggedIn);
		// No retry dialog opens over a finishing screen, and the login ends logged out.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(uid, login().getJSONObject("touchUser").getString("uid"));
	}

	/** setUserAndLogout answers Unity and stores the given user's token for the next login. */
	@Test
	public void setUserAndLogoutStoresTokenForNextLogin() throws Exception {
		JSONObject first = login().getJSONObject("touchUser");
		host.call("logout");
		// With the token gone the next login registers a second user, so setUserAndLogout has
		// another user to switch from.
		prefs().edit().remove("userToken").commit();
		login();
		// Arguments in order: uid, name, token, access token, then an empty last one.
		host.call("setUserAndLogout " + first.getString("uid") + " " + first.getString("name") + " "
				+ first.getString("token") + " " + first.getString("accessToken") + " \"\"");
		JSONObject answer = new JSONObject(host.newMessages().get(0));
		assertEquals("setUserAndLogout", answer.getString("callbackType"));
		assertEquals(first.getString("uid"), new JSONObject(answer.getString("data")).getJSONObject("touchUser").getString("uid"));
		assertFalse(TouchSdk.isLoggedIn);
		assertEquals(first.getString("uid"), login().getJSONObject("touchUser").getString("uid"));
	}

	/** bindNetworkUser posts user_bind and sets the user's Google id; a refusal answers -1. */
	@Test
	public void bindNetworkUser() throws Exception {
		login();
		host.call("bindNetworkUser google p1 Player \"\" gtoken");
		GameServer.Request bind = host.server.requests("user_bind").get(0);
		assertEquals("google", bind.data.get("network").getAsString());
		assertEquals("gtoken", bind.data.get("token").getAsString());
		assertEquals("gtoken", TouchSdk.getCurrentUser().getGoogleId());
		JSONObject answer = new JSONObject(host.newMessages().get(0));
		assertEquals(0, answer.getInt("code"));
		assertEquals("gtoken", new JSONObject(answer.getString("data")).getJSONObject("touchUser").getString("googleId"));
		host.server.failNext("user_bind", "user_bind_1");
		host.call("bindNetworkUser google p1 Player \"\" gtoken");
		// A refusal answers code -1 with empty data.
		assertEquals("{\"callbackType\":\"bindNetworkUser\",\"code\":-1,\"data\":\"\"}", host.newMessages().get(0));
	}

	/** Unity's login call; returns the data of the "login" answer. */
	private JSONObject login() throws Exception {
		host.call("login");
		List<String> messages = host.newMessages();
		// The "login" answer is the last message, so earlier messages are skipped.
		JSONObject answer = new JSONObject(messages.get(messages.size() - 1));
		assertEquals("login", answer.getString("callbackType"));
		return new JSONObject(answer.getString("data"));
	}


	private static SharedPreferences prefs() {
		// The same default preferences the SDK reads, so tests can seed or clear "userToken".
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
