/*
 * Drives the gift-code, retention and Facebook-invite offer screens through a launched UnityHost
 * and its stub server. Each test opens an offer from the wall, types or taps, and then checks the
 * alert dialog text and the reward callbacks the host received. Every helper that acts on the UI
 * ends with host.settle(), so the next assertion sees the screen after pending work has run.
 * Server failures are set up with host.server.failNext before the action that sends the failing
 * request.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The code-redeem, retention and Facebook invite offer screens, opened from the offer wall as a player does. */
@RunWith(RobolectricTestRunner.class)
public class OfferScreensTest {
	/**
	 * One host per test, created in start() and shut down in stop(); every helper reads the front
	 * activity, the server and the messages from it.
	 */
	private UnityHost host;

	@Before
	public void start() throws Exception {
		host = UnityHost.launch();
		host.call("initSDK btttw btttw-app-key en");
		host.call("login");
		// Registering the listener is what makes rewards arrive as setTouchSdkListener callbacks,
		// the shape that credited() builds.
		host.call("setTouchSdkListener");
		// Drops the messages produced by setup, so each test's newMessages() check sees only what
		// its own taps caused.
		host.newMessages();
	}

	@After
	public void stop() {
		host.shutdown();
	}

	@Test
	public void codeRedeemCreditsTheCodesPrize() throws Exception {
		open("Gift codes");
		type("BTTTW-GIFT-2");
		tap(R.id.OfferWallCodeRedeemOfferRedeemButton);
		// The dialog names the code's prize, 300 Coins, and the listener then gets exactly one
		// callback whose data is "300".
		assertEquals("Code redeemed! You got 300 Coins.", message());
		assertEquals(credited(300), host.newMessages());
	}

	@Test
	public void retentionDownloadThenOpenThenRedeem() throws Exception {
		open("Daily Farm");
		// tap() returns the intent the Download button started, which is the store page for the
		// offer's package.
		assertEquals("market://details?id=com.example.dailyfarm", tap(R.id.OfferWallRetentionOfferDownloadButton).getDataString());
		// Without this, no installed activity would handle the offer's link scheme, and the Open
		// step would have nothing to launch.
		install("com.example.dailyfarm", "dailyfarm");
		comeBack();
		Intent app = tap(R.id.OfferWallRetentionOfferOpenButton);
		// Data and target package are joined with a space so one assertion checks both: the bonus
		// link must go to the offer's own package.
		assertEquals("dailyfarm://bonus com.example.dailyfarm", app.getDataString() + " " + app.getPackage());
		comeBack();
		tap(R.id.OfferWallRetentionOfferRedeemButton);
		assertEquals("Offer complete! You got 80 Coins.", message());
		assertEquals(credited(80), host.newMessages());
		// Closes the congratulations dialog so open() finds the wall in front again.
		confirm();
		// Redeemed today: the offer is not available again until tomorrow.
		open("Daily Farm");
		assertEquals(text(R.string.alert_message_offer_not_exists), message());
	}

	@Test
	public void facebookInviteThenRedeem() throws Exception {
		open("Invite friends");
		tap(R.id.OfferWallFacebookInviteFriendOfferShareButton);
		// With the stub login left at its default, tapping Share sends the share request.
		assertTrue(actions().contains("offerwall_facebook_invite_friend_share"));
		tap(R.id.OfferWallFacebookInviteFriendOfferRedeemButton);
		assertEquals("Thanks for inviting your friends! You got 150 Coins.", message());
		assertEquals(credited(150), host.newMessages());
	}

	@Test
	public void cancelledFacebookLoginInvitesNobody() throws Exception {
		open("Invite friends");
		// The stub Facebook login is made to report a cancel, so the share step never gets a
		// logged-in session.
		LoginManager.outcome = FacebookSdk.CANCEL;
		tap(R.id.OfferWallFacebookInviteFriendOfferShareButton);
		assertFalse(actions().contains("offerwall_facebook_invite_friend_share"));
		// No share request is recorded; the invite screen's get action is expected exactly twice
		// across the open and the cancelled tap.
		assertEquals(2, host.server.requests("offerwall_facebook_invite_friend_get").size());
	}

	@Test
	public void emptyCodeKeepsRedeemOff() throws Exception {
		open("Gift codes");
		// Held across the retypes: type() changes the text of the same field, and the button's
		// enabled state has to follow it.
		View redeem = host.front().findViewById(R.id.OfferWallCodeRedeemOfferRedeemButton);
		assertFalse(redeem.isEnabled());
		// Whitespace only counts as empty, so Redeem stays off.
		type("  ");
		assertFalse(redeem.isEnabled());
		type("BTTTW-GIFT-1");
		assertTrue(redeem.isEnabled());
		type("");
		assertFalse(redeem.isEnabled());
	}

	@Test
	public void eachRedeemErrorCodeShowsItsMessage() throws Exception {
		// Nine messages: failure names offerwall_code_redeem_redeem_1 to _8 each have their own
		// text, and _9 is expected to show the connection error.
		int[] messages = {R.string.alert_message_code_redeem_redeem_error_1, R.string.alert_message_code_redeem_redeem_error_2,
				R.string.alert_message_code_redeem_redeem_error_3, R.string.alert_message_code_redeem_redeem_error_4,
				R.string.alert_message_code_redeem_redeem_error_5, R.string.alert_message_code_redeem_redeem_error_6,
				R.string.alert_message_code_redeem_redeem_error_7, R.string.alert_message_code_redeem_redeem_error_8,
				R.string.alert_message_connection_error};
		open("Gift codes");
		type("BTTTW-GIFT-1");
		// n starts at 1 because it builds the failure name; messages[n - 1] is its text, e.g. n =
		// 3 gives offerwall_code_redeem_redeem_3 and error_3.
		for (int n = 1; n <= messages.length; n++) {
			host.server.failNext("offerwall_code_redeem_redeem", "offerwall_code_redeem_redeem_" + n);
			tap(R.id.OfferWallCodeRedeemOfferRedeemButton);
			assertEquals("code " + n, text(messages[n - 1]), message());
			confirm();
		}
		// None of the nine failed redeems may credit anything.
		assertTrue(host.newMessages().isEmpty());
	}

	@Test
	public void refusedLoadShowsConnectionErrorAndCloses() throws Exception {
		// Each pair is an offer row name and the load action that screen sends when it opens.
		String[][] screens = {{"Gift codes", "offerwall_code_redeem_get"}, {"Daily Farm", "offerwall_retention_get"},
				{"Invite friends", "offerwall_facebook_invite_friend_get"}};
		for (String[] screen : screens) {
			// Set before open() so the screen's first load is the one that fails.
			host.server.failNext(screen[1], "server_error");
			open(screen[0]);
			assertEquals(screen[0], text(R.string.alert_message_connection_error), message());
			confirm();
			// After OK the failed screen has closed, so the next loop's open() reuses the wall
			// instead of showing it again.
			assertTrue(host.front() instanceof OfferWallActivity);
		}
	}

	/** Shows the offer wall (unless in front) and taps the row of the offer with this name. */
	private void open(String name) throws Exception {
		// Reuses the wall when it is already in front; otherwise Unity's showOfferWall call opens
		// it.
		if (!(host.front() instanceof OfferWallActivity)) {
			host.call("showOfferWall");
		}
		OfferWallActivity wall = (OfferWallActivity) host.front();
		// There is no break, so every row whose name matches is clicked; a name that matches no
		// row clicks nothing.
		for (int i = 0; i < wall.offers.size(); i++) {
			if (((OfferItem) wall.offers.get(i)).getName().equals(name)) {
				wall.offerList.performItemClick(null, i, i);
			}
		}
		host.settle();
	}

	/** Taps a shown, enabled view of the screen in front; gives the intent it started, if any. */
	private Intent tap(int id) throws Exception {
		View view = host.front().findViewById(id);
		// Fails the test rather than clicking a hidden or disabled view, which a real player could
		// not do.
		assertTrue(view.isShown() && view.isEnabled());
		view.performClick();
		// The shadow application returns null here when the click started no activity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		host.settle();
		return started;
	}

	private void type(String code) throws Exception {
		((EditText) host.front().findViewById(R.id.OfferWallCodeRedeemOfferRedeemCodeEditText)).setText(code);
		// Lets the screen react to the new text before the test reads the Redeem button.
		host.settle();
	}

	/** The message of the dialog showing. */
	private static String message() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A dialog already dismissed fails here instead of handing back an old message.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void confirm() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	/** The player leaves for another app and comes back to the screen in front. */
	private void comeBack() throws Exception {
		// Walks the last screen's controller through pause, stop, restart and resume, the calls a
		// screen gets when the player returns to it.
		host.screens.get(host.screens.size() - 1).pause().stop().restart().resume();
		host.settle();
	}

	/** Installs an app whose activity opens links of the scheme. */
	private static void install(String pkg, String scheme) {
		// An installed package plus an activity with a VIEW and DEFAULT filter for the scheme;
		// e.g. install("com.example.dailyfarm", "dailyfarm") lets dailyfarm links resolve to
		// com.example.dailyfarm.Main.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, filter);
	}

	private static String text(int id) {
		// Resolves a string resource through the application, so expected texts follow the app's
		// resources rather than literals.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static List<String> credited(int amount) {
		// The single message a reward produces: code 0 and the amount as a string, e.g.
		// credited(80) has data "80".
		return Arrays.asList("{\"callbackType\":\"setTouchSdkListener\",\"code\":0,\"data\":\"" + amount + "\"}");
	}

	private List<String> actions() {
		// Action names of all requests the stub server recorded, in order; tests only check
		// whether one is present.
		List<String> out = new ArrayList<String>();
		for (GameServer.Request request : host.server.requests()) {
			out.add(request.action);
		}
		return out;
	}
}
