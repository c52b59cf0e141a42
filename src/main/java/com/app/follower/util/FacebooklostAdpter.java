package com.app.follower.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Sectioned list of the lost Facebook friends from the stored "FBLost" history. Each section is
 * one saved list, headed by its age.
 */
public class FacebooklostAdpter extends AmazingAdapter {

	private LayoutInflater inflater = null;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	List<Pair<String, List<DataItem>>> all;

	public FacebooklostAdpter(Activity act) {
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String jsonList = Utils.getHistoryListString(act, MyProfile.TAG_FACEBOOKLOST);
		if (!jsonList.equals("")) {
			all = Data.getAllData(jsonList);
		} else
			all = new ArrayList<Pair<String, List<DataItem>>>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultprofileimage)
				.showImageForEmptyUri(R.drawable.defaultprofileimage)
				.displayer(
						new RoundedBitmapDisplayer(act.getResources()
								.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		int res = 0;
		for (int i = 0; i < all.size(); i++) {
			res += all.get(i).second.size();
		}
		return res;
	}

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
			vi = inflater.inflate(R.layout.facebookitem, null);
			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		DataItem d = getItem(position);
		holder.uname.setText(d.getFullname());
		imageLoader.displayImage(d.getprofile_picture(), holder.image, options);
		return vi;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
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
		String[] res = new String[all.size()];
		for (int i = 0; i < all.size(); i++) {
			res[i] = all.get(i).first;
		}
		return res;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView uname;
	}
}
