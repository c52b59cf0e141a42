/*
 * Backs the comment list in CommentDetailActivity, turning each JSON object of the array it is
 * given into one row. Each row shows a round profile image, the user name, a relative time and the
 * comment text. Rows flagged as deleted show their text in red. Rows are recycled through a
 * ViewHolder stored in the view tag, so the child views are looked up only once per inflated row.
 */
package com.app.follower.dcl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetailBaseAdapter extends BaseAdapter {
	private LayoutInflater	layoutInflater;
	private ImageLoader	imgloader;
	Context		context;
	JSONArray	commentJsonArray;
	private DisplayImageOptions	options;

public CommentDetailBaseAdapter() {
}

/**
 * The array is kept by reference, and getCount, getItem and getView all read it directly. The
 * inflater and image loader are fetched once here and reused for every row.
 */
public CommentDetailBaseAdapter(Context context, JSONArray jsonArray) {
	super();
	this.commentJsonArray = jsonArray;
	this.context = context;
	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	imgloader	   = ImageLoader.getInstance();		
	// Images are cached in memory and on disk and drawn with rounded corners of radius 200. They
	// are decoded with RGB_565, which uses two bytes per pixel instead of four.
	options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
										.displayer(new RoundedBitmapDisplayer(200))
										.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
}

@Override
public int getCount() {
	return commentJsonArray.length();
}

@Override
public Object getItem(int position) {
	return commentJsonArray.optJSONObject(position);
}

@Override
public long getItemId(int id) {
	// The row position doubles as the id, since the JSON objects carry no id of their own.
	return id;
}

/**
 * Holds a row's child views so a recycled row skips repeated findViewById calls.
 */
public class ViewHolder {
	protected TextView tvUserName;
	protected TextView tvCommentText;
	protected TextView tvDeleteTime;
	protected ImageView ivProfileImage;
}

@Override
public View getView(int position, View v, ViewGroup arg2) {

	ViewHolder vHolder;

	// A null view means no recycled row is available, so a new one is inflated and its holder is
	// attached through setTag.
	if (v == null) {
		vHolder = new ViewHolder();
		v = layoutInflater.inflate(R.layout.dcl_comment_detail_list_element, null);
		vHolder.tvUserName = (TextView) v.findViewById(R.id.tvCommentListUserName);
		vHolder.tvCommentText = (TextView) v.findViewById(R.id.tvCommentListText);
		vHolder.tvDeleteTime = (TextView) v.findViewById(R.id.tvCommentListTime);
		vHolder.ivProfileImage = (ImageView) v.findViewById(R.id.ivCommentListProfileImage);
		v.setTag(vHolder);
	} else
		vHolder = (ViewHolder) v.getTag();
	
	JSONObject commentJson = commentJsonArray.optJSONObject(position);
	imgloader.displayImage(commentJson.optString("profileImages"), vHolder.ivProfileImage,options);
	
	// The timestamp is read as epoch milliseconds. The text is resolved to the minute, and times
	// older than a week switch from relative wording to an absolute date.
	vHolder.tvDeleteTime.setText(DateUtils.getRelativeDateTimeString(context, commentJson.optLong("timestamps"), DateUtils.MINUTE_IN_MILLIS,DateUtils.WEEK_IN_MILLIS, 0));
	if (commentJson.optString("isDeleted").equals("D")) {
		// The text is HTML-escaped before being wrapped in the font tag, so characters such as '<'
		// in a comment show literally instead of being parsed as markup.
		vHolder.tvCommentText.setText(Html.fromHtml("<font color='#FF0000'>"+TextUtils.htmlEncode(commentJson.optString("commentText"))+"</font> "));
	}else {
		vHolder.tvCommentText.setText(commentJson.optString("commentText"));
	}
	vHolder.tvUserName.setText(commentJson.optString("userName"));
	return v;
}


}
