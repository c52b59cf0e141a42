/*
 * Binds each user in the activity's row list to a row showing two name fields, a rounded profile
 * picture loaded through Universal Image Loader, a following badge and a warning icon. The
 * selection, error and following lists are held by reference from the activity, so each redraw
 * reflects their current contents without copying.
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

public class LeastLikesGivenAdapter extends BaseAdapter {
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<DataItem> detailList;
	/**
	 * Selected positions owned by the activity; a row is highlighted when its position is in this
	 * list.
	 */
	List<Integer> mSelectedItemPosition;
	private ArrayList<DataItem> followList,followingList;
	private List<String> errorList;
	public LeastLikesGivenAdapter(Activity context,ArrayList<DataItem> dList,List<Integer> mSelectedItemPosition,List<String> errorId,ArrayList<DataItem> followList,ArrayList<DataItem> followingList) {
		this.followList=followList;
		this.followingList=followingList;
		this.errorList=errorId;
		this.activity = context;
		detailList=dList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaultprofileimage)
		.showImageForEmptyUri(R.drawable.defaultprofileimage)
		.displayer(new RoundedBitmapDisplayer(activity.getResources()
				.getDimensionPixelSize(R.dimen.coner_radious)))
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		this.mSelectedItemPosition=mSelectedItemPosition;
	}

	public int getCount() {
		return detailList.size();
	}

	/**
	 * Returns the position itself rather than the DataItem, so callers must read the item from the
	 * list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Rows are recycled: a view and holder are built only when convertView is null. Every
		// field is set again below, so a reused row keeps nothing from its previous user.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.leastlikeitem, null);
			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
			holder.liketotal = (TextView) vi.findViewById(R.id.likestotal);
			holder.imagewarning= (ImageView) vi.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		FontsUtil.setHilight(mSelectedItemPosition.contains(position), holder.uname, holder.fullname, vi);
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		// The likes text is always formatted with "0", whatever the user.
		holder.liketotal.setText(activity.getString(R.string.likes,"0"));
		imageLoader.displayImage(detailList.get(position).getprofile_picture(), holder.image, options);
		// The badge shows when the activity's following copy contains this user, as decided by
		// DataItem equality.
		if (!followingList.contains(detailList.get(position)))
			holder.folowing.setVisibility(View.INVISIBLE);
		else
			holder.folowing.setVisibility(View.VISIBLE);
		// The warning icon shows for any user whose ID the follow task recorded as failed.
		if (!errorList.contains(detailList.get(position).getId()))
			holder.imagewarning.setVisibility(View.INVISIBLE);
		else
			holder.imagewarning.setVisibility(View.VISIBLE);
		return vi;
	}
	public class ViewHolder {
		public TextView uname;
		public TextView fullname;
		public ImageView image,imagewarning;
		public TextView folowing,liketotal;
	}

}
