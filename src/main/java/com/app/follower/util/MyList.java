/*
 * Shows one of two user lists, followers or following, chosen by the "listname" extra. The user
 * can select rows, then follow or unfollow them, or open the profile of the most recently selected
 * one. Rows are copied from MyProfile.followList or MyProfile.followingList, and the selected row
 * positions live in mSelectedItemPosition, which is shared with the list adapter along with
 * errorID. The follow button starts UserFollowUnFollowTask on snapshots of both; it calls
 * Fetchdata.setRelationship for each selected user, updates MyProfile.followingList from each
 * reply, and redraws the list on the UI thread.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * list backs the adapter and is only refilled in place (clear, then addAll), so the adapter set in
 * onCreate keeps seeing the current rows.
 */
public class MyList extends BaseActivity {
	private ArrayList<DataItem> list;
	private ArrayList<DataItem> listFollowing;
	ListView lst;
	private CustomAdapter adapter;
	private FollowerAdpter1 followerAdapter;
	private Button btnfollow, btnprofile;
	private ProgressBar prgupdatelist;
	private LinearLayout layprgupdatelist;

	private int lstselectedpos;
	View footer;
	private RelativeLayout rl;
	private Bundle extras;
	/**
	 * Adapter positions of the selected rows in tap order. The last element is the row that the
	 * follow label and the profile button act on.
	 */
	private List<Integer> mSelectedItemPosition;
	private UserFollowUnFollowTask asynfollow;
	private TextView txttopname;
	/**
	 * Ids of users whose follow or unfollow request failed or was rejected. The task fills it, and
	 * both adapter types receive the same list object.
	 */
	private List<String> errorID;

	@Override
	protected void onRestart() {
		super.onRestart();
		// extras is assigned in onCreate, so it is set by the time the activity restarts. Both
		// branches reload listFollowing from MyProfile.followingList, which picks up changes made
		// while this activity was stopped.
		if (extras.getString("listname").equals("follower")) {
			try {
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
			} catch (Exception e) {

			}
			// Only the adapter built for the current listname exists; in this branch adapter is
			// null, and in the other branch followerAdapter is null.
			followerAdapter.notifyDataSetChanged();
		} else {

			try {
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
				Log.i("ListDAta", "List Data: " + listFollowing.size());
			} catch (Exception e) {

			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(MyList.this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.follolist);

		
		list = null;
		list = new ArrayList<DataItem>();

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		// The footer is added here and removed again once the adapter is set. The item click
		// handler re-adds it only while at least one row is selected.
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		lst.addFooterView(footer);
		
		mSelectedItemPosition = new ArrayList<Integer>();
		mSelectedItemPosition.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		// An update of the follower lists is still running, so its progress is shown at the
		// current followListsProgress.
		if (MyProfile.prgflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(MyProfile.followListsProgress);
			} catch (Exception e) {

			}
		}

		txttopname = (TextView) findViewById(R.id.topname1);
		// The extras must carry a "listname" string. Any value other than "follower" is treated as
		// the following list.
		if (getIntent().getExtras().getString("listname").equals("follower")) {
			txttopname.setText(getString(R.string.followers).toUpperCase());
		} else {
			txttopname.setText(getString(R.string.following).toUpperCase());
		}

		extras = getIntent().getExtras();

		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);

		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);

		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancels any earlier run first, so only one task works on a selection at a time.
				// The dialog is closed by hand because a cancelled AsyncTask does not run
				// onPostExecute.
				try {
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {

				}

				// The task gets copies of the current rows and selection, so taps made while it
				// runs do not change what it processes.
				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPosition);
				asynfollow.execute("");

			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches open UserProfile for the last selected row. For example, after
				// tapping rows 2 and then 5 it opens list.get(5). With no selection, get(-1)
				// throws, the exception is swallowed, and nothing opens.
				if (getIntent().getExtras().getString("listname")
						.equals("follower")) {

					try {
						
						startActivity(new Intent(MyList.this, UserProfile.class)
								.putExtra(
										"object",
										list
												.get(mSelectedItemPosition
														.get(mSelectedItemPosition
																.size() - 1))));
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} catch (Exception e) {

					}
				} else {

					try {
						
						startActivity(new Intent(MyList.this, UserProfile.class)
								.putExtra(
										"object",
										list
												.get(mSelectedItemPosition
														.get(mSelectedItemPosition
																.size() - 1))));
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);

					} catch (Exception e) {

					}

				}

			}
		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		errorID=new ArrayList<String>();
		errorID.clear();
		
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		// The follower view uses FollowerAdpter1 and the following view uses CustomAdapter. Both
		// receive the same list, selection and errorID objects, so in-place changes to them reach
		// the rows through notifyDataSetChanged or invalidateViews.
		if (getIntent().getExtras().getString("listname").equals("follower")) {
			list.clear();
			list.addAll(MyProfile.followList);
			followerAdapter = new FollowerAdpter1(MyList.this, list,
					mSelectedItemPosition, errorID,
					MyProfile.followList,MyProfile.followingList);

			lst.setAdapter(followerAdapter);

		} else {
			list.clear();
			list.addAll(MyProfile.followingList);
			adapter = null;
			adapter = new CustomAdapter(MyList.this, list,
					mSelectedItemPosition, errorID,
					MyProfile.followList,MyProfile.followingList);
			lst.setAdapter(adapter);
			lst.invalidateViews();
			lst.requestLayout();
			// The following view starts with the unfollow label because its rows come from the
			// following list.
			btnfollow.setText(getString(R.string.unfollow));
		}

		lst.removeFooterView(footer);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				int i = position - 1;
				// Taps toggle whether a row is selected. remove(new Integer(position)) removes by
				// value, not by index: with selection [3, 0], tapping row 0 leaves [3].
				if(mSelectedItemPosition.contains(position)){
					mSelectedItemPosition.remove(new Integer(position));
					lst.invalidateViews();
				}else{
					mSelectedItemPosition.add(position);
					lst.invalidateViews();
				}

				// With nothing selected, the action bar rl is hidden and the footer dropped.
				// Otherwise the footer is added once, as a non-selectable view; the count check
				// prevents adding it twice.
				if (mSelectedItemPosition.size() == 0) {
					lst.removeFooterView(footer);
					rl.setVisibility(View.GONE);
				} else {
					if (lst.getFooterViewsCount() == 0)
						lst.addFooterView(footer, null, false);
					rl.setVisibility(View.VISIBLE);

					// Both branches set the same rule: the label is follow when the most recently
					// selected user is not in MyProfile.followingList, and unfollow when it is.
					// The task still decides per user, so a mixed selection can follow some users
					// and unfollow others.
					if (getIntent().getExtras().getString("listname")
							.equals("follower")) {
						if (!MyProfile.followingList
								.contains(list
										.get(mSelectedItemPosition
												.get(mSelectedItemPosition
														.size() - 1)))) {

							btnfollow.setText(getString(R.string.follow));
						} else {

							btnfollow.setText(getString(R.string.unfollow));
						}
					} else {
						if (!MyProfile.followingList
								.contains(list
										.get(mSelectedItemPosition
												.get(mSelectedItemPosition
														.size() - 1)))) {

							btnfollow.setText(getString(R.string.follow));
						} else {

							btnfollow.setText(getString(R.string.unfollow));
						}
					}

				}

			}
		});

		
		// Registers this activity's callbacks with MyProfile. Only the follower-list callbacks do
		// anything here.
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {

			@Override
			public void refreshMediaListUi() {

			}

			@Override
			public void refreshFollowerListUi() {
				// A reload pushed from MyProfile drops any running task, clears the selection and
				// hides the bar. It then refills list from whichever shared list this view shows.
				try {
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {

				}
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
				mSelectedItemPosition.clear();
				rl.setVisibility(View.GONE);
				if (getIntent().getExtras().getString("listname")
						.equals("follower")) {

					list.clear();
					list.addAll(MyProfile.followList);

					followerAdapter.notifyDataSetChanged();
				} else {

					list.clear();
					list.addAll(MyProfile.followingList);

					adapter.notifyDataSetChanged();
				}

				layprgupdatelist.setVisibility(View.GONE);
				lst.removeFooterView(footer);

			}

			@Override
			public void updateMediaListProgress(int increment) {

			}

			@Override
			public void updateFollowersListProgress() {

				// Reads the shared progress value instead of taking an argument.
				prgupdatelist.setProgress(MyProfile.followListsProgress);
			}

			@Override
			public void refreshFollowerListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
			}

			@Override
			public void refreshMediaListProgressBar() {

			}
		});
	}

	@Override
	protected void onStart() {
		onStartActivity();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopActivity();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Both menu callbacks treat the home button as back, and they return true for every item,
		// so each item counts as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:

			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}

	/************************ Follow / unfollow selected users AsyncTask *************************************/

	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {
		/**
		 * progress is created in onPreExecute. The two lists are snapshots taken in the
		 * constructor, so the background loop never reads the activity's live selection.
		 */
		private ProgressDialog progress;
		private ArrayList<DataItem> listData = new ArrayList<DataItem>();
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> lData,List<Integer> selectedItem) {
			listData.addAll(lData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				ArrayList<DataItem> unfollowedList = new ArrayList<DataItem>();
				ArrayList<DataItem> blockList=new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList=new ArrayList<DataItem>();
				// The two views run the same requests and differ only in that the following view
				// also collects confirmed unfollows in unfollowedList.
				if (getIntent().getExtras().getString("listname")
						.equals("follower")) {
					for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
						try {
						if (!MyProfile.followingList
								.contains(listData.get(mSelectedItemPositionAsyn
										.get(i)))) {

							String result=Fetchdata
									.setRelationship(
											listData.get(
													mSelectedItemPositionAsyn
															.get(i))
													.getId(), "follow");
							
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if(meta.getString("code").equals("400")){
								errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
								if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								else if(meta.getString("error_type").equals("APINotFoundError")){
									
								}
							}else{
								removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								JSONObject data=jobj.getJSONObject("data");
								// After a follow, "follows" adds the user to
								// MyProfile.followingList. "requested", or any other status,
								// leaves the list unchanged.
								if(data.getString("outgoing_status").equals("requested")){
									
								}else{
									if(data.getString("outgoing_status").equals("follows")){
										MyProfile.followingList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
									}
								}
								
							}

						} else {
							String result=Fetchdata
									.setRelationship(
											listData.get(
													mSelectedItemPositionAsyn
															.get(i))
													.getId(), "unfollow");
							
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if(meta.getString("code").equals("400")){
								errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
								if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								else if(meta.getString("error_type").equals("APINotFoundError")){
									
								}
							}else{
								removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								JSONObject data=jobj.getJSONObject("data");
								// After an unfollow, only the status "none" removes the user from
								// MyProfile.followingList.
								if(data.getString("outgoing_status").equals("none")){
									MyProfile.followingList
									.remove(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
								}
								
							}

						}

						} catch (Exception e) {
							// Any exception for this user, from the request, JSON parsing or a
							// missing field, marks only this user's id as failed.
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
						}
					}
				} else {
					for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
						try {
						if (!MyProfile.followingList
								.contains(listData.get(mSelectedItemPositionAsyn
										.get(i)))) {

							String result=Fetchdata
									.setRelationship(
											listData.get(
													mSelectedItemPositionAsyn
															.get(i))
													.getId(), "follow");
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if(meta.getString("code").equals("400")){
								errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
								if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								else if(meta.getString("error_type").equals("APINotFoundError")){
									
								}
							}else{
								removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								JSONObject data=jobj.getJSONObject("data");
								if(data.getString("outgoing_status").equals("requested")){
									
								}else{
									if(data.getString("outgoing_status").equals("follows")){
										MyProfile.followingList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
									}
								}
								
							}

						} else {

							
							String result=Fetchdata
									.setRelationship(
											listData.get(
													mSelectedItemPositionAsyn
															.get(i))
													.getId(), "unfollow");
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if(meta.getString("code").equals("400")){
								errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
								if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								else if(meta.getString("error_type").equals("APINotFoundError")){
									
								}
							}else{
								removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								JSONObject data=jobj.getJSONObject("data");
								if(data.getString("outgoing_status").equals("none")){
									// In the following view, a confirmed unfollow also collects
									// the user in unfollowedList. The user is then dropped from the
									// list shown after the task ends.
									MyProfile.followingList
									.remove(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
									unfollowedList
									.add(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
								}
								
							}

						}

						} catch (Exception e) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
						}
					}
					// removed only after the loop so the selected positions keep pointing at the right items
					listData.removeAll(unfollowedList);
					MyProfile.followingList.removeAll(unfollowedList);

				}

				// These updates run after every selected user. A failed request or reply marks only
				// that user in errorID, and the loop goes on with the others.
				Utils.updatefollowing(MyList.this);
				
				// blockList holds users refused with APINotAllowedError. removeBlockList holds
				// every user whose reply did not carry code 400.
				Utils.updateBlockingUser(MyList.this,
						blockList);
				
				Utils.removeBlockingUser(MyList.this,
						removeBlockList);
				
				Fetchdata.getDetail(MyList.this);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is just the first parameter, which is the empty string passed by the
			// button's execute call. onPostExecute does not use it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (progress.isShowing()) {

					progress.dismiss();

				}
			} catch (Exception e) {
			}
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			mSelectedItemPosition.clear();
			rl.setVisibility(View.GONE);
			if (getIntent().getExtras().getString("listname")
					.equals("follower")) {

				followerAdapter.notifyDataSetChanged();
			} else {

				Log.i("ListDAta", "List Data: " + listData.size()
						+ " AdapterList Size: " + list.size());
				list.clear();
				list.addAll(listData);
				Log.i("ListDAta", "List Data: " + listData.size()
						+ " AdapterList Size: " + list.size());
				adapter.notifyDataSetChanged();
			}
			mSelectedItemPosition.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled by the user, so it stays up until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(MyList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();

		}

		/**
		 * Called before the task is cancelled, since cancellation skips onPostExecute. If progress
		 * has not been created yet, the resulting exception is caught.
		 */
		public void dismissdialog() {
			try {
				if (progress.isShowing()) {

					progress.dismiss();

				}
			} catch (Exception e) {
			}
		}

	}

}
