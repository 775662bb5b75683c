/*
 * Robolectric tests of local and pushed notifications. They cover scheduling through AlarmManager,
 * saving tasks under "notification" in the default shared preferences, building notifications when
 * alarms fire, logging receive and open events to the server, and handling taps. setUp launches a
 * host for every test, and tearDown shuts it down. Each helper drives one platform step by hand.
 * fireAlarms sends each alarm's PendingIntent and runs the build service. push delivers a GCM
 * receive broadcast. tap opens the handler activity and returns the intent it starts next. logs
 * filters notification_log requests.
 */
package com.valviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valviren.btttw.MainActivity;
import com.valviren.host.GameServer;
import com.valviren.host.UnityHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private UnityHost host;
	/**
	 * The application, used by every helper to reach system services, preferences and started
	 * intents.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		host = UnityHost.launch();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		host.shutdown();
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Returns the notificationID of each notification_log request whose action matches, in the
	 * order the requests were captured.
	 */
	private List<String> logs(String action) {
		List<String> out = new ArrayList<String>();
		for (GameServer.Request r : host.server.requests()) {
			if (r.action.equals("notification_log") && r.data.get("action").getAsString().equals(action)) {
				out.add(r.data.get("notificationID").getAsString());
			}
		}
		return out;
	}

	/** Fires every scheduled alarm: its broadcast to the receiver, which starts the build service. */
	private void fireAlarms() throws Exception {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			// Clearing the started services before each send makes getNextStartedService return
			// the one this alarm started. The service is then created, its onHandleIntent run
			// directly on the test thread, and the service destroyed.
			shadowOf(app).clearStartedServices();
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			ServiceController<NotificationTaskBuildIntentService> controller =
					Robolectric.buildService(NotificationTaskBuildIntentService.class, service).create();
			controller.get().onHandleIntent(service);
			controller.destroy();
		}
	}

	private void push(String data) throws Exception {
		// A GCM receive broadcast aimed at the app's package, with send_notification as the action
		// and the JSON payload as data. Settling lets the receive log request complete.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("action", "send_notification").putExtra("data", data);
		app.sendBroadcast(intent);
		host.settle();
	}

	/** Taps the notification: its intent opens NotificationHandlerActivity; returns the next screen it starts. */
	private Intent tap(Notification notification) throws Exception {
		// getSavedIntent reads the intent wrapped by the PendingIntent. setup takes the handler
		// through create, start and resume, and the intent it starts is taken before settling.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationHandlerActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(NotificationHandlerActivity.class, open).setup();
		Intent next = shadowOf(app).getNextStartedActivity();
		host.settle();
		return next;
	}

	// A local notification is saved with its alarm; the alarm builds it while the app is away; its tap reopens the app.
	@Test
	public void localNotification() throws Exception {
		// The last two arguments are the delay in hours and minutes: 2 h 30 m = 9,000,000 ms,
		// accepted within one minute.
		host.call("addNotificationTask energy Come Energy full 2 30");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("notification", "").contains("energy"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmManager().peekNextScheduledAlarm();
		long delay = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue("fires in 2 h 30 min, not " + delay, Math.abs(delay - 9000000L) < 60000);

		// Pausing the game screen puts the app out of the front. Without that, an unforced task
		// builds nothing, as builtOnlyWhenAppNotInFrontOrForced shows.
		host.screens.get(0).pause();
		fireAlarms();
		Notification n = notifications().get(0);
		assertEquals("Energy", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	// The GCM token goes to the server at init; a pushed send_notification is logged, scheduled, and its tap opens the url.
	@Test
	public void pushMessage() throws Exception {
		String token = app.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE).getString("token", null);
		boolean registered = false;
		for (GameServer.Request r : host.server.requests()) {
			// The stored token must appear in at least one gcm_register request. The or-assignment
			// keeps registered true once any request matches.
			registered |= r.action.equals("gcm_register") && r.data.get("gcm_token").getAsString().equals(token);
		}
		assertTrue(registered);

		// Relaxed JSON with single quotes, whose data field is itself a JSON string with a go_url
		// action. The push logs one receive and schedules one alarm.
		push("{id:'p1',title:'Sale',message:'Half price',picture_url:'',force_show:true,"
				+ "data:'{\"action\":\"go_url\",\"url\":\"http://example.com/sale\"}'}");
		assertEquals("[p1]", logs("receive").toString());
		assertEquals(1, alarmManager().getScheduledAlarms().size());
		fireAlarms();
		// Registers a browser for ACTION_VIEW of the URL so the view intent resolves. The tap then
		// starts that URL and logs an open for p1.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.android.browser";
		browser.activityInfo.name = "Browser";
		Uri url = Uri.parse("http://example.com/sale");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, url), browser);
		assertEquals(url, tap(notifications().get(0)).getData());
		assertEquals("[p1]", logs("open").toString());
	}

	@Test
	public void savedTasksReloadAfterRestartAndRemoveCancelsTheirAlarm() throws Exception {
		host.call("addNotificationTask a Come A a 1 0");
		host.call("addNotificationTask b Come B b 2 0");
		// Relaunch reloads both saved tasks from preferences. Removing "a" then cancels its alarm,
		// leaves only b's alarm, found by its id extra, and drops "a" from the saved JSON.
		host.relaunch();
		assertNotNull(NotificationController.find("b"));
		host.call("removeNotificationTask a");
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals("b", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("id"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("notification", "").contains("\"a\""));
	}

	@Test
	public void builtOnlyWhenAppNotInFrontOrForced() throws Exception {
		// The task with no delay fires while the game is in front and is not forced, so it builds
		// nothing. Only the forced push yields a notification.
		host.call("addNotificationTask quiet Come Quiet q 0 0");
		push("{id:'loud',title:'Loud',message:'l',picture_url:'',data:'',force_show:true}");
		fireAlarms();
		assertEquals(1, notifications().size());
		assertEquals("Loud", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void taskWithNoRunsLeftIsRemoved() throws Exception {
		// fireAlarms fires both alarms while the app is paused, so both notifications are built.
		// Only "now" is used up: it leaves both the controller and the saved JSON, while "later"
		// remains.
		host.call("addNotificationTask now Come Now n 0 0");
		host.call("addNotificationTask later Come Later l 1 0");
		host.screens.get(0).pause();
		fireAlarms();
		assertEquals(2, notifications().size());
		assertNull(NotificationController.find("now"));
		assertNotNull(NotificationController.find("later"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("notification", "").contains("\"now\""));
	}

	@Test
	public void pushMissingFieldOrBadJsonSchedulesNothing() throws Exception {
		// The first payload lacks force_show and the second is cut-off JSON. Neither schedules an
		// alarm or logs a receive.
		push("{id:'p1',title:'Sale',message:'m',picture_url:'',data:''}");
		push("{id:'p2',title:'Sale'");
		assertTrue(alarmManager().getScheduledAlarms().isEmpty());
		assertTrue(logs("receive").isEmpty());
	}

	@Test
	public void bootReschedulesEverySavedTask() throws Exception {
		host.call("addNotificationTask a Come A a 1 0");
		host.call("addNotificationTask b Come B b 2 0");
		List<Long> times = new ArrayList<Long>();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Records each trigger time and cancels the alarm, so only the boot broadcast can recreate
		// them. Equal lists after boot mean tasks are rescheduled at their saved times, in the
		// same order.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			times.add(alarm.triggerAtTime);
			alarms.cancel(alarm.operation);
		}
		host.relaunch();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.settle();
		List<Long> after = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			after.add(alarm.triggerAtTime);
		}
		assertEquals(times, after);
	}

	@Test
	public void tapOpensMarketOrRelaunchesOnBadData() throws Exception {
		// A go_market tap opens a market URL with the package and referrer.
		Intent open = new Intent(app, NotificationHandlerActivity.class).putExtra("id", "m")
				.putExtra("data", "{\"action\":\"go_market\",\"package_name\":\"com.other.game\",\"referrer\":\"push\"}");
		Robolectric.buildActivity(NotificationHandlerActivity.class, open).setup();
		assertEquals("market://details?id=com.other.game&referrer=push", shadowOf(app).getNextStartedActivity().getDataString());
		// putExtra overwrites data in the same intent. The text "go" is not JSON, so the tap falls
		// back to starting MainActivity. Both taps log an open for "m".
		Robolectric.buildActivity(NotificationHandlerActivity.class, open.putExtra("data", "go")).setup();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		host.settle();
		assertEquals("[m, m]", logs("open").toString());
	}
}
