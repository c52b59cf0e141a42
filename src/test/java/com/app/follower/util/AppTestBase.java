package com.app.follower.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.app.android.inappbilling.util.IabHelper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.StandInServer;

/** Shared set-up of the app's tests: the stand-in server on loopback, a fresh database, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	/** The data the stand-in server starts with. */
	protected abstract String data();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, data());
		server.setSystemProperties();
		Field f = DatabaseAdapter.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		DatabaseAdapter.initializeInstance(context());
	}

	@After
	public void stopServer() throws Exception {
		// the tasks a test started end before the next test's database comes
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		Field owned = IabHelper.class.getDeclaredField("ownedSkus");
		owned.setAccessible(true);
		((Set<?>) owned.get(null)).clear();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs the user in as the earlier OAuth run would have left it. */
	protected void signIn(String userId) {
		context().getSharedPreferences("AuthoUser", 0).edit().putString("token", userId + ".stand-in")
				.putString("userid", userId).commit();
	}

	/** Runs the main looper until the condition holds, while background tasks work. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** A step of a test. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs the step with instagram.api pointed at a front of the stand-in server whose handler sees each request first. */
	protected void front(HttpHandler handler, Step step) throws Exception {
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.setExecutor(Executors.newCachedThreadPool());
		front.createContext("/", handler);
		front.start();
		System.setProperty("instagram.api", "http://127.0.0.1:" + front.getAddress().getPort() + "/v1");
		try {
			step.run();
		} finally {
			front.stop(0);
			server.setSystemProperties();
		}
	}

	/** Runs the step while the path answers 503. */
	protected void failing(String path, Step step) throws Exception {
		front(ex -> {
			if (ex.getRequestURI().getPath().equals(path)) {
				ex.sendResponseHeaders(503, -1);
				ex.close();
			} else
				server.handle(ex);
		}, step);
	}

	/** Taps the list's row at the position as a finger does: a row that is not enabled takes no click. */
	protected void tapRow(ListView lst, int position) {
		waitFor(() -> true);
		View row = lst.getChildAt(position - lst.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lst.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lst.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The texts of the visible TextViews under the view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
