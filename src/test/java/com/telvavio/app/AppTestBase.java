package com.telvavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.telvavio.app.api.MyVolley;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the replacement shop server from stubs/. One server
 * serves the whole test run: Const builds its URLs from the telvavio.baseUrl setting once, when
 * the class loads, so the setting is made before any test touches the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("telvavio.baseUrl") == null) {
				ShopServer server = ShopServer.start(0);
				System.setProperty("telvavio.baseUrl", server.baseUrl());
			}
		}
	}

	/** AsyncTasks (RequestApiController's requests) still running. */
	private static final AtomicInteger runningTasks = new AtomicInteger();

	@Before
	public void countTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			runningTasks.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					runningTasks.decrementAndGet();
				}
			});
		});
	}

	/**
	 * Lets the test's own requests answer before Robolectric resets the main looper, so that no
	 * answer lands in the next test; then gives the next test a new Volley queue, since the old one
	 * caches in this test's files and remembers requests whose answers the reset dropped.
	 */
	@After
	public void settleRequests() throws Exception {
		RequestQueue queue = waitForRequests();
		if (queue != null) {
			queue.stop();
			volleyQueue().set(null, null);
		}
	}

	/** MyVolley's static queue field (null until the app first sends a request). */
	private static Field volleyQueue() throws Exception {
		Field f = MyVolley.class.getDeclaredField("mRequestQueue");
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper until the app's requests have answered; returns Volley's queue, if any. */
	protected static RequestQueue waitForRequests() throws Exception {
		RequestQueue queue = (RequestQueue) volleyQueue().get(null);
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end
				&& (runningTasks.get() > 0 || queue != null && !((Collection<?>) current.get(queue)).isEmpty())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return queue;
	}

	/** Runs the main looper (Volley's and AsyncTask's answers arrive there) until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "\n" + screenText(null));
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible TextViews under the activity's window, in order. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** True when a visible TextView of the activity shows exactly this text. */
	protected static boolean shows(Activity activity, String text) {
		return texts(activity).contains(text);
	}

	/** Number of rows the adapter view's adapter holds. */
	protected static int rows(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Opens the activity that an intent the app started names. */
	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Position of the first row whose texts include the text, or -1. */
	static int rowOf(AdapterView<?> list, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (rowTexts(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of one row of the adapter view. */
	static List<String> rowTexts(AdapterView<?> list, int pos) {
		List<String> out = new ArrayList<String>();
		collect(list.getAdapter().getView(pos, null, list), out);
		return out;
	}

	/** Posts a form to a script of the shop server, as the app's form requests do; the server's JSON answer. */
	static JSONObject post(String script, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("telvavio.baseUrl") + script).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static String screenText(Activity activity) {
		return activity == null ? "" : String.join(" | ", texts(activity));
	}
}
