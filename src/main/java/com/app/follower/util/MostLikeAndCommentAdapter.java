/*
 * Binds the same rows as MostLikeAdapter, but the number shown is each item's total count,
 * formatted through the comments_and_likes string. The constructor builds the row image options
 * and a global ImageLoaderConfiguration that uses them as its defaults. It initializes the
 * ImageLoader singleton with that configuration before taking the instance. getView binds each
 * recycled row from detailList and flags it against the follower, following, error-id and
 * selected-position lists, whose references are kept, not copied.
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

public class MostLikeAndCommentAdapter extends BaseAdapter {

	private ArrayList<DataItem> detailList,followList,followingList;
	List<Integer> mSelectedItemPosition;
	private Activity activity;
	private LayoutInflater inflater = null;
	private List<String> errorList;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private ImageLoaderConfiguration config;

	public MostLikeAndCommentAdapter(Activity _activity,
			ArrayList<DataItem> _detailDataItems, List<Integer> _selectedPositions,List<String> errorId,ArrayList<DataItem> followerList,ArrayList<DataItem> followingList) {
		followList=followerList;
		this.followingList=followingList;
		errorList=errorId;
		activity = _activity;
		detailList = _detailDataItems;
		mSelectedItemPosition = _selectedPositions;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// Rows show the default profile drawable while loading or for an empty URI, with rounded
		// corners sized by a dimension resource. Images are cached in memory and on disk, decoded
		// with an integer sample size and held as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defaultprofileimage) // resource or
		// drawable
		.showImageForEmptyUri(R.drawable.defaultprofileimage) // resource or
		// drawable
		.displayer(
				new RoundedBitmapDisplayer(activity.getResources()
						.getDimensionPixelSize(R.dimen.coner_radious)))
						.cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		config = new ImageLoaderConfiguration.Builder(activity)
		.defaultDisplayImageOptions(options).build();
		// Universal Image Loader ignores init on a singleton that is already initialized unless
		// destroy() is called first, so only the first configuration takes effect. Building this
		// adapter before MostLikeAdapter is what lets that adapter's displayImage calls run.
		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
	}
	private class ViewHolder {
		TextView uname,fullname,folo,following,liketotal;
		ImageView image,imagewarning;
	}

	@Override
	public int getCount() {
		// The row count comes from detailList alone.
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
		ViewHolder holder;
		View vi = convertView;
		// Inflation happens only when the list has no view to recycle; the holder caches the
		// lookups for later reuse.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.leastlikeitem, null);
			holder = new ViewHolder();
			holder.uname = (TextView) vi.findViewById(R.id.item_title);
			holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
			holder.image=(ImageView)vi.findViewById(R.id.image);
			holder.folo=(TextView)vi.findViewById(R.id.imagefollowing);
			holder.following=(TextView)vi.findViewById(R.id.imagefollow);
			holder.liketotal=(TextView)vi.findViewById(R.id.likestotal);
			holder.imagewarning=(ImageView)vi.findViewById(R.id.imagewarning);
			vi.setTag(holder);

		}else{
			holder = (ViewHolder) vi.getTag();
		}

		// The int position is boxed, and the selected list is scanned for an equal Integer.
		boolean isSelected = mSelectedItemPosition.contains(position);

		FontsUtil.setHilight(isSelected, holder.uname, holder.fullname,
				vi);
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		// Unlike MostLikeAdapter, this uses getTotalcount rather than getLikecount, passed as a
		// string into the format resource.
		holder.liketotal.setText(activity.getString(R.string.comments_and_likes,
				String.valueOf(detailList.get(position).getTotalcount())));
		// The URL stays in the ImageView's tag. The loader also tracks the view itself, so a
		// recycled row's earlier pending load is replaced by this one.
		holder.image.setTag(detailList.get(position).getprofile_picture());
		imageLoader.displayImage(detailList.get(position).getprofile_picture(),
				holder.image, options);
		// Matching uses DataItem.equals. Both branches set visibility because recycled views keep
		// the last row's state, and INVISIBLE preserves the badge's space.
		if(followList.contains(detailList.get(position))){
			holder.folo.setVisibility(View.VISIBLE);
		}else{
			holder.folo.setVisibility(View.INVISIBLE);
		}
		if(followingList.contains(detailList.get(position))){
			holder.following.setVisibility(View.VISIBLE);
		}else{
			holder.following.setVisibility(View.INVISIBLE);
		}
		// Errors are looked up by the item's id string.
		if(errorList.contains(detailList.get(position).getId())){
			holder.imagewarning.setVisibility(View.VISIBLE);
		}else{
			holder.imagewarning.setVisibility(View.INVISIBLE);
		}
		return vi;
	}

}
