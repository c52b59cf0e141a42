/*
 * Adapter that shows one image cell per UserProfileData, loading each profile picture through
 * Universal Image Loader and showing a like overlay when the entry is marked as liked. getView
 * inflates a cell only when no recycled view is given, and keeps the cell's two child views in a
 * holder stored as the view's tag.
 */
package com.app.follower.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitator.followersplus.R;

import java.util.ArrayList;

public class ImageAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<UserProfile.UserProfileData> dlist;
	private ImageLoader imgLoader;
	private DisplayImageOptions doption;
	private ImageLoaderConfiguration configuration;

	public ImageAdapter2(Context context, ArrayList<UserProfile.UserProfileData> dlist) {
		this.context = context;
		this.dlist = dlist;

		// Caches images in memory and on disk and decodes them at an integer sample size in
		// RGB_565; no placeholder images are set.
		doption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imgLoader = ImageLoader.getInstance();

	}

	public int getCount() {
		return dlist.size();
	}

	public Object getItem(int position) {
		// Returns the data entry itself, while getItemId returns the position.
		return dlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = new ViewHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.imageadpter, null);
			ImageView userImage = (ImageView) convertView
					.findViewById(R.id.imguser);

			FrameLayout likeLayout = (FrameLayout) convertView
					.findViewById(R.id.llimguserlike);
			viewholder.imgView = userImage;
			viewholder.fmlLike = likeLayout;

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// toString turns the stored picture value into the URI string the loader takes.
		imgLoader.displayImage(dlist.get(position).getProfile_picture()
				.toString(), viewholder.imgView, doption);
		// Both visibilities are set because a recycled cell may still show the previous entry's
		// overlay; GONE also removes the overlay from the layout.
		if (dlist.get(position).isUserlike()) {
			viewholder.fmlLike.setVisibility(View.VISIBLE);
		} else {
			viewholder.fmlLike.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {

		public ImageView imgView;
		public FrameLayout fmlLike;
	}

}
