/*
 * Binds a list of DataItem rows to the leastlikeitem layout, showing each user's names, like count
 * and rounded profile picture. The constructor keeps the caller's lists by reference and builds
 * the image display options once. getView then reads the row at a position and checks it against
 * the follower, following, error-id and selected-position lists to set the highlight and badge
 * visibility. Row views are recycled through a ViewHolder kept in each view's tag. The ImageLoader
 * singleton is used but not configured here, so it must already have been initialized, as
 * MostLikeAndCommentAdapter's constructor does.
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

public class MostLikeAdapter extends BaseAdapter {

	private ArrayList<DataItem> detailList,followList,followingList;
	List<Integer> mSelectedItemPosition;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private Activity activity;
	private LayoutInflater inflater = null;
	private List<String> errorList;

	public MostLikeAdapter(Activity _activity, ArrayList<DataItem> _detailDataItems, List<Integer> _selectedPositions,List<String> errorId,ArrayList<DataItem> followerList,ArrayList<DataItem> followingList) {
		followList=followerList;
		this.followingList=followingList;
		errorList=errorId;
		activity = _activity;
		detailList = _detailDataItems;
		mSelectedItemPosition = _selectedPositions;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One options object serves every row: the default profile drawable shows while loading
		// and for an empty URI, and corners are rounded by a radius read from a dimension
		// resource. Images are cached in memory and on disk, decoded with an integer sample size
		// and held as RGB_565, which drops alpha and uses two bytes per pixel.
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

		imageLoader = ImageLoader.getInstance();
	}
	public class ViewHolder{
		public  TextView uname,fullname,folo,following,liketotal;
		public ImageView image,imagewarning;
	}
	@Override
	public int getCount() {
		// The row count follows detailList alone; the other lists are only looked up per row.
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
		View vi=convertView;
		// A view is inflated only when there is none to recycle, and the holder saves the
		// findViewById lookups for later reuse.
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

		// This is a linear scan; the int is boxed so List.contains compares Integer values.
		boolean isSelected = mSelectedItemPosition.contains(position);

		FontsUtil.setHilight(isSelected, holder.uname, holder.fullname,
				vi);
		holder.fullname.setText(detailList.get(position).getusername());
		holder.uname.setText(detailList.get(position).getFullname());
		holder.liketotal.setText(activity.getString(R.string.likes,
				String.valueOf(detailList.get(position).getLikecount())));
		imageLoader.displayImage(detailList.get(position).getprofile_picture(),
				holder.image, options);
		// contains relies on DataItem.equals. Each badge is set in both branches because a
		// recycled view keeps the previous row's visibility, and INVISIBLE keeps the badge's space
		// so rows stay aligned.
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
		// Error entries are matched by the row's id string, not by the DataItem.
		if(errorList.contains(detailList.get(position).getId())){
			holder.imagewarning.setVisibility(View.VISIBLE);
		}else{
			holder.imagewarning.setVisibility(View.INVISIBLE);
		}
		return vi;
	}

}
