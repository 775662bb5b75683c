/*
 * Robolectric tests that start the Unity host against the local game server and check, through the
 * requests that server records, how the SDK reports install referrers and sends heartbeats.
 * Referrers come from the install broadcast, a deep link and a Facebook deferred link, and each is
 * expected as a referrer_log request. Heartbeat timing is driven by idling the main looper for
 * whole seconds, then settling the host. Each test starts its own host, except the pre-init case,
 * which sends the broadcast first, and the after-hook shuts down whichever host was started.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.applinks.AppLinkData;
import com.valviren.btttw.MainActivity;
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

/** The referrer and the heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	private UnityHost host;

	@After
	public void shutdown() {
		// JUnit makes a new instance for each test, so host is still null when a test fails before
		// UnityHost.launch, and shutdown is skipped then.
		if (host != null) {
			host.shutdown();
		}
	}

	/** The given data value of each request with this action, in order. */
	private List<String> sent(String action, String key) {
		List<String> out = new ArrayList<String>();
		for (GameServer.Request request : host.server.requests(action)) {
			// A request without the key adds a null entry, so the list size still counts every
			// request with the action.
			out.add(request.data.has(key) ? request.data.get(key).getAsString() : null);
		}
		return out;
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void referrerBroadcast(String referrer) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		// Idling runs the receiver's work that is queued on the main looper before the test reads
		// preferences or requests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void advance(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle();
	}

	@Test
	public void referrerFromInstallDeepLinkAndDeferredLinkIsReported() throws Exception {
		host = UnityHost.launch();
		// %3D is the URL-encoded "=", and the expected list at the end shows that the SDK reports
		// it decoded as "utm_source=ads".
		referrerBroadcast("utm_source%3Dads");
		host.settle();
		host.front().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("com.valviren.btttw://open?referrer=mail")));
		host.settle();
		assertEquals(MainActivity.class, host.front().getClass());
		AppLinkData.deferredLink = Uri.parse("https://fb.me/btttw?referrer=facebook");
		host.call("login");

		assertEquals(Arrays.asList("utm_source=ads", "mail", "facebook"), sent("referrer_log", "referrer"));
		// Once reported, the stored referrer is left as an empty string rather than removed.
		assertEquals("", prefs().getString("referrer", null));
	}

	@Test
	public void referrerBeforeInitIsKeptUntilInitAndReportedOnce() throws Exception {
		TouchSdk.isInit = false; // the receiver runs before the game has started the SDK
		referrerBroadcast("utm_source%3Dads");
		assertEquals("utm_source=ads", prefs().getString("referrer", null));

		host = UnityHost.launch();
		// The second start must not send the stored referrer again, so exactly one referrer_log is
		// expected.
		host.relaunch();

		assertEquals(Arrays.asList("utm_source=ads"), sent("referrer_log", "referrer"));
	}

	@Test
	public void emptyOrMissingReferrerStoresNothing() throws Exception {
		host = UnityHost.launch();
		referrerBroadcast("");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		host.front().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("com.valviren.btttw://open")));
		host.settle();

		assertFalse(prefs().contains("referrer"));
		assertEquals(0, sent("referrer_log", "referrer").size());
	}

	@Test
	public void heartbeatBeatsEveryMinuteWithTheSessionId() throws Exception {
		host = UnityHost.launch();
		// The first beat goes at launch with an empty session id. At 59 s there is still one beat,
		// at 60 s a second, and at 120 s a third. The second and third carry the same non-empty
		// id, which equals Heartbeat.sessionId.
		assertEquals(Arrays.asList(""), sent("heartbeat_beat", "session_id"));
		advance(59);
		assertEquals(1, sent("heartbeat_beat", "session_id").size());
		advance(1);
		advance(60);

		List<String> beats = sent("heartbeat_beat", "session_id");
		assertEquals(3, beats.size());
		assertFalse(beats.get(1).isEmpty());
		assertEquals(beats.get(1), beats.get(2));
		assertEquals(beats.get(1), Heartbeat.sessionId);
	}

	@Test
	public void pauseStopsTheHeartbeatAndResumeRestartsIt() throws Exception {
		host = UnityHost.launch();
		host.screens.get(0).pause();
		// While paused, 180 s (three intervals) pass with no beat beyond the one sent at launch.
		advance(180);
		assertEquals(1, sent("heartbeat_beat", "session_id").size());

		host.screens.get(0).resume();
		host.settle();
		// Resuming sends a beat at once, before any interval has passed.
		assertEquals(2, sent("heartbeat_beat", "session_id").size());
		advance(60);
		assertEquals(3, sent("heartbeat_beat", "session_id").size());
	}
}
