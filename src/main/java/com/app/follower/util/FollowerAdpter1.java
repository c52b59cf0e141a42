/*
 * Adapter that renders one list row per user: two name texts, a rounded profile image loaded
 * through Universal Image Loader, a marker when the user is in the following list, and a warning
 * icon when the user's id is in the error list. The selection, following and error lists are held
 * by reference, so the owning screen changes them and then calls notifyDataSetChanged or
 * invalidates the views. getView reads their current content on each redraw and hands row
 * highlighting to FontsUtil.setHilight.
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

public class FollowerAdpter1 extends BaseAdapter {
	private Activity activity;
	/**
	 * Rows come from this list by reference, so its size is the row count and any change made by
	 * the owner shows after a refresh.
	 */
	private ArrayList<DataItem> detailList;

	private class ViewHolder {

		public TextView uname, fullname, folowing;
		public ImageView image, imagewarning;

	}

	private LayoutInflater inflater = null;
	/**
	 * Row positions currently selected, shared with the owner; contains is checked for each row on
	 * every getView call.
	 */
	List<Integer> mSelectedItemPosition;
	private List<String> errorList;
	private ArrayList<DataItem> followList, followingList;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private ImageLoaderConfiguration config;

	public FollowerAdpter1(Activity activity, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList,
			ArrayList<DataItem> followingList) {
		this.followList = followList;
		this.followingList = followingList;
		this.errorList = errorId;
		this.activity = activity;
		this.detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shows the default profile image while loading or for an empty URI, rounds corners by the
		// dimension resource, caches in memory and on disk, and decodes at an integer sample size
		// in RGB_565 (two bytes per pixel) to keep bitmaps small.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(this.activity.getResources()
								.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();

		// A new row is inflated only when the list offers no recycled view; its child views are
		// kept in the tag so a recycled row skips the findViewById lookups.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list, null);
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.imagewarning = (ImageView) vi
					.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// Highlight is set on every call in both states, because a recycled row may still carry
		// the state of its previous position.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, vi);

		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		imageLoader.displayImage(detailList.get(position).getprofile_picture(),
				holder.image, options);

		// Membership uses contains, so it depends on DataItem equality; INVISIBLE rather than GONE
		// keeps the row layout the same either way.
		if (!followingList.contains(detailList.get(position))) {
			holder.folowing.setVisibility(View.INVISIBLE);

		} else {
			holder.folowing.setVisibility(View.VISIBLE);
		}
		// Ids are matched as strings against the error list the owner fills; only those rows show
		// the warning.
		if (!errorList.contains(detailList.get(position).getId())) {
			holder.imagewarning.setVisibility(View.INVISIBLE);

		} else {
			holder.imagewarning.setVisibility(View.VISIBLE);
		}

		return vi;
	}

}
