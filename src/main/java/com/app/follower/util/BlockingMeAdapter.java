/*
 * Feeds a sectioned list with pinned headers, built from the stored "blocking_user" history, which
 * Data.getAllData turns into (title, users) pairs kept in all. List positions are flat across
 * sections: getCount, getItem, getSectionForPosition and getPositionForSection each walk all with
 * a running offset, so they agree on one layout. Rows show names, picture, two follow badges, a
 * warning icon and a blocking label, and are highlighted when their position is in the caller's
 * selection list. The sections are read once in the constructor and are not reloaded here.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

public class BlockingMeAdapter extends AmazingAdapter {

	/**
	 * Stored by reference from the caller, so positions the caller adds or removes take effect at
	 * the next bind.
	 */
	List<Integer> mSelectedItemPosition;
	/**
	 * Ids of users whose rows show the warning icon, compared with DataItem.getId().
	 */
	private List<String> errorList;
	ImageLoaderConfiguration config;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private LayoutInflater inflater = null;
	private ArrayList<DataItem> detailList;
	private Activity activity;
	/**
	 * Sections in display order: first is the header title, second the users under it; flat
	 * positions count through them in this order.
	 */
	List<Pair<String, List<DataItem>>> all;

	public BlockingMeAdapter(Activity act, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> erroId) {
		errorList = erroId;
		activity = act;

		this.mSelectedItemPosition = mSelectedItemPosition;

		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String jsonList = Utils.getHistoryListString(act, "blocking_user");
		// An empty stored string means no history yet, so the adapter starts with zero sections
		// and getCount returns 0.
		if (!jsonList.equals("")) {
			all = Data.getAllData(jsonList);
		} else
			all = new ArrayList<Pair<String, List<DataItem>>>();
		// Uses a placeholder while loading and for empty URLs, rounds corners by the coner_radious
		// dimension, caches in memory and on disk, and decodes as RGB_565, two bytes per pixel
		// instead of four.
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
		// Shared singleton loader; the adapter never calls init on it, and the config field is
		// never set.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Sum of all section sizes, e.g. sections of 3 and 2 users give 5.
	 */
	public int getCount() {
		int res = 0;
		for (int i = 0; i < all.size(); i++) {
			res += all.get(i).second.size();
		}
		return res;
	}

	/**
	 * Walks sections with c as the first flat position of the current one; with sizes 3 and 2,
	 * position 4 misses 0..2, c becomes 3, and 4 falls in 3..4, giving the second section's item
	 * at index 1. Positions past the end return null.
	 */
	public DataItem getItem(int position) {
		int c = 0;
		for (int i = 0; i < all.size(); i++) {
			if (position >= c && position < c + all.get(i).second.size()) {
				return all.get(i).second.get(position - c);
			}
			c += all.get(i).second.size();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// Shows the title of the section holding this position when the list asks for a header,
		// otherwise hides it so a recycled row drops an old header.
		if (displaySectionHeader) {
			TextView lSectionTitle = ((TextView) view.findViewById(R.id.header));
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
		// Inflate and look up child views only for a new row; recycled rows reuse the holder kept
		// in the view's tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.blockinglistitem, null);
			holder = new ViewHolder();
			holder.lllostlistcell = (RelativeLayout) vi
					.findViewById(R.id.lostlistcell);
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.uid = (TextView) vi.findViewById(R.id.userid);
			holder.imagewarning = (ImageView) vi
					.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// Highlight depends on the flat position, not on the user shown there.
		FontsUtil.setHilight(
				mSelectedItemPosition.contains(position) ? true : false,
				holder.uname, holder.fullname, holder.lllostlistcell);

		DataItem d = getItem(position);

		holder.uname.setText(d.getFullname());
		holder.fullname.setText(d.getusername());
		imageLoader.displayImage(d.getprofile_picture(), holder.image, options);

		// Each badge, icon and label below sets both states, because a recycled row still carries
		// the visibility or text from the user it showed before.
		if (!MyProfile.followingList.contains(d))
			holder.folowing.setVisibility(View.INVISIBLE);
		else
			holder.folowing.setVisibility(View.VISIBLE);

		if (!MyProfile.followList.contains(d))
			holder.folo.setVisibility(View.INVISIBLE);
		else
			holder.folo.setVisibility(View.VISIBLE);

		if (!errorList.contains(d.getId()))
			holder.imagewarning.setVisibility(View.INVISIBLE);
		else
			holder.imagewarning.setVisibility(View.VISIBLE);

		if (d.isCurrentlyBlocking())
			holder.uid.setText("User is Blocking You");
		else
			holder.uid.setText("");
		return vi;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamps section into range, then returns the flat position of that section's first row;
		// with sizes 3 and 2, section 1 gives 3. With no sections it returns 0.
		if (section < 0)
			section = 0;
		if (section >= all.size())
			section = all.size() - 1;
		int c = 0;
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
		// Titles in the same order as all, so an index from getSectionForPosition picks the
		// matching title.
		String[] res = new String[all.size()];
		for (int i = 0; i < all.size(); i++) {
			res[i] = all.get(i).first;
		}
		return res;
	}

	/**
	 * Holds a row's child views so rebinding skips findViewById.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView uname, fullname;
		public ImageView imagewarning;
		public TextView uid;
		public TextView folowing;
		public RelativeLayout lllostlistcell;
		public TextView folo;
	}
}
