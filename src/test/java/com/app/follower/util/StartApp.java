/*
 * Launches Main on the sample data read from stubs/data/sample.json, draws its decor view into a
 * bitmap saved as target/screen.png, and prints the screen's texts. Native graphics mode and a
 * fixed 360 by 640 dp screen make the drawing real and its size fixed.
 */
package com.app.follower.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The README's start: Main on the stand-in server's sample data, its screen saved and its texts printed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {
	@Override
	protected String data() {
		try {
			return new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), "UTF-8");
		} catch (Exception e) {
			// Read failures are rethrown unchecked so the run stops instead of going on without
			// data.
			throw new RuntimeException(e);
		}
	}

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor(() -> true);
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size, and ARGB_8888 keeps full colour and
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen texts: " + texts(main));
	}
}
