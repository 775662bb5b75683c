package com.valviren.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK start (config, device id, open count) and the language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private UnityHost host;

	@Before
	public void launch() throws Exception {
		// Every test starts launched, so one config_get has already been sent.
		host = UnityHost.launch();
	}

	@After
	public void shutdown() {
		host.shutdown();
	}

	/** The launcher starts the SDK; config_get carries the open count, its config is applied and cached, the parts start. */
	@Test
	public void launcherStartsSdk() throws Exception {
		GameServer.Request config = host.server.requests("config_get").get(0);
		// The first launch counts as open 1.
		assertEquals(1, config.data.get("open_count").getAsInt());
		assertEquals(TouchSdk.deviceId, config.params.get("deviceId"));
		assertTrue(TouchSdk.isConfigLoad);
		assertEquals("Coins", TouchSdk.getUnit());
		assertTrue(TouchSdk.isOfferWallEnable && TouchSdk.isFacebookEnable);
		assertEquals("Coins", new JSONObject(prefs().getString("config", "{}")).getString("unit_en"));
		assertTrue(TouchSdk.isGoogleBillingInit && TouchSdk.isGoogleGameInit && TouchSdk.isNotificationInit
				&& TouchSdk.isShareInit && TouchSdk.isHeartBeatInit && TouchSdk.isLoginInit);
		assertFalse(host.server.requests("heartbeat_beat").isEmpty());
	}

	/** The device id is kept across launches; the open count grows and is sent. */
	@Test
	public void relaunchKeepsDeviceIdAndCountsOpens() throws Exception {
		String deviceId = TouchSdk.deviceId;
		host.relaunch();
		assertEquals(deviceId, TouchSdk.deviceId);
		GameServer.Request config = host.server.requests("config_get").get(1);
		assertEquals(2, config.data.get("open_count").getAsInt());
		assertEquals(deviceId, config.params.get("deviceId"));
	}

	/** A failing config_get falls back to the cached config, and no retry follows. */
	@Test
	public void failingConfigFallsBackToCache() throws Exception {
		// Rewriting the cached unit shows the fallback really reads the cache.
		prefs().edit().putString("config", prefs().getString("config", "").replace("Coins", "Cached")).commit();
		host.server.failNext("config_get", "server_busy");
		host.relaunch();
		assertTrue(TouchSdk.isConfigLoad);
		assertEquals("Cached", TouchSdk.getUnit());
		// Two minutes pass with no retry: only the launch and relaunch fetches exist.
		pass(120000);
		assertEquals(2, host.server.requests("config_get").size());
	}

	/** Without a cache a failing config_get is retried after 1 s, then after 2 s. */
	@Test
	public void withoutCacheConfigRetriesWithGrowingDelay() throws Exception {
		prefs().edit().remove("config").commit();
		host.server.failNext("config_get", "server_busy");
		host.relaunch();
		// Set after the relaunch, so the first retry also fails and the second succeeds.
		host.server.failNext("config_get", "server_busy");
		assertFalse(TouchSdk.isConfigLoad);
		// 999 ms: no retry yet. At 1000 ms comes retry 1, then 2000 ms more for retry 2, 3000 ms
		// after the relaunch.
		pass(999);
		assertEquals(2, host.server.requests("config_get").size());
		pass(1);
		assertEquals(3, host.server.requests("config_get").size());
		pass(1999);
		assertEquals(3, host.server.requests("config_get").size());
		pass(1);
		assertEquals(4, host.server.requests("config_get").size());
		assertTrue(TouchSdk.isConfigLoad);
	}

	/** A config that lacks a key is not applied; a flag counts only for the text "true". */
	@Test
	public void configNeedsEveryKeyAndFlagsNeedTrue() throws Exception {
		String good = prefs().getString("config", "");
		// Renaming the key leaves the cached config without facebook_app_id.
		prefs().edit().putString("config", good.replace("\"facebook_app_id\"", "\"facebook_app\"")).commit();
		host.server.failNext("config_get", "server_busy");
		host.relaunch();
		assertFalse(TouchSdk.isConfigLoad);

		// "True" is not "true", so both flags read false while the config still loads.
		prefs().edit().putString("config", good.replace("\"true\"", "\"True\"")).commit();
		host.server.failNext("config_get", "server_busy");
		host.relaunch();
		assertTrue(TouchSdk.isConfigLoad);
		assertFalse(TouchSdk.isOfferWallEnable || TouchSdk.isFacebookEnable);
	}

	/** initSDK is answered; initSDK and setLang take only "zh" and "en", and the SDK's strings follow on an en-US device. */
	@Test
	public void languageTakesOnlyZhAndEn() throws Exception {
		host.call("initSDK btttw btttw-app-key zh");
		assertEquals("{\"callbackType\":\"initSdk\",\"code\":0,\"data\":\"\"}", host.newMessages().get(0));
		host.call("initSDK btttw btttw-app-key fr");
		// "fr" is refused and the earlier "zh" stays in force.
		assertTrue(errorDialog().contains("无法连接服务器"));
		host.call("initSDK btttw btttw-app-key en");
		assertTrue(errorDialog().contains("Could not connect to the server"));
		host.call("setLang ja");
		// "ja" is refused, so English stays.
		assertTrue(errorDialog().contains("Could not connect to the server"));
		host.call("setLang zh");
		assertTrue(errorDialog().contains("无法连接服务器"));
	}

	/** The offer wall before login shows the SDK's connection error. */
	private String errorDialog() throws Exception {
		host.call("showOfferWall");
		return host.screen();
	}

	private void pass(long millis) throws Exception {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Runs the requests the timers started during the idle time.
		host.settle();
	}


	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
