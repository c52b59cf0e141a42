/*
 * Binds up to 20 users to seasonedlistitem rows, showing full name, username, id, a rounded
 * profile picture and three indicator views. The selection, error, follow and following lists are
 * kept by reference from the caller, so changes made by the owning screen show once it calls
 * notifyDataSetChanged or invalidateViews. Recycled rows reuse their child views through a
 * ViewHolder kept in the row tag.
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

public class SeasonedAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<DataItem> detailList;
	private LayoutInflater inflater = null;
	private ImageLoaderConfiguration config;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	List<Integer> mSelectedItemPosition;
	private ArrayList<DataItem> followList, followingList;
	private List<String> errorList;

	public SeasonedAdapter(Activity activity, ArrayList<DataItem> dList, List<Integer> mSelectedItemPosition, List<String> errorId, ArrayList<DataItem> followList, ArrayList<DataItem> followingList)
	{
		this.followList = followList;
		this.followingList = followingList;
		this.errorList = errorId;
		this.activity = activity;
		this.detailList = dList;
		this.mSelectedItemPosition = mSelectedItemPosition;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loading and empty URIs both show the default picture; images are cached in memory and on
		// disk and decoded as RGB_565, which takes two bytes per pixel instead of four for
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultprofileimage).showImageForEmptyUri(R.drawable.defaultprofileimage).displayer(new RoundedBitmapDisplayer(activity.getResources().getDimensionPixelSize(R.dimen.coner_radious))).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount()
	{

		// The row count is capped at 20: a list of 35 users shows positions 0 to 19, a list of 7
		// shows all 7.
		return detailList.size() < 20 ? detailList.size() : 20;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the DataItem, so callers must index the data list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.seasonedlistitem, null);
			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
			holder.following = (TextView) vi.findViewById(R.id.imagefollow);
			holder.uid = (TextView) vi.findViewById(R.id.userid);
			holder.imagewarning = (ImageView) vi.findViewById(R.id.imagewarning);
			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}
		// Highlight depends on the position being in the shared selection list, so the same
		// position stays highlighted if the data under it changes.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position), holder.uname, holder.fullname, vi);
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		holder.image.setTag(detailList.get(position).getprofile_picture());
		imageLoader.displayImage(detailList.get(position).getprofile_picture(), holder.image, options);
		// Each indicator sets both visible and invisible states because a recycled row keeps its
		// last visibility; INVISIBLE keeps the space so the row layout does not shift.
		if (!followList.contains(detailList.get(position)))
		{
			holder.folo.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.folo.setVisibility(View.VISIBLE);
		}
		if (!followingList.contains(detailList.get(position)))
		{
			holder.following.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.following.setVisibility(View.VISIBLE);
		}
		// The warning shows when this user's id is among the failed ids in errorList.
		if (!errorList.contains(detailList.get(position).getId()))
		{
			holder.imagewarning.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.imagewarning.setVisibility(View.VISIBLE);
		}
		holder.uid.setText(detailList.get(position).getId());
		return vi;
	}

	private class ViewHolder
	{
		TextView uname;
		TextView fullname;
		TextView following;
		ImageView image;
		TextView folo;
		ImageView imagewarning;
		TextView uid;
	}
}
