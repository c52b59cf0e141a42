/*
 * Shows a picture cell for each UserProfileData entry. Each image is fetched through the shared
 * Universal Image Loader singleton. An overlay frame shows only when that entry reports
 * isUserlike. Cells are recycled through a ViewHolder kept in the view tag.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitator.followersplus.R;

import java.util.ArrayList;

public class ImageAdpter1 extends BaseAdapter {
	private Context context;
	private ArrayList<UserProfile.UserProfileData> dlist;
	private DisplayImageOptions doption;
	private com.nostra13.universalimageloader.core.ImageLoader imgLoader;
	private ImageLoaderConfiguration configuration;

	public ImageAdpter1(Context context, ArrayList<UserProfile.UserProfileData> list) {
		this.context = context;
		dlist = list;
		// Decoded bitmaps are cached in memory and on disk, downsampled by an integer factor, and
		// stored as RGB_565, which uses two bytes per pixel instead of four.
		doption = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imgLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;
		ViewHolder viewholder = new ViewHolder();

		// A new cell is inflated only when no view is offered for reuse. The holder goes into the
		// tag so a recycled cell finds its ImageView and overlay without another lookup.
		if (convertview == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.imageadpter, null);
			final ImageView imgView = (ImageView) view
					.findViewById(R.id.imguser);
			final FrameLayout fmlLike = (FrameLayout) view
					.findViewById(R.id.llimguserlike);
			viewholder.imgView = imgView;
			viewholder.fmlLike = fmlLike;
			view.setTag(viewholder);
		} else {
			view = convertview;
			viewholder = (ViewHolder) view.getTag();

		}

		imgLoader.displayImage(dlist.get(position).getProfile_picture()
				.toString(), viewholder.imgView, doption);
		// Both branches set visibility because a recycled cell keeps whatever state the previous
		// entry left on it.
		if (dlist.get(position).isUserlike()) {
			viewholder.fmlLike.setVisibility(View.VISIBLE);
		} else {
			viewholder.fmlLike.setVisibility(View.GONE);
		}

		return view;
	}

	private static class ViewHolder {
		public ImageView imgView;
		public FrameLayout fmlLike;
	}
}
