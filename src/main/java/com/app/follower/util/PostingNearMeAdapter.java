/*
 * Draws each nearby user's row: the names, the distance in miles or km depending on
 * InsightPackage.isus, a rounded profile picture loaded through Universal Image Loader, and three
 * markers. The selection, error and follow lists are the activity's own instances, which this
 * adapter only reads. After the activity changes them, notifyDataSetChanged or invalidateViews
 * redraws the rows from their current contents. Row views are recycled through ViewHolder tags.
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

/**
 * Adapter for the list of users posting near the current location.
 *
 */
public class PostingNearMeAdapter extends BaseAdapter {

    /**
     * Shows the default profile image while loading and for an empty URI, rounds corners using the
     * coner_radious dimension, and caches in memory and on disk. RGB_565 uses half the bytes per
     * pixel of ARGB_8888.
     */
    private DisplayImageOptions options;
    private Activity activity;
    private LayoutInflater inflater = null;
    protected ImageLoader imageLoader;
    private ArrayList<DataItem> followList,followingList;
    List<Integer> mSelectedItemPosition;
    private ArrayList<DataItem> detailList;
    private List<String> errorList;
    private ImageLoaderConfiguration config;

    public PostingNearMeAdapter(Activity activity, ArrayList<DataItem> dList, List<Integer> mSelectedItemPosition, List<String> errorId, ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
        // Every list is kept by reference, never copied, so the activity's later changes show up
        // on the next redraw.
        this.followList=followList;
        this.followingList=followingList;
    	this.errorList = errorId;
        this.activity = activity;
        this.detailList = dList;
        this.mSelectedItemPosition = mSelectedItemPosition;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.defaultprofileimage)
        .showImageForEmptyUri(R.drawable.defaultprofileimage)
        
        .displayer(new RoundedBitmapDisplayer(activity.getResources().getDimensionPixelSize(
				R.dimen.coner_radious)))
        
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DataItem, so callers of getItem receive an Integer.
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
        // Inflates a view only when there is none to recycle. A recycled view already carries its
        // holder as the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.leastlikeitem, null);
            holder = new ViewHolder();

            holder.uname = (TextView) vi.findViewById(R.id.item_title);
            holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
            holder.following = (TextView) vi.findViewById(R.id.imagefollow);
            holder.liketotal = (TextView) vi.findViewById(R.id.likestotal);
            holder.imagewarning = (ImageView) vi.findViewById(R.id.imagewarning);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
		// Highlights the row when its position is in the shared selection, so invalidateViews in
		// the activity updates the highlight.
		FontsUtil.setHilight(mSelectedItemPosition.contains(position), holder.uname, holder.fullname, vi);

		holder.fullname.setText(detailList.get(position).getusername());
        holder.uname.setText(detailList.get(position).getFullname());
        if (InsightPackage.isus) {
			// Formats with one decimal place in the default locale; for example, 2.36 gives "2.4
			// miles".
			holder.liketotal.setText(String.format("%.1f", detailList.get(position).getDistance())+" miles");
		}else {
			holder.liketotal.setText(String.format("%.1f", detailList.get(position).getDistance())+" km");
		}
        imageLoader.displayImage(detailList.get(position).getprofile_picture(), holder.image, options);

        // INVISIBLE rather than GONE keeps each marker's space, so the rows keep the same layout
        // whether or not a marker shows.
        if (!followList.contains(detailList.get(position))) {
			holder.folo.setVisibility(View.INVISIBLE);
        } else {
			holder.folo.setVisibility(View.VISIBLE);
		}

        if (!followingList.contains(detailList.get(position))) {
			holder.following.setVisibility(View.INVISIBLE);
        } else {
			holder.following.setVisibility(View.VISIBLE);
		}
        // Shows the warning icon for users whose ID the follow task put in errorID.
        if (!errorList.contains(detailList.get(position).getId())) {
			holder.imagewarning.setVisibility(View.INVISIBLE);
        } else {
			holder.imagewarning.setVisibility(View.VISIBLE);
		}

        return vi;
    }
    

    private class ViewHolder {
        TextView fullname, uname, folo, following, liketotal;
        ImageView image,imagewarning;
    }
}
