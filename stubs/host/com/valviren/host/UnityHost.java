// Stand-in for the Unity game that loads the SDK: under Robolectric it starts the game server stand-in, binds the
// store stand-in, launches the app and runs a file of Unity calls (mvn -q test -Dtest=UnityHost -Dcalls=FILE).
package com.valviren.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.vending.billing.FakeStore;
import com.unity3d.player.UnityPlayer;
import com.valviren.btttw.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	public static final String SECRET = "btttw-app-secret";
	private static final String[] PACKAGES = {"com/valviren/", "com/unity3d/", "com/facebook/", "com/google/", "com/android/vending/"};
	/** First values of the static fields of the app's and the stand-ins' classes, restored before each launch. */
	private static Map<Field, Object> pristine;

	public GameServer server;
	public FakeStore store;
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents the app started that no activity of the app handles (store pages, other apps), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** For-result intents of outside (a chooser, say): open until the next settle, which answers RESULT_CANCELED unless their activity has finished. */
	private final List<Object[]> open = new ArrayList<Object[]>();
	private final Map<Activity, Object[]> waiting = new IdentityHashMap<Activity, Object[]>();
	/** AsyncTasks handed to an executor and not yet finished. */
	private final AtomicInteger running = new AtomicInteger();
	private Thread.UncaughtExceptionHandler crashHandler;
	private int printed;

	/** Starts the server and the store, then the game's launcher activity, as a device would. */
	public static UnityHost launch() throws Exception {
		UnityHost host = new UnityHost();
		host.server = new GameServer(SECRET);
		host.server.start();
		host.relaunch();
		return host;
	}

	/** Launches the app again in the same device: statics start afresh, preferences stay. */
	public void relaunch() throws Exception {
		restoreStatics();
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Application app = RuntimeEnvironment.getApplication();
		store = new FakeStore(app);
		// Every AsyncTask runs on the pool through this counter, so settle() knows when they have all finished.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		screens.clear();
		open.clear();
		printed = 0;
		screens.add(Robolectric.buildActivity(MainActivity.class).setup());
		settle();
	}

	@After
	public void shutdown() {
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		if (server != null) {
			server.stop();
		}
	}

	/** Runs one line "method arg1 arg2 ..." as Unity's call of UnityCallAndroid (or SdkMgr), then lets it finish. */
	public void call(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		String[] args = new String[words.length - 1];
		for (int i = 0; i < args.length; i++) {
			args[i] = words[i + 1].equals("\"\"") ? "" : words[i + 1];
		}
		// The first static method with that name and argument count wins, whereas Unity picks the
		// overload from the argument types.
		Method method = find("com.valviren.sdk.UnityCallAndroid", words[0], args.length);
		if (method == null) {
			method = find("com.valviren.sdk.SdkMgr", words[0], args.length);
		}
		if (method == null) {
			throw new IllegalArgumentException("No Unity call " + words[0] + " with " + args.length + " arguments");
		}
		Class<?>[] types = method.getParameterTypes();
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only int and double parameters are parsed; any other parameter gets the raw word,
			// unlike Unity, which passes booleans, longs and floats as their own types.
			values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
					: types[i] == double.class ? (Object) Double.parseDouble(args[i]) : args[i];
		}
		method.setAccessible(true);
		method.invoke(null, values);
		settle();
	}

	private static Method find(String className, String name, int count) throws Exception {
		for (Method method : Class.forName(className).getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == count && Modifier.isStatic(method.getModifiers())) {
				return method;
			}
		}
		return null;
	}

	/** Answers the open outside requests, then lets the main looper and background tasks finish, starting the activities the code starts and handing back their results. */
	public void settle() throws Exception {
		int quiet = 0;
		List<Object[]> answer = new ArrayList<Object[]>(open);
		open.clear();
		for (Object[] request : answer) {
			if (!((Activity) request[0]).isFinishing()) {
				// A device keeps a request to another app open until that app answers; here it is
				// answered RESULT_CANCELED at the next settle.
				shadowOf((Activity) request[0]).receiveResult((Intent) request[1], Activity.RESULT_CANCELED, null);
			}
		}
		for (int i = 0; i < 500 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = startActivities() | finishActivities();
			if (!moved && running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			Thread.sleep(10);
		}
	}

	private boolean startActivities() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean moved = false;
		ShadowActivity.IntentForResult started;
		while ((started = app.getNextStartedActivityForResult()) != null) {
			app.getNextStartedActivity();
			moved = true;
			Activity from = front();
			ComponentName component = started.intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
			Class<? extends Activity> type = null;
			try {
				type = component == null ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				type = null;
			}
			if (type == null) {
				System.out.println("intent: " + started.intent);
				outside.add(started.intent);
				if (started.requestCode >= 0 && from != null) {
					open.add(new Object[]{from, started.intent});
				}
				continue;
			}
			// The activity below is not paused or stopped, as it would be on a device.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
			screens.add(controller);
			if (started.requestCode >= 0 && from != null) {
				waiting.put(controller.get(), new Object[]{from, started.intent});
			}
		}
		return moved;
	}

	private boolean finishActivities() {
		boolean moved = false;
		// Stops above 0, so the first screen is never destroyed even after it finishes, unlike on
		// a device.
		for (int i = screens.size() - 1; i > 0; i--) {
			ActivityController<? extends Activity> controller = screens.get(i);
			Activity activity = controller.get();
			if (activity.isFinishing()) {
				screens.remove(i);
				moved = true;
				Object[] parent = waiting.remove(activity);
				controller.pause().stop().destroy();
				if (parent != null) {
					shadowOf((Activity) parent[0]).receiveResult((Intent) parent[1], shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
			}
		}
		return moved;
	}

	/** The activity in front. */
	public Activity front() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/** The messages Unity received since the last call of this method. */
	public List<String> newMessages() {
		List<String> out = new ArrayList<String>();
		for (; printed < UnityPlayer.messages.size(); printed++) {
			out.add(UnityPlayer.messages.get(printed)[2]);
		}
		return out;
	}

	/** The screen in front as text: its class, the visible texts, each list row, and a showing dialog. */
	public String screen() {
		StringBuilder out = new StringBuilder("screen: " + front().getClass().getSimpleName() + "\n");
		texts(front().getWindow().getDecorView(), out, "  ");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog:\n");
			texts(dialog.getWindow().getDecorView(), out, "  ");
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append("\n");
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(adapter.getView(i, null, (ViewGroup) view), row, "");
				out.append(indent).append("- ").append(row.toString().trim().replace("\n", " | ")).append("\n");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out, indent);
			}
		}
	}

	/** Puts every static field of the app's and the stand-ins' classes back to the value it had when first loaded. */
	public static void restoreStatics() throws Exception {
		if (pristine == null) {
			pristine = new IdentityHashMap<Field, Object>();
			File root = new File(UnityHost.class.getClassLoader().getResource("com/valviren/btttw/MainActivity.class").toURI())
					.getParentFile().getParentFile().getParentFile().getParentFile();
			List<File> files = new ArrayList<File>();
			collect(root, files);
			for (File file : files) {
				String name = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
				if (!name.endsWith(".class") || !startsWithAny(name)) {
					continue;
				}
				Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), true, UnityHost.class.getClassLoader());
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.isEnumConstant()) {
						field.setAccessible(true);
						Object value = field.get(null);
						pristine.put(field, value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value);
					}
				}
			}
		}
		for (Map.Entry<Field, Object> entry : pristine.entrySet()) {
			Field field = entry.getKey();
			Object now = field.get(null);
			if (now instanceof Collection && entry.getValue() instanceof Collection) {
				try {
					((Collection<Object>) now).clear();
					((Collection<Object>) now).addAll((Collection<?>) entry.getValue());
				} catch (UnsupportedOperationException unmodifiable) {
					// a fixed list keeps its values
				}
			} else if (!Modifier.isFinal(field.getModifiers())) {
				// Unlike a new process, final fields that are not collections keep their object's
				// changed state.
				field.set(null, entry.getValue());
			}
		}
	}

	private static boolean startsWithAny(String name) {
		for (String prefix : PACKAGES) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				collect(children[i], files);
			} else {
				files.add(children[i]);
			}
		}
	}

	/** Runs the calls file named by -Dcalls, printing what Unity receives and the screen in front after each call. */
	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls");
		if (calls == null) {
			return;
		}
		UnityHost host = launch();
		try {
			for (String line : Files.readAllLines(new File(calls).toPath())) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				host.call(line);
				for (String message : host.newMessages()) {
					System.out.println("unity: " + message);
				}
				System.out.print(host.screen());
			}
		} finally {
			host.shutdown();
		}
	}
}
