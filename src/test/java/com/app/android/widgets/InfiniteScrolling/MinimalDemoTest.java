/*
 * Fills MyProfile's static arrays, opens MinimalDemo and checks the stats ticker in three stages.
 * First it checks the starting cells, then it advances frames to see the ticker drift, then a left
 * drag shifts it by one cell. Last, a destroyed screen must leave the main looper with no pending
 * work.
 */
package com.app.android.widgets.InfiniteScrolling;

import static com.app.follower.util.AppTestBase.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.follower.util.MyProfile;
import com.mitator.followersplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinimalDemoTest {
	@Test
	public void tickerOpensAndScrolls() {
		// The arrays are set before the activity is built, so the cells checked right after setup
		// come from these eight entries.
		MyProfile.bottomViewString = new String[] { "FOLLOWERS", "PHOTOS", "LIKES TOTAL", "PHOTOS PER WEEK", "LIKES PER PHOTO", "FAME", "ACCLAIM", "GHOST FOLLOWERS" };
		MyProfile.topViewString = new String[] { "10", "20", "30", "40", "50", "60", "70", "80" };
		MyProfile.rightViewString = new String[] { "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0" };
		MyProfile.dataFlag = new boolean[8];
		Arrays.fill(MyProfile.dataFlag, true);
		MinimalDemo a = Robolectric.buildActivity(MinimalDemo.class).setup().get();
		View screen = a.getWindow().getDecorView();
		// The ticker is the first child of the second child of llParent.
		ViewGroup ticker = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llParent)).getChildAt(1)).getChildAt(0);
		// Only three of the eight entries are visible at first, and each cell gives its top,
		// bottom and right texts in that order.
		assertEquals(Arrays.asList("Stats ticker", "10", "FOLLOWERS", "0.0", "20", "PHOTOS", "0.0", "30", "LIKES TOTAL", "0.0"), texts(a));

		// it drifts on its own, frame by frame
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 100 frames of 16 ms move the clock 1.6 s. Each frame is drawn so that drawing-driven
		// motion also runs.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
		List<String> drifted = texts(ticker);
		assertNotEquals("10", drifted.get(0));

		// a finger moving one cell to the left shows the next cell first
		long t = SystemClock.uptimeMillis();
		ticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 10, 0));
		ticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 70, 10, 0));
		// Each cell adds three texts, so index 3 is the top text of the second visible cell. The
		// 180 px drag from x=250 to x=70 brings that cell to the front.
		assertEquals(drifted.get(3), texts(ticker).get(0));

		// closed while it drifts, the strip posts nothing more
		ActivityController<MinimalDemo> again = Robolectric.buildActivity(MinimalDemo.class).setup();
		// The 500 ms pause lets the new strip start drifting before it is torn down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		again.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A zero time means no task is queued on the main looper after destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
