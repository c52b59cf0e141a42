/*
 * An image that is already cached is set at once. Otherwise one of three shared worker threads
 * downloads and decodes it, and the main thread sets it. The cache and the thread pool are static,
 * so every loader instance shares them. A listener, when one is given, learns whether loading
 * failed.
 */
package com.app.follower.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the main thread, keeping the bitmaps in memory.
 */
public class ImageLoader {

	public interface ImageLoadingListener {
		void onLoadingFailed(boolean isLoadingFailed);
	}

	/**
	 * The cache is bounded by bitmap bytes rather than entry count, since sizeOf returns each
	 * bitmap's byte count. For example, 4 MiB holds four 512 by 512 ARGB_8888 bitmaps of 1 MiB
	 * each.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		DisplayImage(url, activity, imageView, null);
	}

	public void DisplayImage(final String url, Activity activity, final ImageView imageView,
			final ImageLoadingListener listener) {
		// The activity passed in here takes precedence. The one from the constructor is used to
		// post back to the main thread only when this argument is null.
		final Activity host = activity != null ? activity : this.activity;
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (listener != null)
				listener.onLoadingFailed(false);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// Failed loads are not cached, so the next request for the same URL tries again.
				if (bitmap != null)
					memoryCache.put(url, bitmap);
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// the view was handed another URL in the meantime
						Object tag = imageView.getTag();
						// A view tagged with a different URL string is left alone. Untagged views,
						// and views tagged with something other than a String, are always updated.
						if (tag instanceof String && !tag.equals(url))
							return;
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
						if (listener != null)
							listener.onLoadingFailed(bitmap == null);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// A null or empty URL fails at once, without opening a connection.
		if (url == null || url.length() == 0)
			return null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setInstanceFollowRedirects(true);
			InputStream is = con.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			con.disconnect();
			byte[] data = os.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
