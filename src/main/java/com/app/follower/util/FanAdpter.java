/*
 * A list adapter that renders DataItem rows with an avatar, two name fields, a following badge and
 * a warning icon. The row list, the selected positions, the error ids and the following list are
 * all held by reference, so changes the caller makes appear on the next getView. Rows are recycled
 * through a ViewHolder stored in each view's tag, and avatars load asynchronously through the
 * shared ImageLoader instance.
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

public class FanAdpter extends BaseAdapter {

	private Activity activity;
	private ArrayList<DataItem> detailList;
	private ArrayList<DataItem> followList, followingList;
	private List<String> errorList;
	List<Integer> mSelectedItemPosition;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater = null;
	private ImageLoaderConfiguration config;

	public FanAdpter(Activity activity, ArrayList<DataItem> dList,List<Integer> mSelectedItemPosition,	List<String> errorId, ArrayList<DataItem> followL, ArrayList<DataItem> followingL) {
		
		
		this.followList = followL;
		this.followingList = followingL;
		this.errorList = errorId;
		this.activity = activity;
		this.detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Avatars show defaultprofileimage while loading and for an empty URI. Corners are rounded
		// by the coner_radious dimension, images are cached in memory and on disk, and they are
		// decoded as RGB_565 at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage).showImageForEmptyUri(R.drawable.defaultprofileimage)
				
				.displayer(new RoundedBitmapDisplayer(this.activity.getResources().getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DataItem, so callers must index into detailList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.list, null);
			holder = new ViewHolder();

			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.imagewarning = (ImageView) vi.findViewById(R.id.imagewarning);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The highlight is recomputed on every bind, so a recycled row never keeps another
		// position's highlight.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, vi);
		// The item_fullname view receives the user name, and item_title receives the full name.
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());

		imageLoader.displayImage(detailList.get(position).getprofile_picture(), holder.image, options);
		
		// The badge is decided by DataItem equality against followingList, and the warning by
		// comparing the item's id with errorList. Both branches set visibility explicitly because
		// recycled rows keep their previous state.
		if (!followingList.contains(detailList.get(position))) {
			holder.folowing.setVisibility(View.INVISIBLE);
		} else {
			holder.folowing.setVisibility(View.VISIBLE);
		}

		if (!errorList.contains(detailList.get(position).getId())) {
			holder.imagewarning.setVisibility(View.INVISIBLE);
		} else {
			holder.imagewarning.setVisibility(View.VISIBLE);
		}

		return vi;
	}

	private class ViewHolder {
		TextView uname,folowing,fullname;
		ImageView image,imagewarning;
	}


}
