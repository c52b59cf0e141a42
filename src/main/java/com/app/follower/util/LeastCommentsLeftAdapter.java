/*
 * Renders one row per DataItem with a rounded profile picture, name texts, a following badge and a
 * warning icon. The row list, ticked positions, error IDs and following list are held by reference
 * from the caller. The caller changes them and calls notifyDataSetChanged, and each getView reads
 * their current contents. Views are recycled through a ViewHolder stored in the tag.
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

public class LeastCommentsLeftAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	List<Integer> mSelectedItemPosition;
	private ArrayList<DataItem> detailList;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private List<String> errorList;
	private ArrayList<DataItem> followingList, followList;
	private DisplayImageOptions options;

	private ImageLoaderConfiguration config;

	public LeastCommentsLeftAdapter(Activity a, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
		// These are references, not copies, so getView sees whatever the caller has put in these
		// lists.
		this.followList = followList;
		this.followingList = followingList;
		this.errorList = errorId;

		activity = a;
		detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A default profile drawable shows while loading and when the URI is empty. Corners are
		// rounded by the coner_radious dimension. Bitmaps are cached in memory and on disk and
		// decoded as RGB_565 with integer downsampling.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(activity.getResources()
								.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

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

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		// A holder is inflated and bound only when no recycled view is offered; otherwise it comes
		// from the tag.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.leastlikeitem, null);

			holder = new ViewHolder();

			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.liketotal = (TextView) vi.findViewById(R.id.likestotal);
			holder.imagewarning = (ImageView) vi.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// The highlight depends on whether this position is among the ticked positions, so the
		// list must be redrawn when the selection changes.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, vi);

		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		holder.liketotal.setText(activity.getString(R.string.comments
				, " 0"));
		holder.image.setTag(detailList.get(position).getprofile_picture());
		imageLoader.displayImage(detailList.get(position).getprofile_picture(),
				holder.image, options);

		// The badge shows when the row's DataItem is in followingList, matched by equals. Both
		// branches run so a recycled row does not keep an old state.
		if (!followingList.contains(detailList.get(position))) {
			holder.folowing.setVisibility(View.GONE);
		} else {
			holder.folowing.setVisibility(View.VISIBLE);
		}
		// The warning compares the row's ID with the failed IDs. INVISIBLE keeps the icon's space,
		// so the row layout stays the same whether or not a warning shows.
		if (!errorList.contains(detailList.get(position).getId())) {
			holder.imagewarning.setVisibility(View.INVISIBLE);
		} else {
			holder.imagewarning.setVisibility(View.VISIBLE);
		}

		return vi;
	}

	private class ViewHolder {
		TextView fullname, uname;
		TextView liketotal;
		TextView folowing;
		ImageView image;
		ImageView imagewarning;
	}
}
