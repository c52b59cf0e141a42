/*
 * Runs once when the app process starts, before any activity. It initializes the database adapter
 * and the shared image loader, and caches the normal and highlighted list cell colors in static
 * fields for other classes to read.
 */
package com.app.follower.util;

import android.app.Application;

import com.mitator.followersplus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FollowersApplication extends Application {

	public static int COLOR_List_CELLBACKGROUND;
	public static int COLOR_List_CELLBACKGROUNDHILIGHT;

	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseAdapter.initializeInstance(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		COLOR_List_CELLBACKGROUND = getResources().getColor(R.color.list_cell);
		COLOR_List_CELLBACKGROUNDHILIGHT = getResources().getColor(R.color.hilight_cell);
	}
}
