/*
 * Shows a list of users handed in through the launching Intent and lets the user build a
 * multi-selection by tapping rows. The activity and MutualListAdapter share mData and
 * mSelectedItemPosition by reference, so a tap changes the selection and the next redraw shows the
 * new highlight. The bottom bar either opens the profile of the last-tapped user or, for pro
 * subscribers, runs UserFollowUnFollowTask. That task follows or unfollows each selected user in
 * the background and updates MyProfile.followingList. When it finishes, it clears the selection
 * and drops users whose unfollow succeeded. A banner ad loads only when the list is non-empty and
 * isAnyPurchaseDone returns false.
 */
package com.app.follower.util;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.follower.upgrade.SubscriptionDialog;
import com.app.instagram.LoginWithInstagram;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.foound.widget.AmazingListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MutualList extends BaseActivity {
	private ArrayList<DataItem> mData;
	private AmazingListView mListView;
	private MutualListAdapter mAdapter;
	/**
	 * Selected list positions in tap order; the last entry decides which profile opens and which
	 * label the follow button shows.
	 */
	private ArrayList<Integer> mSelectedItemPosition;
	private RelativeLayout bottom_bar;
	/**
	 * Removed when the selection becomes empty and re-added when it becomes non-empty, in step
	 * with bottom_bar.
	 */
	private View footer;
	private AdView mAdView;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_demo);
		mAdView = (AdView) findViewById(R.id.adView);
		// The extras bundle and its "screen_name" string must be present, otherwise this call
		// chain throws before any view is set up.
		if (getIntent().getExtras().getString("screen_name").equalsIgnoreCase("mutual")) {
			((TextView) findViewById(R.id.topname1)).setText("MUTUAL");
		} else {
			((TextView) findViewById(R.id.topname1)).setText("NEW FOLLOWING");
		}
		
		// "list_data" must hold a serialized ArrayList of DataItem; this same list object goes to
		// the adapter and the task, so removals made by the task change what the adapter shows.
		mData = (ArrayList<DataItem>) getIntent().getExtras()
				.getSerializable("list_data");
		mListView = (AmazingListView) findViewById(R.id.lssection);
		mListView.setEmptyView(findViewById(R.id.empty1));
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.item_composer_header, mListView, false));
		// The highlight does not come from the list's checked state; it comes from
		// mSelectedItemPosition, which the adapter reads.
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		footer = getLayoutInflater().inflate(R.layout.listfooter,null);
		mListView.addFooterView(footer, null, false);
		mSelectedItemPosition = new ArrayList<Integer>();
		// The adapter gets the live selection list, so it sees every toggle made in the item click
		// handler.
		mAdapter = new MutualListAdapter(this, mData, mSelectedItemPosition);
		mListView.setAdapter(mAdapter);
		TextView emptyText = (TextView) findViewById(R.id.empty1);
		emptyText.setText("Empty list");
		bottom_bar = (RelativeLayout) findViewById(R.id.footer);
		final Button btnfollow = (Button) findViewById(R.id.btnfollow);
		final Button btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setTapFont(MutualList.this, btnprofile);
		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only pro subscribers run the task; everyone else gets the subscription dialog
				// instead.
				if((new LoginWithInstagram(MutualList.this)).isProUserSub()){
					
				UserFollowUnFollowTask usertask = new UserFollowUnFollowTask(
						mData, mSelectedItemPosition);
				usertask.execute();
				
				}else{
					SubscriptionDialog Dialog=new SubscriptionDialog(MutualList.this);
					Dialog.show();
				}
			}
		});
		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty selection the index becomes -1, the get throws, the catch swallows
				// it and no screen opens.
				try{
				startActivity(new Intent(MutualList.this,UserProfile.class).putExtra(
								"object",
								mData.get(mSelectedItemPosition
										.get(mSelectedItemPosition.size()-1))));
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
				catch(Exception e){}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// remove(Object) is used through the boxed Integer so the position is removed by
				// value; remove(int) would treat pos as an index.
				if (mSelectedItemPosition.contains(pos)) {
					mSelectedItemPosition.remove(new Integer(pos));
					mListView.invalidateViews();
				} else {
					mSelectedItemPosition.add(pos);
					mListView.invalidateViews();
				}
				// The footer is removed when nothing is selected; the footer-count check keeps it
				// from being added twice while the selection stays non-empty.
				if (mSelectedItemPosition.size() == 0) {
					bottom_bar.setVisibility(View.GONE);
					mListView.removeFooterView(footer);
				} else {
					bottom_bar.setVisibility(View.VISIBLE);
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footer, null, false);
					}
					// The label follows only the last-tapped user: select A, who is followed, then
					// B, who is not, and the button reads follow. The task still decides follow or
					// unfollow per user on its own.
					if (!MyProfile.followingList
							.contains(mData.get(mSelectedItemPosition
									.get(mSelectedItemPosition.size()
											- 1)))) {
						btnfollow.setText(getString(R.string.follow));
						
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}
				}
			}
		});
	
		AdRequest adRequest = new AdRequest.Builder().build();
		// The request is built every time, but it is loaded only for a non-empty list without
		// purchases.
		if(isAdsVisible(mData.size())) {
			mAdView.loadAd(adRequest);
		}
		mAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Answers.getInstance().logContentView(new ContentViewEvent()
						.putContentName("MutualList")
						.putContentType("Ads"));
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressedActivity(MutualList.this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	/**
	 * Runs the follow or unfollow calls off the UI thread between a blocking progress dialog and a
	 * UI refresh. It works on the activity's own data and selection lists.
	 */
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progress;

		private ArrayList<DataItem> mDataList;
		private List<Integer> mSelectedUsers;
		// removed in onPostExecute so the selected positions stay valid
		private ArrayList<DataItem> unfollowedList=new ArrayList<DataItem>();

		public UserFollowUnFollowTask(ArrayList<DataItem> mData,
				List<Integer> selectedusers) {
			mDataList = mData;
			mSelectedUsers = selectedusers;
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				ArrayList<DataItem> blockList=new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList=new ArrayList<DataItem>();
				// Each user gets its own try, so a failed request or bad JSON skips only that
				// user. Users not in followingList are followed; all others are unfollowed.
				for (int i = 0; i < mSelectedUsers.size(); i++) {
					try {
					if (!MyProfile.followingList.contains(mDataList
							.get(mSelectedUsers.get(i)))) {
						result = Fetchdata.setRelationship(
								mDataList.get(mSelectedUsers.get(i)).getId(),
								"follow", MutualList.this);
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						// A "400" code with APINotAllowedError puts the user in blockList; any
						// other 400 is ignored. Any code other than "400" puts the user in
						// removeBlockList, and the data block is then read.
						if (meta.getString("code").equals("400")) {
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(mDataList.get(mSelectedUsers.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
							}
						} else {
							removeBlockList.add(mDataList.get(mSelectedUsers.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// "requested" leaves followingList unchanged; only "follows" adds the
							// user to it.
							if (data.getString("outgoing_status").equals("requested")) {} 
							else if (data.getString("outgoing_status").equals(
									"follows")) {
								MyProfile.followingList.add(mDataList
										.get(mSelectedUsers.get(i)));
							}

						}
					} else {
						result = Fetchdata.setRelationship(
								mDataList.get(mSelectedUsers.get(i)).getId(),
								"unfollow", MutualList.this);
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(mDataList.get(mSelectedUsers.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {

							}
						} else {
							removeBlockList.add(mDataList.get(mSelectedUsers.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// Only a status of "none" counts as unfollowed; that user leaves
							// followingList and, when the task ends, the shown list.
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList.remove(mDataList
										.get(mSelectedUsers.get(i)));
								unfollowedList.add(mDataList.get(mSelectedUsers
										.get(i)));
							}
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// These run after the loop, still on the background thread. An exception here is
				// caught by the outer catch, and the method returns null either way.
				Utils.updatefollowing(MutualList.this);
				Utils.updateBlockingUser(MutualList.this,blockList);
				Utils.removeBlockingUser(MutualList.this,removeBlockList);
				Fetchdata.getDetail(MutualList.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Dismissal is wrapped in a try, so a failure there cannot stop the list refresh
				// below.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				bottom_bar.setVisibility(View.GONE);
				// The selection is cleared before unfollowed users are removed by object, because
				// removal shifts positions and stale indices would point at the wrong rows.
				mSelectedItemPosition.clear();
				for (DataItem item : unfollowedList) {
					mData.remove(item);
				}
				mAdapter.notifyDataSetChanged();
				mListView.removeFooterView(footer);
			} catch (Exception e) {

			}
			// Set even when the refresh above threw.
			MyProfile.isRefresh=true;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; the non-cancelable spinner keeps the
			// user from tapping until onPostExecute.
			progress = new ProgressDialog(
					MutualList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			if (!progress.isShowing())
				progress.show();
		}

	}

	/**
	 * True only for a non-empty list when isAnyPurchaseDone is false; for example, a count of 0
	 * gives false whatever has been purchased.
	 */
	private boolean isAdsVisible(int count) {
		if(!isAnyPurchaseDone() && count>0) {
			return true;
		}
		return false;
		
	}

	/**
	 * Missing keys read as 0, so this is true only when the seven pack flags are all 1 and
	 * "pro_subscribe" is not 1; a store with no entries gives false.
	 */
	public boolean isAnyPurchaseDone() {
		SharedPreferences sp=getSharedPreferences("InAppData", 0);
		if(sp.getInt("engagement_pack", 0)==1 &&
				sp.getInt("all_three_premium", 0)==1 &&
				sp.getInt("facebook_pack", 0)==1 &&
				sp.getInt("blocked_pack", 0)==1 &&
				sp.getInt("insight_pack", 0)==1 &&
				sp.getInt("all_three_pack", 0)==1 &&
				sp.getInt("pro_subscribe", 0)!=1 &&
				sp.getInt("facebook_premium", 0)==1) {
						
			return true;
		}
		return false;
	}
}
