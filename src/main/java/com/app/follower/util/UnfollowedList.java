/*
 * Lists the users stored in the local "UnFollow" history record and lets the user select several
 * of them to follow or unfollow in one batch, or open the last selected user's profile.
 * getUnfollow fills oldihaveunfollow, which the adapter shows next to a copy of
 * MyProfile.followingList. Taps toggle positions in mSelectedItemPositionunfollowed, which drives
 * the bottom bar, the footer and the button label. The follow button runs UserFollowUnFollowTask,
 * which calls Fetchdata.setRelationship for each selected user in the background and updates the
 * shared MyProfile.followingList and errorID. It then rebuilds the adapter on the UI thread, and
 * the listener registered with MyProfile does the same rebuild when follower data is refreshed.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.gson.Gson;
import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnfollowedList extends BaseActivity {
	AmazingListView lst;
	private UfollowedAdapter adapter;
	View footer;
	/**
	 * Adapter positions, which are indices into oldihaveunfollow, kept in tap order; the last
	 * element decides the button label and which profile opens.
	 */
	private List<Integer> mSelectedItemPositionunfollowed;
	private RelativeLayout rl;
	private Button btnfollow,btnprofile;
	private TextView txttopname;
	private UserFollowUnFollowTask asynfollow;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	/**
	 * Copy of MyProfile.followingList given to the adapter; it is refilled in place with clear and
	 * addAll so the adapter keeps seeing the same list instance.
	 */
	private ArrayList<DataItem> listFollowing;
	/**
	 * Users from every time-stamped group in the history record, flattened in stored order;
	 * selection positions index into this list.
	 */
	private ArrayList<DataItem> oldihaveunfollow;
	private int lstselectedpos;
	@Override
	protected void onRestart() {
		try {
			// Resyncs the copy with the shared following list before redrawing, so the rows
			// reflect the list's contents at restart; the empty catch lets the redraw run even if
			// the copy fails.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {
		}
		
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_demo);
		
		lst = (AmazingListView) findViewById(R.id.lssection);
		lst.setEmptyView(findViewById(R.id.empty1));
		lst.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.item_composer_header, lst, false));
		
		footer = getLayoutInflater().inflate(
				R.layout.listfooter, null);
		// The footer is added before setAdapter so the list wraps its adapter with footer support,
		// then removed right after the adapter is set; it is added again only while a selection
		// exists.
		lst.addFooterView(footer);
		
		txttopname=(TextView)findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.dropped).toUpperCase());
		layprgupdatelist=(LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist=(ProgressBar)findViewById(R.id.prgfollowerlistupdate);
		// When a follower-list update is already running, the progress bar is shown at its current
		// value; later changes arrive through the listener registered below.
		if(MyProfile.prgflag){
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(MyProfile.followersProgress);
			} catch (Exception e) {
			}
			
		}
		mSelectedItemPositionunfollowed = new ArrayList<Integer>();
		mSelectedItemPositionunfollowed.clear();
		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(UnfollowedList.this, btnfollow);	
		FontsUtil.setTapFont(UnfollowedList.this, btnprofile);	
		FontsUtil.setLight(UnfollowedList.this, txttopname);	
		
		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one task is kept: a running one has its dialog closed and is cancelled
				// before a new one is created, so its onPostExecute does not run.
				try {
					if (asynfollow!= null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}
				// The task copies both lists in its constructor, so taps or rebuilds made while it
				// runs do not change which users it processes.
				asynfollow = new UserFollowUnFollowTask(oldihaveunfollow,
						mSelectedItemPositionunfollowed);
				asynfollow.execute("");
			}
		});
	
		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the profile of the most recently selected user; with an empty
					// selection the get(-1) call throws and the empty catch ignores the tap.
					startActivity(new Intent(UnfollowedList.this,
							UserProfile.class).putExtra("object",(Serializable) oldihaveunfollow.get(mSelectedItemPositionunfollowed.get(mSelectedItemPositionunfollowed.size()-1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception e) {
				}
				
			}
		});
		lst.setChoiceMode(AmazingListView.CHOICE_MODE_MULTIPLE);
		errorID = new ArrayList<String>();
		errorID.clear();
		oldihaveunfollow = new ArrayList<DataItem>();
		oldihaveunfollow.clear();
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		
		// Must run before the adapter is built so the adapter receives the filled list.
		getUnfollow();
		adapter = new UfollowedAdapter(UnfollowedList.this, oldihaveunfollow,
				mSelectedItemPositionunfollowed, errorID, MyProfile.followList,listFollowing);
		lst.setAdapter(adapter);
		
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				
				// remove(new Integer(pos)) removes by value; remove(int) would remove the element
				// at index pos instead.
				if (mSelectedItemPositionunfollowed.contains(pos)) {
					mSelectedItemPositionunfollowed.remove(new Integer(pos));
					
					lst.invalidateViews();
					
				}

				else {
					mSelectedItemPositionunfollowed.add(pos);
					lst.invalidateViews();
				}
				// Example: tapping rows 3 and 5 gives [3, 5] and the label follows row 5; tapping
				// both again empties the list, which hides the bar and drops the footer.
				if (mSelectedItemPositionunfollowed.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					// The count check keeps a second footer from being added on every tap; passing
					// false makes the footer unselectable, so its taps do not reach this listener.
					if(lst.getFooterViewsCount()==0)
					{
						lst.addFooterView(footer, null, false);
					}

					// Button label follows the state of the last selected user
					if (!MyProfile.followingList.contains(oldihaveunfollow.get(mSelectedItemPositionunfollowed.get(mSelectedItemPositionunfollowed.size()-1)))) {
						btnfollow.setText(getString(R.string.follow));
					}else{
						btnfollow.setText(getString(R.string.unfollow));
					}

				}
			}
		});
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {

			@Override
			public void refreshMediaListUi() {

			}

			@Override
			public void refreshFollowerListUi() {
				try {
					// A refresh replaces the data the task's positions refer to, so any running
					// task is cancelled first.
					if (asynfollow!= null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}
				
				try {
					listFollowing.clear();
					listFollowing.addAll(MyProfile.followingList);
					rl.setVisibility(View.GONE);
					layprgupdatelist.setVisibility(View.GONE);
					getUnfollow();
					mSelectedItemPositionunfollowed.clear();
					// A new adapter is built over the refilled lists and the selection is cleared,
					// so no old positions point into the new data.
					adapter = new UfollowedAdapter(UnfollowedList.this,
							oldihaveunfollow, mSelectedItemPositionunfollowed,
							errorID, MyProfile.followList,listFollowing);
					lst.setAdapter(adapter);
					mSelectedItemPositionunfollowed.clear();
					lst.removeFooterView(footer);
				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void refreshMediaListProgressBar() {

			}

			@Override
			public void refreshFollowerListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
				
			}

			@Override
			public void updateMediaListProgress(int prg) {
			}

			@Override
			public void updateFollowersListProgress() {
				prgupdatelist.setProgress(MyProfile.followListsProgress);
			}
		});
	}

	/**
	 * Opens the shared database, reads the "UnFollow" history row, parses column 2 with Gson into
	 * a UserListItem and adds each group's users to oldihaveunfollow. Example: stored groups of 2
	 * and 3 users give 5 rows, at positions 0 to 4. The finally block closes the database on every
	 * path.
	 */
	private void getUnfollow() {
		/***** Database Logic *******/
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		try {
			da.openDatabase();
			ArrayList<UserListItem> unfollowlistwithtime = new ArrayList<UserListItem>();
			Cursor c = da.gethistorylist("UnFollow");
			if (c != null && c.getCount() > 0) {

				String jsnlost = c.getString(2);
				if (jsnlost != null && !jsnlost.isEmpty()) {
					Gson gson = new Gson();
					UserListItem ulist = gson.fromJson(jsnlost,
							UserListItem.class);
					unfollowlistwithtime = ulist.getListwithtime();
				}
			}
			c.close();
			// The list is shared with the adapter and reused on every refresh, so it is emptied
			// before the refill rather than replaced.
			oldihaveunfollow.clear();
			for(int i=0;i<unfollowlistwithtime.size();i++)
			{
				oldihaveunfollow.addAll(unfollowlistwithtime.get(i).getList());
			}

		} catch (Exception e) {
		} finally {
			da.closeDatabase();
		}
	}

	/**
	 * Ids of users whose relationship request failed, passed to every adapter; it is created only
	 * in onCreate, so failures add up for the life of the activity.
	 */
	private List<String> errorID;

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

	/**
	 * Applies follow or unfollow to the selected users off the UI thread behind a blocking dialog,
	 * then rebuilds the list from the updated shared state.
	 */
	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> 
	{

		private ProgressDialog progress;
		private ArrayList<DataItem> listData = new ArrayList<DataItem>();
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> lData,
				List<Integer> selectedItem) {
			listData.addAll(lData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);
		}

		@Override
		protected String doInBackground(String... params) {

			String result;
			try {

				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				// The direction is chosen per user: someone not in followingList gets "follow",
				// and everyone else gets "unfollow".
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					if (!MyProfile.followingList
							.contains(listData.get(mSelectedItemPositionAsyn
									.get(i)))) {

						result = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						// A "400" meta code records the user in errorID, and an APINotAllowedError
						// also puts them in blockList; any other code counts as success and goes
						// to removeBlockList.
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());

							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
							}
						} else {
							removeBlockList.add(listData
									.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject oj = jobj.getJSONObject("data");
							// Only a "follows" status adds the user to followingList; "requested"
							// leaves it unchanged, so a pending request still shows as not
							// followed.
							if (!oj.getString("outgoing_status").equals(
									"requested")) {

								if (oj.getString("outgoing_status").equals(
										"follows")) {
									MyProfile.followingList.add(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
								}
							}
						}
					} else {

						result = Fetchdata
								.setRelationship(
										listData.get(
												mSelectedItemPositionAsyn
														.get(i)).getId(),
										"unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());

							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
							}
						} else {
							removeBlockList.add(listData
									.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject oj = jobj.getJSONObject("data");
							// Only a "none" status removes the user; any other status keeps them
							// in followingList.
							if (oj.getString("outgoing_status").equals("none")) {

								MyProfile.followingList.remove(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							}

						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// These run once after the loop. An exception in one iteration marks only that
				// user in errorID; the remaining users and these updates still run.
				Utils.updatefollowing(UnfollowedList.this);
				Utils.updateBlockingUser(UnfollowedList.this, blockList);
				Utils.removeBlockingUser(UnfollowedList.this, removeBlockList);
				Fetchdata.getDetail(UnfollowedList.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns the empty string passed to execute; onPostExecute ignores it.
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

			// Runs the same rebuild as the refresh listener, reading the followingList that the
			// background loop updated.
			try {
				rl.setVisibility(View.GONE);
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
				getUnfollow();
				mSelectedItemPositionunfollowed.clear();
				adapter = new UfollowedAdapter(UnfollowedList.this,
						oldihaveunfollow, mSelectedItemPositionunfollowed,
						errorID, MyProfile.followList,listFollowing);
				lst.setAdapter(adapter);
				mSelectedItemPositionunfollowed.clear();
				lst.removeFooterView(footer);
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {

			progress = new ProgressDialog(UnfollowedList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			// The dialog cannot be cancelled by the user, so the screen stays blocked until
			// onPostExecute or dismissdialog closes it.
			progress.setCancelable(false);
			progress.show();

		}

		/**
		 * Lets the activity close the dialog before cancelling the task, because a cancelled task
		 * never reaches onPostExecute, where the dialog would otherwise be dismissed.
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}

}
