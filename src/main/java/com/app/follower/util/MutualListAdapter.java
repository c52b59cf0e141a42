/*
 * Binds each DataItem to a row for AmazingListView, using the list and selected positions owned by
 * MutualList. Each row shows the full name, the "@username", and a rounded profile image loaded by
 * Universal Image Loader. It also shows "you follow" and "follows you" markers based on
 * MyProfile.followingList and followList. Every position maps to section 0, so the pinned header
 * and the section headers all show the title stored at getSections index 0.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import java.util.ArrayList;

public class MutualListAdapter extends AmazingAdapter {
	private LayoutInflater inflater = null;

	private ArrayList<DataItem> mData;
	private ArrayList<Integer> mSelectedItemPosition;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ImageLoaderConfiguration config;

	public MutualListAdapter(Activity activity, ArrayList<DataItem> data,
			ArrayList<Integer> selectedItemPosition) {
		mData = data;
		mSelectedItemPosition = selectedItemPosition;
		// Placeholders cover both loading and an empty URI. The images are cached in memory and on
		// disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(new RoundedBitmapDisplayer(activity.getResources().getDimensionPixelSize(R.dimen.coner_radious_new)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The row position doubles as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {

	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		try {
			// When AmazingAdapter asks for a header, its title comes from section 0. A
			// NullPointerException, such as a view with no header child, is swallowed and the row
			// is left unchanged.
			if (displaySectionHeader) {

				TextView lSectionTitle = (TextView) view
						.findViewById(R.id.header);
				lSectionTitle.setVisibility(View.VISIBLE);
				lSectionTitle
						.setText(getSections()[getSectionForPosition(position)]);
			} else {
				view.findViewById(R.id.header).setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
		}
	}

	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.fanlistitems_with_header, null);
			holder = new ViewHolder();

			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.thumbnail);
			holder.folo = (TextView) vi.findViewById(R.id.tvItemFollowYou);
			holder.folowing = (TextView) vi.findViewById(R.id.tvItemYouFollow);
			holder.divider = (TextView) vi.findViewById(R.id.tvItemDivider);
			holder.MainLay = (LinearLayout) vi.findViewById(R.id.main_layout);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		// This reruns on every redraw, which is how MutualList's invalidateViews after each tap
		// updates the highlight.
		FontsUtil.setHilight(
				mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, holder.MainLay);
		DataItem d = mData.get(position);

		holder.uname.setText(d.getFullname());
		holder.fullname.setText(String.format("@%s", d.getusername()));
		holder.folo.setVisibility(View.INVISIBLE);
		imageLoader.displayImage(d.getprofile_picture(), holder.image, options);
		// The divider is shown first and then hidden if either marker is hidden. For example, a
		// user in followingList but not followList shows "you follow", with the follow-you marker
		// and the divider gone.
		holder.divider.setVisibility(View.VISIBLE);
		if (!MyProfile.followingList.contains(d)) {
			holder.folowing.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.folowing.setVisibility(View.VISIBLE);
		}
		if (!MyProfile.followList.contains(d)) {
			holder.folo.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.folo.setVisibility(View.VISIBLE);
		}
		return vi;
	}

	/**
	 * Holds the row subviews found once at inflation time.
	 */
	public class ViewHolder {
		public TextView uname;
		public TextView fullname;
		public TextView folo;
		public TextView folowing;
		public TextView divider;
		public ImageView image;
		public RelativeLayout lllostlistcell;
		public ImageView imagewarning;
		public LinearLayout MainLay;

	}

	/**
	 * The pinned header view is treated as a TextView and gets the same section-0 title.
	 */
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		lSectionHeader
				.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public String[] getSections() {
		// One entry per item, each an empty string; only index 0 is ever read through
		// getSectionForPosition.
		String[] res = new String[mData.size()];
		for (int i = 0; i < mData.size(); i++) {
			res[i] = "";
		}
		return res;
	}

}
