/*
 * Shows one of two lists built from MyProfile's shared lists, picked by the "listname" extra: for
 * "fans", entries of MyProfile.followList that are not in MyProfile.followingList, otherwise
 * entries of followingList that are not in followList. Taps toggle adapter positions in
 * mSelectedItemPosition, a list the adapters also receive, and a footer bar appears with a profile
 * button and a follow button. The follow button starts UserFollowUnFollowTask on copies of the
 * current list and selection; it sends a follow or unfollow per user, edits
 * MyProfile.followingList, and onPostExecute replaces the shown list with its trimmed copy. A
 * listener registered with MyProfile rebuilds the lists and drives the progress strip when a
 * background list update reports progress or finishes.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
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

public class FollomeAndNotFolloList extends BaseActivity {
	private RelativeLayout rl;
	ListView lst;
	private LinearLayout layprgupdatelist;
	private CustomAdapter notfollow;
	private FanAdpter fanadapter;
	private UserFollowUnFollowTask asynfollow;
	private TextView txttopname;
	/**
	 * Adapter positions in tap order, so the last element is the most recent tap that is still
	 * selected; the same list object is handed to both adapters, so clearing it here also clears
	 * their selection.
	 */
	private List<Integer> mSelectedItemPosition;
	private Button btnfollow, btnprofile;
	private ProgressBar prgupdatelist;
	/**
	 * fanlist and notfollowlist back the adapters and are only changed in place (clear then
	 * addAll), so notifyDataSetChanged is enough; listFollowing is this activity's copy of
	 * MyProfile.followingList, given to the adapters and refilled before each refresh.
	 */
	private ArrayList<DataItem> fanlist = new ArrayList<DataItem>(),
			notfollowlist = new ArrayList<DataItem>(),
			listFollowing;
	private int lstselectedpos;
	/**
	 * Ids of users whose request failed; shared with the adapters, appended from the task's worker
	 * thread, and cleared only in onCreate, so failures pile up for the life of the activity.
	 */
	private List<String> errorID;
	View footer;
	/**
	 * Intent extras kept for onRestart; the other methods read getIntent().getExtras() again.
	 */
	Bundle b;
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestart() {

		// On return to this screen, refills listFollowing from MyProfile so the rows reflect
		// follow changes made while the activity was stopped; any exception while copying is
		// ignored and the adapter is still notified.
		if (b.getString("listname").equals("fans") ) 
		{
			try
			{
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
			}
			catch(Exception e)
			{
				
			}
			fanadapter.notifyDataSetChanged();
		} 
		else 
		{
			try
			{
				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
			}
			catch(Exception e)
			{
				
			}
			notfollow.notifyDataSetChanged();
		}
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
			// finish comes before overridePendingTransition, so the slide animation applies to
			// this activity's exit.
			onBackPressedActivity(this);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		mSelectedItemPosition = new ArrayList<Integer>();
		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// The footer is added before setAdapter so the list wraps the adapter with footer support;
		// it is removed just after the adapter is set and added again only while something is
		// selected.
		lst.addFooterView(footer);
		rl = (RelativeLayout) findViewById(R.id.footer);
		b = getIntent().getExtras();
		txttopname = (TextView) findViewById(R.id.topname1);
		if (getIntent().getExtras().getString("listname").equals("fans")) {
			txttopname.setText(getString(R.string.one_way).toUpperCase());
		} else {
			txttopname.setText(getString(R.string.unrequited).toUpperCase());
		}

		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		// When a MyProfile list update is already running, shows the strip at its current
		// progress; refreshFollowerListUi and refreshFollowerListProgressBar hide it later.
		if (MyProfile.prgflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(MyProfile.followListsProgress);
			} catch (Exception e) {

			}

		}

		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any earlier task is stopped first: its dialog is dismissed by hand because a
				// cancelled AsyncTask never reaches onPostExecute.
				try {
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) 
				{

				}

				if (getIntent().getExtras().getString("listname").equals("fans")) {
					
					// The task copies both the list and the selected positions, so later taps or
					// refreshes don't shift the indices it works through.
					asynfollow = new UserFollowUnFollowTask(fanlist,mSelectedItemPosition);
					// The "" argument is only passed back by doInBackground as the result, and
					// onPostExecute ignores it.
					asynfollow.execute("");

				} else {
					asynfollow = new UserFollowUnFollowTask(notfollowlist,mSelectedItemPosition);
					asynfollow.execute("");

				}
			}
		});
		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the most recently tapped entry; with nothing selected, size() - 1 is -1,
				// get throws, and the catch leaves the tap without effect.
				if (getIntent().getExtras().getString("listname").equals("fans")) {
					try
					{
						startActivity(new Intent(FollomeAndNotFolloList.this,
								UserProfile.class).putExtra("object",
										fanlist
										.get(mSelectedItemPosition
												.get(mSelectedItemPosition
														.size() - 1))));
						overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					}
					catch(Exception e)
					{
						
					}

				} else {
					try
					{
					startActivity(new Intent(FollomeAndNotFolloList.this,
							UserProfile.class).putExtra("object",
									notfollowlist
									.get(mSelectedItemPosition
											.get(mSelectedItemPosition
													.size() - 1))));
					overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
					}
					catch(Exception e)
					{
						
					}

				}

			}
		});

		lst.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		errorID = new ArrayList<String>();
		errorID.clear();
		@SuppressWarnings("unchecked")
		ArrayList<DataItem> tempintersection = new ArrayList<DataItem>();
		tempintersection.clear();
		tempintersection.addAll(MyProfile.followingList);
		tempintersection.retainAll(MyProfile.followList);

// Created once and later only refilled, so the reference held by the adapter stays valid.
listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		

		if (getIntent().getExtras().getString("listname").equals("fans")) {

			fanlist.clear();
			fanlist.addAll(MyProfile.followList);
			fanlist.removeAll(tempintersection);
			fanadapter = new FanAdpter(FollomeAndNotFolloList.this,
					fanlist, 
					mSelectedItemPosition,
					errorID,MyProfile.followList,listFollowing);
			lst.setAdapter(fanadapter);

		} else {

			notfollowlist.clear();
		
				notfollowlist.addAll(MyProfile.followingList);
			
			notfollowlist.removeAll(tempintersection);
			notfollow = new CustomAdapter(FollomeAndNotFolloList.this,
					notfollowlist, mSelectedItemPosition, errorID,MyProfile.followList,
					listFollowing);
			lst.setAdapter(notfollow);
			// Rows in this list are all taken from followingList, so the button starts as
			// unfollow; for "fans" the label is set at the first tap.
			btnfollow.setText(getString(R.string.unfollow));

		}
		lst.removeFooterView(footer);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The Integer cast makes remove drop the matching value, not the element at index
				// position.
				if (mSelectedItemPosition.contains(position)) {
					mSelectedItemPosition.remove((Integer) position);
					lst.invalidateViews();
				} else {
					// Otherwise need to select it
					mSelectedItemPosition.add(position);
					lst.invalidateViews();
				}
				// The bar shows only while at least one row is selected; the footer is added as
				// non-selectable and only when absent, so repeated taps never stack footers.
				if (mSelectedItemPosition.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				}
				else {
					rl.setVisibility(View.VISIBLE);
					if (lst.getFooterViewsCount() == 0) {
						lst.addFooterView(footer, null, false);
					}
					if (getIntent().getExtras().getString("listname")
							.equals("fans")) {

						// The button label follows the latest tap: unfollow if that user is
						// already in MyProfile.followingList, follow otherwise, matching the
						// action the task picks per user.
						if (MyProfile.followingList.contains(fanlist
								.get(mSelectedItemPosition
										.get(mSelectedItemPosition.size() - 1)))) {
							btnfollow
									.setText(getString(R.string.unfollow));

						} else {
							btnfollow
									.setText(getString(R.string.follow));
						}
					} else {
						if (MyProfile.followingList.contains(notfollowlist
								.get(mSelectedItemPosition
										.get(mSelectedItemPosition.size() - 1)))) {
							btnfollow
									.setText(getString(R.string.unfollow));

						} else {
							btnfollow
									.setText(getString(R.string.follow));
						}

					}

				}

			}

		});
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener()
		{

			@Override
			public void refreshMediaListUi() {
				
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public void refreshFollowerListUi() {
				// Runs when MyProfile finishes updating its lists: any running task is stopped and
				// the selection cleared because its positions would point into the rebuilt list,
				// which uses the same set difference as onCreate.
				try
				{
				if (asynfollow != null) {
					asynfollow.dismissdialog();
					asynfollow.cancel(true);
					asynfollow = null;
				}
				}
				catch(Exception e)
				{
					
				}
				
				listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
				
				ArrayList<DataItem> tempintersection1 = new ArrayList<DataItem>();
				tempintersection1.clear();
				tempintersection1.addAll(MyProfile.followingList);
				tempintersection1.retainAll(MyProfile.followList);
				mSelectedItemPosition.clear();
				rl.setVisibility(View.GONE);
				if (getIntent().getExtras().getString("listname").equals("fans")) {

					fanlist.clear();
					fanlist.addAll(MyProfile.followList);
					fanlist.removeAll(tempintersection1);
					
					fanadapter.notifyDataSetChanged();

				} else {

					notfollowlist.clear();
					{
						notfollowlist.addAll(MyProfile.followingList);
					}
					notfollowlist.removeAll(tempintersection1);
					
					notfollow.notifyDataSetChanged();

				}
				layprgupdatelist.setVisibility(View.GONE);
				lst.removeFooterView(footer);
				
			}

			@Override
			public void updateFollowersListProgress() {
				
				// Copies MyProfile's current progress value into the strip's bar.
				prgupdatelist.setProgress(MyProfile.followListsProgress);
				
			}

			@Override
			public void refreshFollowerListProgressBar() {
				
				layprgupdatelist.setVisibility(View.GONE);
				
			}

			@Override
			public void refreshMediaListProgressBar() {
				
				
			}

			@Override
			public void updateMediaListProgress(int prg) {
				
				
			}
		});

	}

	// Background task that follows or unfollows the selected users
	@SuppressWarnings("unchecked")
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress;
		/**
		 * The task's own copy of the list; every index in mSelectedItemPositionAsyn points into
		 * it, and followed or unfollowed entries are removed from it for onPostExecute.
		 */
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
			try {
				String result = null;
				ArrayList<DataItem> list = new ArrayList<DataItem>();
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				// Each selected user gets "follow" if absent from MyProfile.followingList, else
				// "unfollow". A meta code of "400" records the id in errorID and, for
				// APINotAllowedError, adds the user to blockList; any other code adds the user to
				// removeBlockList and reads data.outgoing_status.
				if (getIntent().getExtras().getString("listname").equals("fans")) {
					for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
						try {

						 if (!MyProfile.followingList.contains(listData
								.get(mSelectedItemPositionAsyn.get(i)))) 
						 {
							result = Fetchdata
									.setRelationship(
											listData
													.get(mSelectedItemPositionAsyn
															.get(i)).getId(),
											"follow");
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if (meta.getString("code").equals("400")) {
								errorID.add(listData
										.get(mSelectedItemPositionAsyn.get(i))
										.getId());
								if (meta.getString("error_type").equals(
										"APINotAllowedError")) {
									blockList
											.add(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));

								} else if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							} else {
								removeBlockList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
								JSONObject data = jobj.getJSONObject("data");
								// Only a "follows" status adds the user to followingList;
								// "requested" changes nothing. Followed users are also put in list
								// so they leave the shown list, since they now sit in the
								// intersection.
								if (!data.getString("outgoing_status").equals(
										"requested")) {
									if (data.getString("outgoing_status")
											.equals("follows")) {

										MyProfile.followingList
												.add(listData
														.get(mSelectedItemPositionAsyn
																.get(i)));
										list.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));

									}
								}
							}
						}
						 else
						{
							result = Fetchdata
									.setRelationship(
											listData
													.get(mSelectedItemPositionAsyn
															.get(i)).getId(),
											"unfollow");
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if (meta.getString("code").equals("400")) {
								errorID.add(listData
										.get(mSelectedItemPositionAsyn.get(i))
										.getId());
								if (meta.getString("error_type").equals(
										"APINotAllowedError")) {
									blockList
											.add(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));

								} else if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							} else {
								removeBlockList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
								JSONObject data = jobj.getJSONObject("data");
								// An outgoing_status of "none" removes the user from
								// followingList; in this branch the user stays in listData, still
								// a row here.
								if (data.getString("outgoing_status").equals(
										"none")) {
									MyProfile.followingList
											.remove(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));

								}
							}
						}
						} catch (Exception e) {
							// A failure for one user, whether network, JSON or index, records the
							// id and the loop goes on with the next position.
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
						}
					}

					// removeAll matches by equality, so each entry followed above is dropped from
					// the copy shown after the task.
					listData.removeAll(list);

				} else {
					for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
						try {

						 if (!MyProfile.followingList.contains(listData
								.get(mSelectedItemPositionAsyn.get(i)))) 
						 
						 {

							result = Fetchdata
									.setRelationship(
											listData
													.get(mSelectedItemPositionAsyn
															.get(i)).getId(),
											"follow");

							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if (meta.getString("code").equals("400")) {
								errorID.add(listData
										.get(mSelectedItemPositionAsyn.get(i))
										.getId());
								if (meta.getString("error_type").equals(
										"APINotAllowedError")) {
									blockList
											.add(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));

								} else if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							} else {
								removeBlockList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
								JSONObject data = jobj.getJSONObject("data");
								if (!data.getString("outgoing_status").equals(
										"requested")) {
									if (data.getString("outgoing_status")
											.equals("follows")) {

										MyProfile.followingList
												.add(listData
														.get(mSelectedItemPositionAsyn
																.get(i)));

									}
								}
							}
						} 
						 else
						{
							result = Fetchdata
									.setRelationship(
											listData
													.get(mSelectedItemPositionAsyn
															.get(i)).getId(),
											"unfollow");
							JSONObject jobj = new JSONObject(result);
							JSONObject meta = jobj.getJSONObject("meta");
							if (meta.getString("code").equals("400")) {
								errorID.add(listData
										.get(mSelectedItemPositionAsyn.get(i))
										.getId());
								if (meta.getString("error_type").equals(
										"APINotAllowedError")) {
									blockList
											.add(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));

								} else if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							} else {
								removeBlockList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
								JSONObject data = jobj.getJSONObject("data");
								if (data.getString("outgoing_status").equals(
										"none")) {
									MyProfile.followingList
											.remove(listData
													.get(mSelectedItemPositionAsyn
															.get(i)));
									// Here the unfollowed users leave the shown list, while newly
									// followed ones remain as rows.
									list.add(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
								}
							}
						}
						} catch (Exception e) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
						}
					}

					listData.removeAll(list);
				}
				// After the loop the updated following list, blocked and unblocked users go to the
				// Utils helpers and Fetchdata.getDetail on the worker thread; an exception there
				// is printed and the task still returns.
				Utils.updatefollowing(FollomeAndNotFolloList.this);
				Utils.updateBlockingUser(FollomeAndNotFolloList.this, blockList);
				Utils.removeBlockingUser(FollomeAndNotFolloList.this,
						removeBlockList);
				Fetchdata.getDetail(FollomeAndNotFolloList.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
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

			// On the main thread: refreshes the adapters' following copy, clears the selection,
			// hides the bar and swaps in the trimmed copy as the shown list.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			mSelectedItemPosition.clear();
			rl.setVisibility(View.GONE);
			if (getIntent().getExtras().getString("listname").equals("fans")) {

				fanlist.clear();
				fanlist.addAll(listData);
				fanadapter.notifyDataSetChanged();

			} else {

				notfollowlist.clear();
				notfollowlist.addAll(listData);
				notfollow.notifyDataSetChanged();

			}
			mSelectedItemPosition.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// The dialog can't be cancelled by the user, so it blocks the screen until
			// onPostExecute or dismissdialog closes it.
			progress = new ProgressDialog(FollomeAndNotFolloList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);

			progress.show();
			
		}

		/**
		 * Called by the follow button and the refresh listener before cancel(true); the try
		 * ignores any exception from the dialog.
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
	protected void onStart() {
		// Base-class hook runs before super.onStart, while onStopActivity below runs after
		// super.onStop.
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
		// The home item maps to back handling; every item returns true, so the menu event is
		// always consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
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

		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes go only to the BaseActivity helper.
		onWindowFocusChangedActivity(hasFocus);
	}
}
