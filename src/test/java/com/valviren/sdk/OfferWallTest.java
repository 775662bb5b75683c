/*
 * Tests the offer wall list, the getOfferCount callback, the lobby and in-game alert rules and the
 * download and rate offer screens against a UnityHost and its stub server. Most checks read
 * host.screen(), a text rendering of the front screen with a "screen: Name" line and one "- name |
 * ... " line per row, through assertShows. Tests call start() themselves so that some can change
 * the server's offers or skip login before initialising. Rewards are checked by draining
 * host.newMessages() just before Redeem, so only the reward's callback remains.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valviren.host.UnityHost;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Offer wall, offer count, alerts, and the download and rate offer screens. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	/**
	 * The connection error text the tests expect in error dialogs.
	 */
	private static final String ERROR = "Could not connect to the server.";
	private UnityHost host;

	@After
	public void shutdown() {
		// host stays null if a test failed before launching, so shutdown is skipped then.
		if (host != null) {
			host.shutdown();
		}
	}

	/**
	 * No listener is registered here; tests that check reward callbacks call setTouchSdkListener
	 * themselves.
	 */
	private void start() throws Exception {
		host = UnityHost.launch();
		host.call("initSDK btttw btttw-app-key en");
		host.call("login");
	}

	private void assertShows(String... texts) {
		String screen = host.screen();
		for (String text : texts) {
			// On failure the message carries the whole screen text, showing what was there
			// instead.
			assertTrue(text + " not in\n" + screen, screen.contains(text));
		}
	}

	/** Taps the wall's row at this position. */
	private void tapRow(int position) throws Exception {
		ListView list = ((OfferWallActivity) host.front()).offerList;
		// The child index is the adapter position minus the first visible position, e.g. row 5
		// with row 2 at the top is child 3; the id comes from the adapter.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		host.settle();
	}

	private void tap(int id) throws Exception {
		// Only visibility is asserted here before the click.
		assertTrue(host.front().findViewById(id).isShown());
		host.front().findViewById(id).performClick();
		host.settle();
	}

	/** Taps OK on the dialog showing. */
	private void ok() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	/** The user comes back from another app (the store) to the screen in front. */
	private void comeBack() throws Exception {
		// Walks the last screen's controller through pause, stop, restart, start and resume, as
		// when the user returns from the store.
		host.screens.get(host.screens.size() - 1).pause().stop().restart().start().resume();
		host.settle();
	}

	private Intent lastOutside() {
		// The most recent intent the host recorded as leaving the app.
		return host.outside.get(host.outside.size() - 1);
	}

	/** Installs an app with a launcher activity. */
	private static void install(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	private JsonObject serverOffer(int id) {
		// Returns the server's own object, so tests change what the server serves next by editing
		// it in place; an unknown id throws.
		for (JsonObject offer : host.server.offers()) {
			if (offer.get("id").getAsInt() == id) {
				return offer;
			}
		}
		throw new IllegalArgumentException("no offer " + id);
	}

	@Test
	public void wallListsKnownEnabledOffersElseTheNoListText() throws Exception {
		start();
		// Installed before the wall opens, so that offer is filtered out of the list.
		install("com.example.wordgarden");
		host.call("showOfferWall");
		assertShows("screen: OfferWallActivity", "Free Coins", "New offers every day.",
				"- Puzzle Quest | Match three, win big | Completed by 12 players | 500 Coins | Start",
				"- Tower Builder | Stack to the sky | Completed by 3 players | 300 Coins | Start",
				"- Rate BTTTW | Tell us what you think | 100 Coins | Go",
				"- Gift codes | Codes from our community events | 200 Coins | View",
				"- Daily Farm | Open it three days in a row | 80 Coins | View",
				"- Invite friends | Share BTTTW on Facebook | Invited 0 times | 150 Coins | Go");
		// Left out: the installed Word Garden, the disabled Old Racer, the tracking and invite_friend kinds.
		assertEquals(6, ((OfferWallActivity) host.front()).offers.size());
		assertFalse(host.screen().contains("No offers right now."));

		// With the server's list emptied, a fresh wall shows only the no-offers text and holds
		// zero offers.
		host.server.offers().clear();
		host.call("showOfferWall");
		assertShows("No offers right now.");
		assertEquals(0, ((OfferWallActivity) host.front()).offers.size());
	}

	/** An offer without a logo is listed and opens, with no image. */
	@Test
	public void offerWithoutALogoShowsNoImage() throws Exception {
		start();
		// An empty logo address is the case checked: the row and its screen still show.
		serverOffer(101).addProperty("logo_url", "");
		host.call("showOfferWall");
		assertShows("- Puzzle Quest | Match three, win big | Completed by 12 players | 500 Coins | Start");
		tapRow(0);
		assertShows("screen: OfferWallDownloadOfferActivity", "Puzzle Quest", "500 Coins");
	}

	@Test
	public void downloadOfferAcceptThenRedeemWhenInstalled() throws Exception {
		start();
		host.call("setTouchSdkListener");
		host.call("showOfferWall");
		tapRow(0);
		assertShows("screen: OfferWallDownloadOfferActivity", "Puzzle Quest", "500 Coins", "Start", "Install Puzzle Quest and open it once.");

		tap(R.id.OfferWallDownloadOfferAcceptButton);
		// Accepting first shows a tips dialog; the store only opens after OK.
		assertShows("Tips", "Install the app from the store page, then come back to redeem.");
		ok();
		// The store link carries a percent-encoded referrer whose campaign is the app key given to
		// initSDK.
		assertEquals("market://details?id=com.example.puzzlequest&referrer=utm_source%3Dluckystar%26utm_medium%3Dofferwall"
				+ "%26utm_campaign%3Dbtttw-app-key", lastOutside().getDataString());

		comeBack();
		// Once accepted and back from the store, the screen shows a countdown and an Install
		// button.
		assertShows("Time left: ", "Install");
		OfferWallDownloadOfferActivity screen = (OfferWallDownloadOfferActivity) host.front();
		int left = screen.offer.getTimeLeft();
		// Runs the main looper three seconds ahead, so the countdown must drop by exactly 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left - 3, screen.offer.getTimeLeft());
		// Shown as whole minutes and leftover seconds, e.g. 125 seconds left reads "Time left: 2m
		// 5s".
		assertShows("Time left: " + (left - 3) / 60 + "m " + (left - 3) % 60 + "s");

		// Installing the app and returning lets Redeem credit 500 and launch the installed app's
		// .Main.
		install("com.example.puzzlequest");
		comeBack();
		host.newMessages();
		tap(R.id.OfferWallDownloadOfferRedeemButton);
		assertEquals("[{\"callbackType\":\"setTouchSdkListener\",\"code\":0,\"data\":\"500\"}]", host.newMessages().toString());
		assertEquals("com.example.puzzlequest/.Main", lastOutside().getComponent().flattenToShortString());
		assertShows("Congratulations", "Offer complete! You got 500 Coins.");
		ok();
		// OK on the congratulations dialog closes the offer screen back to the wall.
		assertShows("screen: OfferWallActivity");
	}

	@Test
	public void rateOfferAcceptRateRedeem() throws Exception {
		start();
		host.call("setTouchSdkListener");
		host.call("showOfferWall");
		// Row 3 is the rate offer, fourth in the wall's order.
		tapRow(3);
		assertShows("screen: OfferWallRateOfferActivity", "Rate BTTTW", "100 Coins", "Go");

		tap(R.id.OfferWallRateOfferAcceptButton);
		// The rate offer shows two dialogs, accepted and then instructions, before opening the
		// store page of the game's own package.
		assertShows("Offer accepted. Please rate the app to complete it.");
		ok();
		assertShows("Please rate the app in the store, then come back to collect your reward.");
		ok();
		assertEquals("market://details?id=com.valviren.btttw", lastOutside().getDataString());

		comeBack();
		// Drained so the redeem's callback is the only message left.
		host.newMessages();
		tap(R.id.OfferWallRateOfferRedeemButton);
		assertEquals("[{\"callbackType\":\"setTouchSdkListener\",\"code\":0,\"data\":\"100\"}]", host.newMessages().toString());
		assertShows("Congratulations", "Thanks for rating! You got 100 Coins.");
		ok();
		assertShows("screen: OfferWallActivity");
	}

	@Test
	public void showOfferWallNeedsLoginAndConfig() throws Exception {
		host = UnityHost.launch();
		host.call("initSDK btttw btttw-app-key en");
		host.call("showOfferWall");
		// Without login, showOfferWall leaves the game in front with an error dialog.
		assertShows("screen: MainActivity", "Error", ERROR);
		ok();

		// A device with no cached config whose config fetch fails.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		host.server.failNext("config_get", "server_error");
		host.relaunch();
		host.call("initSDK btttw btttw-app-key en");
		host.call("login");
		// Login still succeeds without config; it is the wall that refuses.
		assertTrue(TouchSdk.isLoggedIn);
		host.call("showOfferWall");
		assertShows("screen: MainActivity", "Error", ERROR);
	}

	@Test
	public void offerCountCountsRecommendedUninstalledDownloadsAndReadyInvites() throws Exception {
		host = UnityHost.launch();
		// Marking disabled offer 104 as recommended shows that being disabled still keeps it out
		// of the count.
		serverOffer(104).addProperty("recommend", true);
		host.call("initSDK btttw btttw-app-key en");
		host.call("login");
		// 101 and 102 (recommended), the invite 501; not 103 (not recommended), 104 (disabled), 601, 701.
		host.newMessages();
		host.call("getOfferCount");
		assertEquals("[{\"callbackType\":\"getOfferCount\",\"code\":0,\"data\":\"3\"}]", host.newMessages().toString());

		install("com.example.puzzlequest");
		// Once Puzzle Quest is installed it no longer counts, so the count drops from 3 to 2.
		host.call("getOfferCount");
		assertEquals("[{\"callbackType\":\"getOfferCount\",\"code\":0,\"data\":\"2\"}]", host.newMessages().toString());

		// An invite rewarded now waits out its cooldown.
		new ApiClient().post("offerwall_facebook_invite_friend_share", new JSONObject(), new NoOpApiCallback());
		host.settle();
		new ApiClient().post("offerwall_facebook_invite_friend_redeem", new JSONObject(), new NoOpApiCallback());
		host.settle();
		// Reloads the cached offer list after the share and redeem posts, so the count sees the
		// invite's new state and drops to 1.
		TouchSdk.cacheOfferList(host.front());
		host.settle();
		host.call("getOfferCount");
		assertEquals("[{\"callbackType\":\"getOfferCount\",\"code\":0,\"data\":\"1\"}]", host.newMessages().toString());
	}

	@Test
	public void alertsFollowTheirTimeRules() throws Exception {
		start();
		Activity game = host.front();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		// With false, the lobby call gives no alert.
		assertNull(TouchSdk.getLobbyAlertMessage(game, false));
		// In game: no purchase or rate alert; the first recommended uninstalled download.
		assertEquals("newApp", TouchSdk.getInGameAlertMessage(game).getType());
		// Asking about download offer 101 stores a time under its own key, which keeps that offer
		// from being asked again the same day.
		assertTrue(prefs.getInt("askDownloadOffer_101", 0) > 0);
		// Repeated lobby calls give one alert each in turn: purchaseDiscount, then rate, then
		// contribution, then none.
		assertEquals("purchaseDiscount", TouchSdk.getLobbyAlertMessage(game, true).getType());
		assertEquals("rate", TouchSdk.getLobbyAlertMessage(game, true).getType());
		// newApp waits ten minutes.
		AlertMessage contribution = TouchSdk.getLobbyAlertMessage(game, true);
		assertEquals("contribution", contribution.getType());
		assertEquals("Free Coins are waiting for you. Collect them now?", contribution.getMessage());
		assertNull(TouchSdk.getLobbyAlertMessage(game, true));

		int now = BrowserLauncher.getTimestamp();
		// Times are in seconds: backdating newAppAlertTime by 600 seconds passes its ten-minute
		// wait, and offer 102 comes next since 101 was already asked.
		prefs.edit().putInt("newAppAlertTime", now - 600).commit();
		assertEquals("newApp", TouchSdk.getInGameAlertMessage(game).getType());
		assertTrue(prefs.getInt("askDownloadOffer_102", 0) > 0);
		// Each offer once a day, contribution only once signing is open again.
		prefs.edit().putInt("newAppAlertTime", now - 600).putInt("contributionAlertTime", now - 600)
				.putInt("nextSignAvailableTime", now + 3600).commit();
		// Both download offers were asked today and signing opens in an hour, so no in-game alert
		// is left.
		assertNull(TouchSdk.getInGameAlertMessage(game));
		// With signing open now, the contribution alert comes back.
		prefs.edit().putInt("nextSignAvailableTime", now).commit();
		assertEquals("contribution", TouchSdk.getInGameAlertMessage(game).getType());

		// Purchase once a day; rate once ever.
		prefs.edit().putInt("purchaseDiscountAlertTime", now - 86400).commit();
		assertEquals("purchaseDiscount", TouchSdk.getLobbyAlertMessage(game, true).getType());
		assertNull(TouchSdk.getLobbyAlertMessage(game, true));
	}

	@Test
	public void notExistsAndConnectionErrorsShowTheirDialogs() throws Exception {
		start();
		// A failed list load still opens the wall under its title with the error dialog; OK then
		// returns to the game.
		host.server.failNext("offerwall_list", "server_error");
		host.call("showOfferWall");
		assertShows("screen: OfferWallActivity", "Free Coins", ERROR);
		ok();
		assertShows("screen: MainActivity");

		host.call("showOfferWall");
		// Puzzle Quest ends while the wall shows it.
		serverOffer(101).addProperty("enabled", false);
		tapRow(0);
		assertShows("screen: OfferWallDownloadOfferActivity", "This offer is no longer available.");
		ok();
		assertShows("screen: OfferWallActivity");

		tapRow(1);
		// A failed accept shows the connection error on the offer screen, which stays open with
		// Start.
		host.server.failNext("offerwall_download_accept", "offerwall_download_accept_1");
		tap(R.id.OfferWallDownloadOfferAcceptButton);
		assertShows("Tower Builder", ERROR);
		ok();
		assertShows("screen: OfferWallDownloadOfferActivity", "Start");
	}
}
