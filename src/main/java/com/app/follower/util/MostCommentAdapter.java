/*
 * Binds DataItem rows to ListView rows, each showing two names, a comment count, a rounded profile
 * picture loaded through Universal Image Loader, and three status icons. The caller owns every
 * list passed in. The adapter only reads them in getView, so after changing them the caller must
 * call notifyDataSetChanged. Highlight follows the shared selected positions, the two relationship
 * icons follow membership in the two user lists, and the warning icon follows whether the row's id
 * is in the error list.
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

public class MostCommentAdapter extends BaseAdapter {
	
	/**
	 * These are tested with contains, so matching relies on DataItem's equals rather than on
	 * object identity.
	 */
	private ArrayList<DataItem> followList;
	private ArrayList<DataItem> followingList;
	private ArrayList<DataItem> detailList;
	/**
	 * Holds ids, not items, of users whose last follow or unfollow failed.
	 */
	private List<String> errorList;
	private Activity activity;

	/**
	 * Positions in detailList selected by the caller; this adapter only reads them to pick the
	 * highlight.
	 */
	List<Integer> mSelectedItemPosition;
	
	/**
	 * Stored in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
        public TextView uname;
        public TextView fullname;
        public ImageView image;
        public ImageView imagewarning;
        public TextView following;
        public TextView folo;
        public TextView liketotal;
       
        
    }

    private LayoutInflater inflater = null;

    private DisplayImageOptions options;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
	
    // initialize list and activity 
    public MostCommentAdapter(Activity a, ArrayList<DataItem> dList, List<Integer> mSelectedItemPosition,List<String> errorId, ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
    	
    	this.followList = followList;
    	this.followingList = followingList;
    	this.errorList = errorId;
        activity = a;
        detailList = dList;
        this.mSelectedItemPosition=mSelectedItemPosition;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shows the default profile drawable while loading and for an empty URL, rounds corners by
        // the dimension resource, caches in memory and on disc, and decodes with integer
        // subsampling to RGB_565.
        options = new DisplayImageOptions.Builder()
		
		.showImageOnLoading(R.drawable.defaultprofileimage) // resource or drawable
		.showImageForEmptyUri(R.drawable.defaultprofileimage) // resource or drawable
		.displayer(new RoundedBitmapDisplayer(a.getResources().getDimensionPixelSize(R.dimen.coner_radious)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public int getCount() {
        return detailList.size();
    }

    /**
     * Returns the position itself rather than the DataItem, the same value getItemId gives.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A row is inflated only when ListView offers no recycled view; otherwise the holder kept
        // in the tag is reused.
        if(convertView==null){
        	vi = inflater.inflate(R.layout.leastlikeitem, null);
        	holder = new ViewHolder();
        	holder.uname = (TextView) vi.findViewById(R.id.item_title);
            holder.fullname = (TextView) vi.findViewById(R.id.item_fullname);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
            holder.following =(TextView) vi.findViewById(R.id.imagefollow);
            holder.liketotal = (TextView)vi.findViewById(R.id.likestotal);
            holder.imagewarning =(ImageView)vi.findViewById(R.id.imagewarning);
            vi.setTag(holder);
        }else{
            holder = (ViewHolder) vi.getTag();
        }
        
        // Runs on every bind, so a recycled row does not keep the highlight of the position it
        // showed before.
        FontsUtil.setHilight(mSelectedItemPosition.contains(position),holder.uname, holder.fullname, vi);
        // The fullname view receives the username and the uname view receives the full name.
        holder.fullname.setText(detailList.get(position).getusername());
        holder.uname.setText(detailList.get(position).getFullname());
        holder.liketotal.setText(activity.getString(R.string.comments, String.valueOf(detailList.get(position).getCommentcount())));
        
        imageLoader.displayImage(detailList.get(position).getprofile_picture(), holder.image, options);
       
        // Each icon is set both ways on every bind, because a recycled row may still be VISIBLE
        // from another position; INVISIBLE keeps the icon's space in the layout.
        if(!followList.contains(detailList.get(position))){
        	holder.folo.setVisibility(View.INVISIBLE);
        }
        else{
        	holder.folo.setVisibility(View.VISIBLE);
        }
        if(!followingList.contains(detailList.get(position))){
        	holder.following.setVisibility(View.INVISIBLE);
        }
        else{
        	holder.following.setVisibility(View.VISIBLE);
        }
        if(!errorList.contains(detailList.get(position).getId())){
        	holder.imagewarning.setVisibility(View.INVISIBLE);
        }
        else{
        	holder.imagewarning.setVisibility(View.VISIBLE);
        }
       
        return vi;
    }
    
}
