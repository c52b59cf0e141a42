/*
 * Binds a list of DataItem to rows showing the full name, a rounded profile image and the user id.
 * Two badges show whether the user is in MyProfile.followList and whether the user is in
 * MyProfile.followingList. No more than 20 rows are ever shown, however long the list. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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

public class NewestAdapter extends BaseAdapter
{
    private Activity activity;
    private LayoutInflater inflater = null;
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<DataItem> detailList;
	private ImageLoaderConfiguration config;

    public NewestAdapter(Activity context, ArrayList<DataItem> dList) {
        activity = context;
        detailList = dList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The default profile image shows while loading and for an empty URI. Images are
                // cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of 4 for
                // ARGB_8888.
                options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultprofileimage)
                .showImageForEmptyUri(R.drawable.defaultprofileimage)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.coner_radious)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Uses the library's shared ImageLoader instance.
        imageLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();  
    }    
    public int getCount() {
    // Caps rows at 20: a list of 35 shows 20, and a list of 12 shows 12.
    return detailList.size() < 20 ? detailList.size() : 20;
    }
    /**
     * Returns the position itself; getView reads rows from detailList by position.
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
        // A new row is inflated only when none is recycled. Otherwise the holder stored in the tag
        // is reused, and every field is set again below.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.seasonedlistitem, null);
			holder = new ViewHolder();

            holder.uname = (TextView)vi.findViewById(R.id.item_title);
            holder.image=(ImageView)vi.findViewById(R.id.image);
            holder.folo = (ImageView)vi.findViewById(R.id.imagefollowing);
            holder.following = (ImageView)vi.findViewById(R.id.imagefollow);
            holder.uid = (TextView)vi.findViewById(R.id.userid);           
            
            vi.setTag(holder);     		
        } else
            holder=(ViewHolder)vi.getTag();           

        holder.uname.setText(detailList.get(position).getFullname());      
        imageLoader.displayImage(detailList.get(position).getprofile_picture(),holder.image,options);
                
        // Each badge is set on every bind, so a recycled row keeps no badge from its last user.
        // Membership uses each list's contains, meaning DataItem equality.
        if(!MyProfile.followList.contains(detailList.get(position)))
        	holder.folo.setVisibility(View.GONE);
        else
        	holder.folo.setVisibility(View.VISIBLE);
        
		if (!MyProfile.followingList.contains(detailList.get(position)))
			holder.following.setVisibility(View.GONE);
		else
			holder.following.setVisibility(View.VISIBLE);
        
        holder.uid.setText(detailList.get(position).getId());

        return vi;
    }

    private class ViewHolder {
    	TextView uname,uid;
        ImageView image, folo, following;
    }	
}
