/*
 * Feeds a flat list of users from detailList, one row per entry, with names, picture, two follow
 * badges from the lists passed in, a warning icon for ids in the error list, and a highlight for
 * positions in the shared selection list. Rows are recycled through a ViewHolder, and the picture
 * URL is kept in the image view's tag to skip reloading an unchanged image.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Users in this list get the folo badge; users in followingList get the folowing badge.
	 */
	private ArrayList<DataItem> followList;
	private ArrayList<DataItem> followingList;
	private ArrayList<DataItem> detailList;
	List<Integer> mSelectedItemPosition;
	private List<String> errorList;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	ImageLoader imageLoader;
	/**
	 * Static, so all instances share one inflater, replaced by each constructor with the one from
	 * the latest activity.
	 */
	private static LayoutInflater inflater = null;

	public CustomAdapter(Activity act, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> erroId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
		errorList = erroId;
		activity = act;
		detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.followList = followList;
		this.followingList = followingList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(act.getResources()
								.getDimensionPixelSize(
										R.dimen.coner_radious))).cacheInMemory(
						true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * One row per detailList entry; the other lists do not change the count.
	 */
	public int getCount() {
		return detailList.size();
	}

	/**
	 * Returns the position itself as an Integer, not the row's DataItem.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Inflate and look up child views only for a new row; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list, null);
			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.imagewarning = (ImageView) vi
					.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		FontsUtil.setHilight(
				mSelectedItemPosition.contains(position) ? true : false,
				holder.uname, holder.fullname, vi);
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		// Only reload the picture when the recycled view shows a different URL
		String url = (String) holder.image.getTag();
		// Example: a recycled view tagged with URL A, bound to a row whose URL is A, skips
		// displayImage; a row with URL B loads B.
		if (url == null
				|| !url.equals(detailList.get(position).getprofile_picture()
						.toString()))
			imageLoader.displayImage(detailList.get(position)
					.getprofile_picture(), holder.image, options);
		// Written after the check so the next bind of this view compares against the picture just
		// requested.
		holder.image.setTag(detailList.get(position).getprofile_picture()
				.toString());
		// Each indicator sets both states because recycled rows keep the visibility set for their
		// previous user.
		if (!followList.contains(detailList.get(position)))
			holder.folo.setVisibility(View.INVISIBLE);
		else
			holder.folo.setVisibility(View.VISIBLE);

		if (!followingList.contains(detailList.get(position)))
			holder.folowing.setVisibility(View.INVISIBLE);
		else
			holder.folowing.setVisibility(View.VISIBLE);

		if (!errorList.contains(detailList.get(position).getId()))
			holder.imagewarning.setVisibility(View.INVISIBLE);
		else
			holder.imagewarning.setVisibility(View.VISIBLE);
		return vi;
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById.
	 */
	private class ViewHolder {
		ImageView image;
		TextView uname, fullname;
		ImageView imagewarning;
		TextView folowing;
		TextView folo;
	}
}
