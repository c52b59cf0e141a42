/*
 * Backs a list of follower entries, capped at twenty rows. Each row shows names and a rounded
 * profile picture from detailList and is highlighted when its position is in
 * mSelectedItemPosition. A follow marker appears when the entry is in followingList, and a warning
 * icon when its id is in errorList. Row views are recycled through a ViewHolder kept in each
 * view's tag.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

public class EarliestFollowerAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<DataItem> detailList, followList,followingList;
	private List<String> errorList;
	/**
	 * Positions of selected rows; getView reads it on every bind, so changes appear whenever rows
	 * are bound again.
	 */
	List<Integer> mSelectedItemPosition;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public EarliestFollowerAdapter(Activity activity,
			ArrayList<DataItem> detailList,
			List<Integer> mSelectedItemPosition, List<String> errorList,ArrayList<DataItem> followList,ArrayList<DataItem> followingList) {
		this.followList = followList;
		this.followingList = followingList;
		this.activity = activity;
		this.errorList = errorList;
		this.detailList = detailList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shows the default profile image while loading or when the URL is empty, and rounds
		// corners by the coner_radious dimension.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(activity.getResources()
								.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	}

	@Override

	public int getCount() {
		// show at most 20 entries
		return detailList.size() < 20 ? detailList.size() : 20;

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DataItem, so callers index detailList on their own.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView fullname, uname, folowing;
		ImageView image, imagewarning;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final ViewHolder holder;

		// A row is inflated only when there is no view to recycle, and its child views are looked
		// up once and kept in the holder.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.list, null);

			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.imagewarning = (ImageView) vi
					.findViewById(R.id.imagewarning);

			vi.setTag(holder);

		}

		else { // recycle existing view if passed as parameter
			// This will save memory and time on Android
			// This only works if the base layout for all classes are the same
			holder = (ViewHolder) vi.getTag();

		}
		// Highlight and both visibilities below are set on every bind, recycled or not, so a
		// reused row never keeps the previous row's state.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, vi);

		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		imageLoader.displayImage(detailList.get(position)
				.getprofile_picture(), holder.image, options);

		// Membership is tested with contains, which relies on DataItem's equals.
		if(!(followingList.contains(detailList.get(position)))){
			holder.folowing.setVisibility(View.INVISIBLE);
		}else{
			holder.folowing.setVisibility(View.VISIBLE);
		}
		if(!(errorList.contains((detailList.get(position).getId())))){
			holder.imagewarning.setVisibility(View.INVISIBLE);
		}else{
			holder.imagewarning.setVisibility(View.VISIBLE);
		}

		return vi;

	}

}
