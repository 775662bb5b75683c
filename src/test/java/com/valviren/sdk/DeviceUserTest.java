/*
 * Robolectric tests that observe remote log upload, crash reports and the device user record only
 * through the requests the host's GameServer captured. sent lists the JSON data of one action's
 * requests. advance moves the main looper's clock and settles the host so timed work runs. One
 * test swaps the default uncaught-exception handler and keeps the previous one in before. shutdown
 * stops the host first and then puts that handler back, so other tests get the original.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote logging, the crash report and the device user. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUserTest {
	private UnityHost host;
	/**
	 * Set only by a test that replaces the default handler. A non-null value tells shutdown to
	 * restore it.
	 */
	private Thread.UncaughtExceptionHandler before;

	@After
	public void shutdown() {
		if (host != null) {
			host.shutdown();
		}
		if (before != null) {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** The data of each request with this action, in order. */
	private List<JsonObject> sent(String action) {
		// Built fresh on each call, so the list covers everything sent since launch, not only what
		// was sent since the last call.
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (GameServer.Request request : host.server.requests(action)) {
			out.add(request.data);
		}
		return out;
	}

	/**
	 * Runs every main-looper task due within the given seconds, then settles the host so the
	 * requests those tasks start complete.
	 */
	private void advance(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle();
	}

	@Test
	public void remoteLoggingUploadsWhileOn() throws Exception {
		host = UnityHost.launch();
		assertEquals(0, sent("logcat_log").size());
		TouchSdk.startRemoteLogging(host.front());
		host.settle();
		// Starting remote logging and waiting one second yields two logcat_log uploads. After the
		// stop, ten more seconds add none.
		advance(1);
		assertEquals(2, sent("logcat_log").size());
		TouchSdk.stopRemoteLogging(host.front());
		advance(10);
		assertEquals(2, sent("logcat_log").size());

		// With is_remote_logging_enable set in the server config, a relaunch starts logging
		// without any call and adds one upload.
		host.server.config().addProperty("is_remote_logging_enable", "true");
		host.relaunch();
		assertEquals(3, sent("logcat_log").size());
	}

	@Test
	public void crashIsReportedWithTheSdkLogAndHandedOn() throws Exception {
		// Installs a handler that records what it gets, so the test can check that the SDK's crash
		// handler passes the same throwable on after reporting it.
		before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		host = UnityHost.launch();
		IllegalStateException crash = new IllegalStateException("boom");
		// join waits until the thread has died, so its uncaught exception has been handled before
		// the report is read.
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		thread.join();
		host.settle();

		assertEquals(1, handedOn.size());
		assertSame(crash, handedOn.get(0));
		JsonObject report = sent("exception_log").get(0);
		assertEquals("java.lang.IllegalStateException", report.get("name").getAsString());
		assertTrue(report.get("message").getAsString().contains("boom"));
		// The thread's name becomes the report tag. custom_log holds the SDK's own log, including
		// its init line.
		assertEquals(thread.getName(), report.get("tag").getAsString());
		assertTrue(report.get("custom_log").getAsString().contains("Init success"));
		assertTrue(report.has("log"));

		// The game's own report keeps its tag, name and message under their keys.
		TouchSdk.reportCrash("Game", "NullReferenceException", "at Player.Update()");
		host.settle();
		report = sent("exception_log").get(1);
		assertEquals("Game", report.get("tag").getAsString());
		assertEquals("NullReferenceException", report.get("name").getAsString());
		assertEquals("at Player.Update()", report.get("message").getAsString());
	}

	@Test
	public void deviceUserIsFilledFromFacebookAndGamesAndKept() throws Exception {
		host = UnityHost.launch();
		// Launch fetches the device user exactly once.
		assertEquals(1, sent("device_user_get").size());
		host.call("login");
		// The first update carries only what Facebook login filled in. The second update, after
		// the Google Games sign-in, holds both the Facebook and the Google fields.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		FacebookController.loginWithReadPermissions(host.front(), null);
		host.settle();
		assertEquals("Local User", sent("device_user_update").get(0).get("facebook_name").getAsString());
		host.call("loginGoogleGame");

		JsonObject update = sent("device_user_update").get(1);
		assertEquals("100000000000001", update.get("facebook_id").getAsString());
		assertEquals("male", update.get("facebook_gender").getAsString());
		assertEquals("local-player-1", update.get("google_id").getAsString());
		assertEquals("Local Player", update.get("google_name").getAsString());
		assertEquals("local.player@example.com", update.get("google_email").getAsString());
		// Even with device_user_get failing on relaunch, the earlier values come back, so they are
		// read from local storage at launch.
		host.server.failNext("device_user_get", "server_error");
		host.relaunch();
		assertEquals("local.user@example.com", TouchSdk.deviceUser.facebookEmail);
		assertEquals("local-player-1", TouchSdk.deviceUser.googleId);
	}

	@Test
	public void saveDuringAnUpdateSendsOnceMoreAndAFailedUpdateRetries() throws Exception {
		host = UnityHost.launch();
		// Three saves make two requests. The saves made while the first update is in flight are
		// merged into one more update that carries the latest value, "Second".
		TouchSdk.deviceUser.setGoogleName("First");
		TouchSdk.deviceUser.save();
		TouchSdk.deviceUser.setGoogleName("Second");
		TouchSdk.deviceUser.save();
		TouchSdk.deviceUser.save();
		host.settle();
		List<JsonObject> updates = sent("device_user_update");
		assertEquals(2, updates.size());
		assertEquals("Second", updates.get(1).get("google_name").getAsString());

		// A failed update leaves updating set. Sixty seconds of looper time bring a retry, which
		// clears it.
		host.server.failNext("device_user_update", "server_error");
		TouchSdk.deviceUser.save();
		host.settle();
		assertEquals(3, sent("device_user_update").size());
		assertTrue(TouchSdk.deviceUser.updating);
		advance(60);
		assertEquals(4, sent("device_user_update").size());
		assertFalse(TouchSdk.deviceUser.updating);
	}

	@Test
	public void fetchedAccountsNeverOverwriteLocalValues() throws Exception {
		host = UnityHost.launch();
		TouchSdk.deviceUser.setFacebookName("Server Name");
		TouchSdk.deviceUser.setGoogleId("server-google");
		TouchSdk.deviceUser.save();
		host.settle();
		// Replaces the stored record with one that holds only facebook_name. After relaunch the
		// local name wins over the server's, the server fills in googleId, which the local record
		// lacks, and facebookId stays null because neither side has it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("deviceUser", "{\"facebook_name\":\"Local Name\"}").commit();

		host.relaunch();
		assertEquals("Local Name", TouchSdk.deviceUser.facebookName);
		assertEquals("server-google", TouchSdk.deviceUser.googleId);
		assertNull(TouchSdk.deviceUser.facebookId);
	}
}
