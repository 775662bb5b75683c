/*
 * Tests small Unity and TouchSdk calls: the support mail chooser and its fallback text, the store
 * page call, toasts, debug logging and the device id. Each test launches its own host and checks
 * the intents that left the app through host.outside.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.valviren.host.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
	private UnityHost host;

	@After
	public void tearDown() {
		if (host != null) {
			host.shutdown();
		}
	}

	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void contactCsOpensAMailChooserWithTheFilledTitleAndBody() throws Exception {
		host = UnityHost.launch();
		host.call("contactCs");
		// Before login the user id line is present but empty.
		Intent beforeLogin = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(beforeLogin.getStringExtra(Intent.EXTRA_TEXT).contains("\nUser ID: \n"));
		host.call("login");
		// The first message after login carries its payload as a JSON string in data, so it is
		// parsed twice to reach deviceId and touchUser.uid.
		JSONObject login = new JSONObject(new JSONObject(host.newMessages().get(0)).getString("data"));
		host.call("contactCs");
		assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
		Intent mail = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@vendor.example", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[btttw] Support request "));
		// The body lists package, version code, version, device id, OS release, device model and
		// maker, user id, then the prompt, each on its own line.
		assertEquals("Package: com.valviren.btttw\nVersion code: 1\nVersion: 1.0\nDevice ID: " + login.getString("deviceId")
				+ "\nOS: " + android.os.Build.VERSION.RELEASE + " (35)\nDevice: " + android.os.Build.MODEL + " ("
				+ android.os.Build.MANUFACTURER + ")\nUser ID: " + login.getJSONObject("touchUser").getString("uid")
				+ "\n\nPlease describe your problem below:\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactCsWithoutAMailAppShowsTheAddress() throws Exception {
		host = UnityHost.launch();
		host.call("login");
		// With activity checking on, starting an intent no installed app handles fails, so no mail
		// app is found.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.call("contactCs");
		// Nothing leaves the app; the address is shown in the game's text instead.
		assertTrue(host.outside.isEmpty());
		assertTrue(host.screen(), host.screen().contains("No email app found. Please write to support@vendor.example."));
	}

	@Test
	public void openAppStoreOpensTheStorePageOfThePackage() throws Exception {
		host = UnityHost.launch();
		host.call("openAppStore com.example.game");
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals("market://details?id=com.example.game", lastOutside().getDataString());
	}

	@Test
	public void toastDebugModeDeviceIdAndLog() throws Exception {
		host = UnityHost.launch();
		Activity game = host.front();
		TouchSdk.showToast(game, "first");
		Toast first = TouchSdk.toast;
		TouchSdk.showToast(game, "second");
		// Only one toast is kept: showing a second cancels the one held in TouchSdk.toast.
		assertTrue(shadowOf(first).isCancelled());
		assertEquals("second", ShadowToast.getTextOfLatestToast());

		// The log keeps every line; only debug mode also writes it to logcat.
		TouchSdk.setDebugMode(false);
		TouchSdk.addLog("GameTag", "quiet line");
		TouchSdk.setDebugMode(true);
		TouchSdk.addLog("GameTag", "loud line");
		// Only the line written in debug mode reached logcat.
		assertEquals(1, ShadowLog.getLogsForTag("GameTag").size());
		assertEquals("loud line", ShadowLog.getLogsForTag("GameTag").get(0).msg);
		String log = Log.getAllLog();
		// Log.getAllLog() keeps both lines as tag, tab, message and newline.
		assertTrue(log.contains("GameTag\tquiet line\n") && log.contains("GameTag\tloud line\n"));

		// The device id is the stored one, and the one the server is sent.
		String id = TouchSdk.getDeviceId(game);
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(game).getString("deviceId", ""));
		// The stored id is also sent in the deviceId parameter of the first request the server
		// saw.
		assertEquals(id, host.server.requests().get(0).params.get("deviceId"));
	}
}
