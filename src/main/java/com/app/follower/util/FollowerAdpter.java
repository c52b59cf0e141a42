/*
 * Adapter for a sectioned list with pinned headers. The rows come from the caller's list, and the
 * sections come from a stored history that is read by name in the constructor. Section lookups
 * walk the history lists in order, adding up their sizes, so they match the rows only while the
 * row list holds those same lists in the same order. Each row shows name, user name and picture,
 * is highlighted when its position is selected, and shows badges for the follow, following and
 * error lists. Subclasses pass a different history name and row layout through the package
 * constructor.
 */
package com.app.follower.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of the gained followers. The rows are the caller's list, which holds the timed
 * lists of the stored history one after another; each section is one of those lists, headed by its
 * age as Data.getAllData gives it. LostFollowerAdapter and UfollowedAdapter show other histories
 * the same way.
 */
public class FollowerAdpter extends AmazingAdapter {

	/**
	 * This is the caller's list itself, not a copy, so later edits by the caller change what the
	 * list shows.
	 */
	ArrayList<DataItem> detailList;
	List<Integer> mSelectedItemPosition;
	private List<String> errorList;
	private ArrayList<DataItem> followList, followingList;
	private int layout;
	/**
	 * Pairs of header text and the list that header covers, in display order. The list is empty
	 * when no history is stored.
	 */
	List<Pair<String, List<DataItem>>> all;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public FollowerAdpter(Activity activity, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
		this(activity, dList, mSelectedItemPosition, errorId, followList,
				followingList, MyProfile.TAG_GAINFOLLWER, R.layout.fanlistitem);
	}

	FollowerAdpter(Activity activity, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList,
			String listName, int layout) {
		this.detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		this.errorList = errorId;
		this.followList = followList;
		this.followingList = followingList;
		this.layout = layout;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String jsonList = Utils.getHistoryListString(activity, listName);
		// An empty stored string means there is no history, which gives zero sections.
		if (!jsonList.equals("")) {
			all = Data.getAllData(jsonList);
		} else
			all = new ArrayList<Pair<String, List<DataItem>>>();

		// Pictures are drawn with rounded corners and show the default image while loading or for
		// an empty URI. They are cached in memory and on disk, and decoded as RGB_565, which uses
		// 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(activity.getResources()
								.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return detailList.size();
	}

	public DataItem getItem(int position) {
		return detailList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Page requests load nothing, because every row is supplied up front.
	 */
	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// When a header is requested for this row, it shows the title of the row's section.
		// Otherwise the header is set to GONE, so it takes no space.
		if (displaySectionHeader) {
			TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
			lSectionTitle.setVisibility(View.VISIBLE);
			lSectionTitle
					.setText(getSections()[getSectionForPosition(position)]);
		} else {
			view.findViewById(R.id.header).setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.lllostlistcell = (RelativeLayout) vi
					.findViewById(R.id.lostlistcell);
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

		// Recycled rows keep their old state, so the highlight and every badge are set both ways.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position),
				holder.uname, holder.fullname, holder.lllostlistcell);

		DataItem d = detailList.get(position);
		holder.uname.setText(d.getFullname());
		holder.fullname.setText(d.getusername());
		imageLoader.displayImage(d.getprofile_picture(), holder.image, options);

		// contains relies on DataItem.equals, so a row gets a badge when any item in the list has
		// the same id.
		holder.folo.setVisibility(followList.contains(d) ? View.VISIBLE
				: View.INVISIBLE);
		holder.folowing.setVisibility(followingList.contains(d) ? View.VISIBLE
				: View.INVISIBLE);
		// errorList holds the ids of failed follow requests
		holder.imagewarning.setVisibility(errorList.contains(d.getId()) ? View.VISIBLE
				: View.INVISIBLE);
		return vi;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With 3 sections, -2 becomes 0 and 5 becomes 2. With
		// no sections the clamp gives -1, the loop never runs, and 0 is returned.
		if (section < 0)
			section = 0;
		if (section >= all.size())
			section = all.size() - 1;
		int c = 0;
		// Returns the total number of rows in all earlier sections. With section sizes 4, 2 and 3,
		// section 2 starts at 4+2 = 6.
		for (int i = 0; i < all.size(); i++) {
			if (section == i) {
				return c;
			}
			c += all.get(i).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		// Finds the section whose row range contains the position. With sizes 4, 2 and 3, position
		// 5 lies in rows 4..5 and gives section 1; position 9 or beyond gives -1.
		for (int i = 0; i < all.size(); i++) {
			if (position >= c && position < c + all.get(i).second.size()) {
				return i;
			}
			c += all.get(i).second.size();
		}
		return -1;
	}

	@Override
	public String[] getSections() {
		// Header texts in section order, so index i lines up with a result of i from
		// getSectionForPosition.
		String[] res = new String[all.size()];
		for (int i = 0; i < all.size(); i++) {
			res[i] = all.get(i).first;
		}
		return res;
	}

	/**
	 * Holds one row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		public ImageView image, imagewarning;
		public TextView uname, fullname, folo, folowing;
		public RelativeLayout lllostlistcell;
	}
}
