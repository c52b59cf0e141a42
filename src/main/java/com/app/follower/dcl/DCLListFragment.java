/*
 * Lists unlikes and deleted comments for the signed-in user, loading rows through a LoaderManager
 * cursor from FollowersDAO.getUnLikeList. The rows are bound by a SimpleCursorAdapter whose custom
 * ViewBinder formats every mapped view. Column indices are cached in onLoadFinished and read by
 * both the binder and the click handler. The loader is started when the activity is created and
 * restarted on resume and on doRefresh. Tapping a comment row opens CommentDetailActivity for that
 * photo.
 */
package com.app.follower.dcl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.follower.util.MyProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.mitator.followersplus.R;

public class DCLListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,RefreshList, AdapterView.OnItemClickListener {
	public static final String	ARG_PHOTO_URL	= "photoUrl";
	public static final String	ARG_PHOTO_ID	= "photoId";
	private static final int	LOADER_ID		= 1;
	private ImageLoader			imgloader;
	private SimpleCursorAdapter	likeAdapter;
	private DisplayImageOptions	options;

	/**
	 * These indices hold 0 until the first cursor arrives in onLoadFinished, and they are
	 * recomputed for every new cursor.
	 */
	private int columnProfilePic,columnUserName,columnVictimePicUrl,columnTimeStamp,columnCommentText,columnPhotoId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imgloader = ImageLoader.getInstance();

		// Each column name maps by position to the view id at the same index in the to array. The
		// binder below decides how each view is filled.
		String from[] = { "commentText", "userName",
				"timestamps", "profileImages",
				"photoUrl" };
		int to[] = { R.id.tvDCLUnlikeText, R.id.tvDCLUnlikeUserName, R.id.tvDCLUnlikeTime, R.id.ivDCLUnlikeProfilePic,R.id.ivDCLUnlikeVictimePic };

		likeAdapter = new SimpleCursorAdapter(getActivity(), R.layout.dcl_list_elements, null, from, to, 0);
		likeAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Cursor cursor,int colIndex) {
				switch (view.getId()) {
				case R.id.ivDCLUnlikeProfilePic:
					// A new options object is built on every bind of this view. It gives profile
					// pictures rounded corners, while the photo thumbnail case below uses no
					// rounding.
					options = new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true)
							.displayer(new RoundedBitmapDisplayer(200))
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					ImageView ivProfilePic = (ImageView) view;
					imgloader.displayImage(cursor.getString(columnProfilePic), ivProfilePic, options);
					// Work Like Onbind so everything must be done in this block.
					return true;
				case R.id.tvDCLUnlikeTime:
					TextView tvDeleteTime = (TextView) view;
					tvDeleteTime.setText(DateUtils.getRelativeDateTimeString(getActivity(), cursor.getLong(columnTimeStamp), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
					return true;
				case R.id.tvDCLUnlikeText:
					TextView tvCommentText = (TextView) view;
					// String.valueOf turns a null column value into the text "null" rather than
					// passing null to htmlEncode.
					tvCommentText.setText(Html.fromHtml("<font color='#FF0000'>"+TextUtils.htmlEncode(String.valueOf(cursor.getString(columnCommentText)))+"</font> "));
					return true;
				case R.id.tvDCLUnlikeUserName:
					String likeOrComment;
					TextView tvUserName = (TextView) view;
					// An empty comment text marks the row as an unlike rather than a deleted
					// comment, and the suffix after the user name is chosen from this.
					if (TextUtils.isEmpty(cursor.getString(columnCommentText))) {
						likeOrComment = "unlike your photo \uD83D\uDC94";
					} else {
						likeOrComment = "deleted your comment: ";
					}
					tvUserName.setText(Html.fromHtml("<font color='#053d6e'>"+ TextUtils.htmlEncode(String.valueOf(cursor.getString(columnUserName))) + "</font> " + likeOrComment));
					return true;
				case R.id.ivDCLUnlikeVictimePic:
					options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
														.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
														.bitmapConfig(Bitmap.Config.RGB_565)
														.build();
					ImageView ivVictimePic = (ImageView) view;
					imgloader.displayImage(cursor.getString(columnVictimePicUrl), ivVictimePic, options);
					return true;
				// Returning false lets SimpleCursorAdapter apply its own default binding to any
				// view not handled above.
				default:
					return false;
				}

			}

		});
		getListView().setDivider(null);
		getListView().setOnItemClickListener(this);
		setListAdapter(likeAdapter);
		// Requests a redraw even though the adapter has no cursor yet, since the cursor is passed
		// as null above.
		likeAdapter.notifyDataSetChanged();
		new MyProfile(this);
		// Uses initLoader so an existing loader for LOADER_ID is reused; onResume then calls
		// restartLoader to force a fresh query.
		load(false, null);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderid, Bundle args) {		
		return FollowersDAO.getUnLikeList(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// With a null cursor the old cursor and cached column indices stay in place, but the list
		// is still shown so the progress indicator goes away.
		if (cursor != null) {
			((SimpleCursorAdapter) getListAdapter()).changeCursor(cursor);
			columnProfilePic 	= cursor.getColumnIndex("profileImages");
			columnUserName 		= cursor.getColumnIndex("userName");
			columnVictimePicUrl = cursor.getColumnIndex("photoUrl");
			columnPhotoId		= cursor.getColumnIndex("photoId");
			columnTimeStamp 	= cursor.getColumnIndex("timestamps");
			columnCommentText 	= cursor.getColumnIndex("commentText");
		}
		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		load(true, null);
	}

	public void load(boolean update, Bundle bundle) {
		if (update) {
			// restartLoader throws away any earlier loader and queries again, while initLoader
			// reuses the existing one and its last result.
			getLoaderManager().restartLoader(LOADER_ID, bundle, this);
		} else {
			getLoaderManager().initLoader(LOADER_ID, bundle, this);
		}
	}

	@Override
	public void doRefresh() {
		// Invoked through the RefreshList interface and always forces a fresh query.
		load(true, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int selectedPosition, long id) {
		Cursor cursor = ((SimpleCursorAdapter) getListAdapter()).getCursor();
		// The cursor is left on the last bound row, so point it at the clicked one.
		cursor.moveToPosition(selectedPosition);
		// Only rows with comment text lead to a detail screen, so tapping an unlike row does
		// nothing.
		if (!TextUtils.isEmpty(cursor.getString(columnCommentText))) { 
			getActivity().startActivity(new Intent(getActivity(), CommentDetailActivity.class)
			.putExtra(ARG_PHOTO_URL, cursor.getString(columnVictimePicUrl)).putExtra(ARG_PHOTO_ID, cursor.getString(columnPhotoId))
			);
			getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		} 
	}

}
