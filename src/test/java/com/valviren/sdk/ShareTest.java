/*
 * Tests the share flows: TouchSdk.shareMessage from the game with a ShareCallback, Unity's
 * shareMessage call, and FacebookController.share with its loading dialog. Each test launches its
 * own host, and callbacks are recorded in answers so tests check both how many came and in what
 * order. A chooser result is simulated by pick(), and shareLogs() counts the share_log requests
 * the server received, so a share is only logged when an app was picked.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.facebook.share.ShareApi;
import com.valviren.btttw.MainActivity;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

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
public class ShareTest {
	private UnityHost host;
	/**
	 * Each callback's result in arrival order, shared by both the ShareCallback and ResultCallback
	 * paths.
	 */
	private final List<Boolean> answers = new ArrayList<Boolean>();

	@After
	public void tearDown() {
		if (host != null) {
			host.shutdown();
		}
	}

	/** Shares from the game screen, recording what the callback answers. */
	private void share() {
		TouchSdk.shareMessage(host.front(), "Play with me", "btttw", "http://127.0.0.1/go", new ShareCallback() {
			@Override
			public void onShare(boolean isSuccess) {
				answers.add(isSuccess);
			}
		});
	}

	private int shareLogs() {
		int count = 0;
		for (GameServer.Request request : host.server.requests()) {
			count += request.action.equals("share_log") ? 1 : 0;
		}
		return count;
	}

	/** The player picks an app in the chooser the share screen opened. */
	private void pick() throws Exception {
		// Delivers RESULT_OK to the front screen for the last intent that left the app, as if the
		// chooser returned after a pick.
		shadowOf(host.front()).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK, null);
		host.settle();
	}

	@Test
	public void unityShareOpensTheChooserAndLogsTheShare() throws Exception {
		host = UnityHost.launch();
		// The chooser's title is the second word, and the sent text joins the message and the link
		// with a space.
		host.call("shareMessage Hello Game http://127.0.0.1/go");
		assertTrue(host.front() instanceof ShareActivity);
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Game", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Hello http://127.0.0.1/go", send.getStringExtra(Intent.EXTRA_TEXT));

		// Picking closes the share screen back to the game and logs exactly one share.
		pick();
		assertTrue(host.front() instanceof MainActivity);
		assertEquals(1, shareLogs());
	}

	@Test
	public void shareBeforeTheConfigHasLoadedAnswersFalseAtOnce() throws Exception {
		host = UnityHost.launch();
		// No stored and no fetched config: the share must answer false before any settle and never
		// open the share screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		host.server.failNext("config_get", "server_error");
		host.relaunch();
		share();
		assertEquals(Arrays.asList(false), answers);
		host.settle();
		assertTrue(host.front() instanceof MainActivity);
	}

	@Test
	public void secondShareWhileOneRunsAnswersFalseAndADismissedChooserLogsNothing() throws Exception {
		host = UnityHost.launch();
		share();
		share();
		// The second share answers false at once while the first is still pending.
		assertEquals(Arrays.asList(false), answers);
		host.settle();
		assertTrue(host.front() instanceof ShareActivity);

		// The chooser is dismissed: the next settle answers it RESULT_CANCELED.
		host.settle();
		assertEquals(Arrays.asList(false, false), answers);
		assertTrue(host.front() instanceof MainActivity);
		// A dismissed chooser answers false and sends no share_log.
		assertEquals(0, shareLogs());
	}

	@Test
	public void backOnTheShareScreenAnswersFalseAndTheNextShareSucceeds() throws Exception {
		host = UnityHost.launch();
		share();
		host.settle();
		// Back on the share screen answers false and returns to the game, and a later share still
		// works.
		host.front().onBackPressed();
		host.settle();
		assertEquals(Arrays.asList(false), answers);
		assertTrue(host.front() instanceof MainActivity);

		share();
		host.settle();
		pick();
		assertEquals(Arrays.asList(false, true), answers);
		assertEquals(1, shareLogs());
	}

	/** A Facebook share covers the game with a loading dialog until it answers; a cancelled share answers false. */
	@Test
	public void facebookShareAnswersAndUncoversTheGame() throws Exception {
		host = UnityHost.launch();
		host.call("login");
		// Runs the stub Facebook share once accepting and once cancelling; after each, the loading
		// dialog must be dismissed.
		for (int outcome : new int[] {FacebookSdk.ACCEPT, FacebookSdk.CANCEL}) {
			ShareApi.outcome = outcome;
			FacebookController.share(host.front(), "BTTTW", "Play with me", "http://127.0.0.1/go", "", new ResultCallback() {
				@Override
				public void onFinished(Object... results) {
					answers.add((Boolean) results[0]);
				}
			});
			host.settle();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading instanceof ProgressDialog);
			assertFalse(loading.isShowing());
		}
		// Accept answers true and cancel answers false, in that order.
		assertEquals(Arrays.asList(true, false), answers);
	}
}
