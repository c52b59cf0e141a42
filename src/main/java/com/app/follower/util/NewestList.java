/*
 * Shows one list of users merged from MyProfile.followList and MyProfile.followingList, lets the
 * user tick rows, and follows or unfollows the ticked users on a background thread. getdata fills
 * list, which the adapter reads by reference along with the selected positions, errorID and
 * listFollowing, a local copy of followingList. Row taps toggle positions in
 * mSelectedItemPositionNewest and show or hide the action bar and footer. The follow button runs
 * UserFollowUnFollowTask on copies of list and the selection, and both onPostExecute and
 * MyProfile's refresh callback rebuild the copies and clear the selection afterwards.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NewestList extends BaseActivity {

	ListView lst;
	private ArrayList<DataItem> list;
	View footer;
	private RelativeLayout rl;
	/**
	 * Positions in tap order; the last element is the most recent tap, which sets the button label
	 * and picks the profile to open.
	 */
	private List<Integer> mSelectedItemPositionNewest;
	private Button btnfollow, btnprofile;
	/**
	 * Ids of users whose request failed; the adapter holds this same list, and the background task
	 * appends to it.
	 */
	private List<String> errorID = new ArrayList<String>();
	private SeasonedAdapter adapter;
	/**
	 * Activity-owned copy of MyProfile.followingList given to the adapter; it is refilled before
	 * each notifyDataSetChanged so the adapter sees follow changes.
	 */
	private ArrayList<DataItem> listFollowing;
	private int lstselectedpos;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	private UserFollowUnFollowTask asynfollow;
	private TextView txttopname;

	@Override
	protected void onRestart() {

		// Any exception while copying is ignored, and the adapter is still notified below.
		try {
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
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.new_users).toUpperCase());
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		// While the follow lists are still loading, show the bar at the current progress;
		// updateFollowersListProgress advances it and the refresh callbacks hide it.
		if (MyProfile.prgflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);

				prgupdatelist.setProgress(MyProfile.followListsProgress);

			} catch (Exception e) {
			}
		}
		list = new ArrayList<DataItem>();
		// list must be filled before the adapter is built, since the adapter keeps this same
		// object and every later reload refills it in place.
		getdata();

		listFollowing = new ArrayList<DataItem>();

		listFollowing.addAll(MyProfile.followingList);

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// The footer is added before setAdapter so the ListView wraps the adapter and allows
		// footers later, then removed after setAdapter until a row is selected.
		lst.addFooterView(footer);
		mSelectedItemPositionNewest = new ArrayList<Integer>();
		mSelectedItemPositionNewest.clear();
		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Close the dialog and cancel any earlier task before starting a new batch.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {

				}

				// The task copies list and the selection in its constructor, so taps made while it
				// runs do not change the batch.
				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPositionNewest);
				asynfollow.execute("");

			}

		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Opens the profile of the most recently tapped row; an empty selection makes
					// get(-1) throw, which is caught, so nothing opens.
					startActivity(new Intent(NewestList.this,
							UserProfile.class).putExtra(
							"object",
							(Serializable) list
									.get(mSelectedItemPositionNewest.get(mSelectedItemPositionNewest
											.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception e) {

				}

			}

		});

		lst.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		adapter = new SeasonedAdapter(NewestList.this, list,
				mSelectedItemPositionNewest, errorID, MyProfile.followList,
				listFollowing);
		lst.setAdapter(adapter);
		lst.removeFooterView(footer);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// remove(new Integer(position)) removes by value: with selection [5, 3], tapping
				// row 3 leaves [5], whereas remove(int) would try index 3.
				if (mSelectedItemPositionNewest.contains(position)) {
					mSelectedItemPositionNewest
							.remove(new Integer(position));
					lst.invalidateViews();
				} else {
					mSelectedItemPositionNewest.add(position);
					lst.invalidateViews();
				}
				if (mSelectedItemPositionNewest.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					// The footer is added at most once, and with isSelectable false so tapping it
					// fires no item click.
					if (lst.getFooterViewsCount() == 0)
						lst.addFooterView(footer, null, false);
					// The label reflects only the last tapped row; the task decides follow or
					// unfollow separately for each selected row.
					if (!MyProfile.followingList.contains(list
							.get(mSelectedItemPositionNewest
									.get(mSelectedItemPositionNewest.size() - 1)))) {
						btnfollow.setText(getString(R.string.follow));
					} else {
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
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {

				}

				listFollowing.clear();
				listFollowing.addAll(MyProfile.followingList);
				// Positions refer to the old list, so the selection is dropped after the reload.
				getdata();
				rl.setVisibility(View.GONE);
				mSelectedItemPositionNewest.clear();
				adapter.notifyDataSetChanged();
				mSelectedItemPositionNewest.clear();
				lst.removeFooterView(footer);
				layprgupdatelist.setVisibility(View.GONE);
			}

			@Override
			public void updateFollowersListProgress() {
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
			public void updateMediaListProgress(int mediaProgress) {

			}
		});

	}

	/**
	 * Merges both lists without duplicates, relying on DataItem equality: followList {A,B} and
	 * followingList {B,C} give list {A,B}, templist {B}, list {A}, then {A,B,C}, sorted by
	 * DataItem's natural order and reversed to descending.
	 */
	public void getdata() {

		errorID.clear();
		list.clear();
		list.addAll(MyProfile.followList);
		ArrayList<DataItem> templist = new ArrayList<DataItem>();
		templist.addAll(MyProfile.followList);
		templist.retainAll(MyProfile.followingList);
		list.removeAll(templist);
		list.addAll(MyProfile.followingList);
		Collections.sort(list);
		Collections.reverse(list);
	}

	/**
	 * Returns true for every item, not only home.
	 */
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

	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {
		private ProgressDialog progress;
		private ArrayList<DataItem> listData = new ArrayList<DataItem>();
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> lData,
				List<Integer> selectedItem) {
			// Copies taken here keep the loop's indexes valid even if list is refilled meanwhile.
			listData.addAll(lData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				ArrayList<DataItem> removeList = new ArrayList<DataItem>();
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();

				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {

					// A row not yet in followingList is followed; one already in it is unfollowed.
					if (!MyProfile.followingList.contains(listData
							.get(mSelectedItemPositionAsyn.get(i)))) {

						String result = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						// Code "400" records the id as failed; only APINotAllowedError also goes
						// to blockList.
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());

							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
								// not-found users are only recorded in errorID
							}
						} else {
							// Any non-400 reply counts as success and goes to removeBlockList.
							removeBlockList
									.add(listData.get(mSelectedItemPositionAsyn
											.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// "requested" means the follow is pending, so only "follows" adds the
							// user to followingList.
							if (data.getString("outgoing_status").equals(
									"requested")) {
								// pending request: not added to the following list yet
							} else if (data.getString("outgoing_status")
									.equals("follows")) {
								MyProfile.followingList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
							}
						}
					} else {

						String result = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {

							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());

							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
								// not-found users are only recorded in errorID
							}
						} else {
							removeBlockList
									.add(listData.get(mSelectedItemPositionAsyn
											.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// A user with status "none" who is also absent from followList is in
							// neither source that getdata merges, so removeList marks the row for
							// removal from listData.
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList
										.remove(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
								if (!MyProfile
										.followList
										.contains(listData
												.get(mSelectedItemPositionAsyn
														.get(i)))) {
									removeList.add((listData
											.get(mSelectedItemPositionAsyn
													.get(i))));

								}
							}
						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// An exception on one item marks only that item in errorID; the remaining items
				// and these follow-up updates still run.
				listData.removeAll(removeList);
				// Persisting the following list, the blocked and unblocked users and refreshing
				// details all run here on the background thread, after the whole batch.
				Utils.updatefollowing(NewestList.this);
				Utils.updateBlockingUser(NewestList.this, blockList);
				Utils.removeBlockingUser(NewestList.this, removeBlockList);
				Fetchdata.getDetail(NewestList.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns the first argument unchanged; the button passes "".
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
			// Runs on the UI thread, so list and the adapter change here rather than in
			// doInBackground; the selection is cleared because its positions refer to the old
			// list.
			rl.setVisibility(View.GONE);
			list.clear();
			list.addAll(listData);
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			adapter.notifyDataSetChanged();
			mSelectedItemPositionNewest.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {

			progress = new ProgressDialog(NewestList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			// Not cancellable, so the batch runs to completion unless dismissdialog and cancel are
			// called from code.
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Used by the button handler and the refresh callback to close the dialog before
		 * cancelling the task; a missing dialog is caught and ignored.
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

	protected void onStart() {
		// onStartActivity runs before super.onStart, while onStopActivity below runs after
		// super.onStop.
		onStartActivity();
		super.onStart();
	};

	@Override
	protected void onStop() {

		super.onStop();
		onStopActivity();

	}

	public void onWindowFocusChanged(boolean hasFocus) {

		onWindowFocusChangedActivity(hasFocus);
	}

	/**
	 * Same home handling as onOptionsItemSelected; returns true for every item.
	 */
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
}
