/*
 * Shows a single photo and its stored comments, deleted ones included. The photo URL and photo id
 * arrive as intent extras. The id is used to fetch the comment list from FollowersDAO as a
 * JSONArray. That array is counted for the header and handed to CommentDetailBaseAdapter, which
 * renders each row.
 */
package com.app.follower.dcl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.follower.util.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitator.followersplus.R;

import org.json.JSONArray;

public class CommentDetailActivity extends BaseActivity{
	private ImageView ivVictimeImage;
	private TextView tvCommentCount;
	private ListView commentList;
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.dcl_comment_detail_activity);
		ImageLoader imageloader = ImageLoader.getInstance();
		Intent intent = getIntent();
		ivVictimeImage = (ImageView) findViewById(R.id.ivCommentDetailImage);
		tvCommentCount = (TextView) findViewById(R.id.tvCommentDetailCount);
		commentList = (ListView) findViewById(R.id.listDeletedComments);
		
		imageloader.displayImage(intent.getStringExtra("photoUrl"),	ivVictimeImage);
		// The photo id extra keys the lookup, so the list shows only comments recorded for the
		// photo that was clicked.
		JSONArray commentJsonArray = FollowersDAO.getCommentList(intent.getStringExtra("photoId"));
		int deletedCommentCount=0;
		for (int i = 0; i < commentJsonArray.length(); i++) {
			// optString yields an empty string for a missing key, so only rows explicitly flagged
			// "D" are counted as deleted.
			if (commentJsonArray.optJSONObject(i).optString("isDeleted").equals("D")) {
				deletedCommentCount++;
			}
		}
		// With five comments of which two are flagged, the header reads "5 comments (2 deleted)".
		tvCommentCount.setText(commentJsonArray.length()+" comments ("+deletedCommentCount+" deleted)" );			
		CommentDetailBaseAdapter commentBaseAdaper = new CommentDetailBaseAdapter(this, commentJsonArray);
		commentList.setAdapter(commentBaseAdaper);
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		// Called after finish so the closing activity slides out to the right instead of using the
		// default transition.
		overridePendingTransition( android.R.anim.slide_in_left,android.R.anim.slide_out_right );
	}
}
