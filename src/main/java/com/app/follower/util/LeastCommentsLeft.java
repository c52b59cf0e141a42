/*
 * Lists followed users who are missing from the stored "Commenter" list and lets the user tick
 * several rows to follow, unfollow or open a profile. Rows are MyProfile.followList minus
 * Utils.getList(this, "Commenter"). The ticked positions, the error IDs and a copy of
 * MyProfile.followingList are shared by reference with LeastCommentsLeftAdapter, so each change
 * here is followed by notifyDataSetChanged. The follow button hands the rows and selection to
 * UserFollowUnFollowTask, which calls the relationship API per row, updates
 * MyProfile.followingList and then resets the selection and footer bar. A MyProfile refresh
 * listener rebuilds the rows and drives the progress bar.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeastCommentsLeft extends BaseActivity {
	private LeastCommentsLeftAdapter adpter;
	ListView lst;
	private ProgressBar prgupdatelist;
	private LinearLayout layprgupdatelist;
	private TextView txttopname;
	private int lstselectedpos;
	/**
	 * Positions in list of the ticked rows, in tick order. The last entry decides the follow
	 * button label and which profile opens.
	 */
	private List<Integer> mSelectedItemPositionleastcomment;
	/**
	 * Local copy of MyProfile.followingList given to the adapter for the following badge. It is
	 * re-copied after each change to the shared list.
	 */
	private ArrayList<DataItem> listFollowing;

	View footer;
	private RelativeLayout rl;
	private Button btnfollow, btnprofile;
	private ArrayList<DataItem> list;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * IDs of users whose relationship call failed. The adapter shows a warning icon on these rows.
	 */
	private List<String> errorID;

	@Override
	protected void onRestart() {
		try {
			// Re-copies the shared following list when the screen returns so the badges match it.
			// Any exception here is ignored and the adapter is still notified.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {
		}
		adpter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		LeastCommentsLeft.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		list = new ArrayList<DataItem>();
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.no_comments).toUpperCase());

		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);

		if (MyProfile.prglikeflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				// Percentage of photos read, in integer arithmetic: 30 read of 120 gives
				// 30*100/120 = 25. A non-numeric photo count or a count of zero throws and is
				// swallowed, leaving the bar where it was.
				prgupdatelist.setProgress(MyProfile.photosRead * 100
						/ Integer.parseInt(MyProfile.photos));

			} catch (Exception e) {
			}
		}
		// Rows are the followed users minus those in the stored "Commenter" list. removeAll
		// matches by DataItem.equals.
		list.addAll(MyProfile.followList);
		list.removeAll(Utils.getList(this, "Commenter"));
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// The footer is present when setAdapter runs and is removed right after. This lets the
		// ListView wrap the adapter in a form that accepts addFooterView later, once a row is
		// ticked.
		lst.addFooterView(footer);
		mSelectedItemPositionleastcomment = new ArrayList<Integer>();
		mSelectedItemPositionleastcomment.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Any task still running is stopped and its dialog closed before a new one
					// starts, so only one follow run is tracked at a time.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}
				// The task copies the current rows and selection, so clearing them here later does
				// not change what it processes.
				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPositionleastcomment);
				asynfollow.execute("");
			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					// Opens the profile of the most recently ticked row. With no selection,
					// get(-1) throws and the click does nothing.
					startActivity(new Intent(LeastCommentsLeft.this,
							UserProfile.class).putExtra(
							"object",
							(Serializable) list
									.get(mSelectedItemPositionleastcomment
											.get(mSelectedItemPositionleastcomment
													.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception e) {
				}
			}
		});
		errorID = new ArrayList<String>();
		errorID.clear();
		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adpter = new LeastCommentsLeftAdapter(this, list,
				mSelectedItemPositionleastcomment, errorID,
				MyProfile.followList, listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Tapping toggles the row. remove is given a boxed Integer so the position is
				// removed by value rather than used as an index.
				if (mSelectedItemPositionleastcomment.contains(pos)) {
					mSelectedItemPositionleastcomment
							.remove(new Integer(pos));
					lst.invalidateViews();
				} else {
					mSelectedItemPositionleastcomment.add(pos);
					lst.invalidateViews();
				}
				// The action bar and footer exist only while at least one row is ticked. The
				// footer is added once, as a non-selectable view.
				if (mSelectedItemPositionleastcomment.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					if (lst.getFooterViewsCount() == 0) {
						lst.addFooterView(footer, null, false);
					}
					// The label reflects only the last ticked row. The task itself decides follow
					// or unfollow per row by checking followingList again.
					if (!MyProfile.followingList.contains(list
							.get(mSelectedItemPositionleastcomment
									.get(mSelectedItemPositionleastcomment
											.size() - 1)))) {
						btnfollow.setText(getString(R.string.follow));
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}
				}
			}

		});

		// Registers this screen for MyProfile refresh callbacks. Only the media-list callbacks do
		// work here.
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
			@Override
			public void refreshMediaListUi() {
				try {
					// A refresh discards any running task and rebuilds the rows, selection and
					// following copy from the shared lists, so the old positions are not applied
					// to new rows.
					if (asynfollow != null) {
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
					list.clear();
					list.addAll(MyProfile.followList);
					list.removeAll(Utils.getList(LeastCommentsLeft.this,
							"Commenter"));
					mSelectedItemPositionleastcomment.clear();
					adpter.notifyDataSetChanged();
					mSelectedItemPositionleastcomment.clear();
					lst.removeFooterView(footer);
				} catch (Exception e) {
				}
			}

			@Override
			public void refreshFollowerListUi() {
			}

			@Override
			public void updateMediaListProgress(int prg) {
				prgupdatelist.setProgress(prg);
			}

			@Override
			public void refreshMediaListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);

			}

			@Override
			public void updateFollowersListProgress() {

			}

			@Override
			public void refreshFollowerListProgressBar() {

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
		// Both menu callbacks send the home button to onBackPressed and report every item as
		// handled by returning true.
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

	/**
	 * Runs the follow and unfollow calls off the UI thread behind a blocking spinner, then resets
	 * the screen in onPostExecute.
	 */
	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {
		private ProgressDialog progress;
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> listData,
				List<Integer> selectedItem) {
			// Snapshots of the rows and positions, so a refresh or post-execute clear on the
			// activity's lists cannot shift the indices used in the loop.
			this.listData = new ArrayList<DataItem>(listData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// blockList collects users whose call failed with APINotAllowedError.
				// removeBlockList collects users whose response code was not "400".
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				// Iterates the copy of the selection made in the constructor.
				// Rows already in followingList are unfollowed; all others are followed.
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					if (!MyProfile.followingList.contains(listData
							.get(mSelectedItemPositionAsyn.get(i)))) {
						String result = Fetchdata.setRelationship(listData
								.get(mSelectedItemPositionAsyn.get(i))
								.getId(), "follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						// Code "400" adds the user to errorID. Any other code is treated as
						// success and the data object is read.
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i))
									.getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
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
							// A "requested" status leaves followingList unchanged; only "follows"
							// adds the user.
							if (data.getString("outgoing_status").equals(
									"requested")) {

							} else if (data.getString("outgoing_status").equals(
									"follows")) {
								MyProfile.followingList
										.add(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
							}
						}
					} else {
						String result = Fetchdata.setRelationship(listData
								.get(mSelectedItemPositionAsyn.get(i))
								.getId(), "unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i))
									.getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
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
							// The user is removed from followingList only when the response
							// reports outgoing_status "none".
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList
										.remove(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
							}
						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// An exception for one row marks that row; the remaining rows and these
				// updates still run.
				Utils.updatefollowing(LeastCommentsLeft.this);
				Utils.updateBlockingUser(LeastCommentsLeft.this, blockList);
				Utils.removeBlockingUser(LeastCommentsLeft.this,
						removeBlockList);
				Fetchdata.getDetail(LeastCommentsLeft.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the empty string that the follow button passed to execute. onPostExecute
			// does not use it.
			return arg0[0];
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception ee) {
			}
			// After the calls, the footer bar is hidden and the following copy refreshed so badges
			// and warnings redraw. The selection is emptied and the footer removed.
			rl.setVisibility(View.GONE);
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			mSelectedItemPositionleastcomment.clear();
			adpter.notifyDataSetChanged();
			mSelectedItemPositionleastcomment.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(LeastCommentsLeft.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			// Not cancelable, so the user cannot change the list while the loop works.
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Lets the activity close the spinner before cancelling the task. A cancelled AsyncTask
		 * skips onPostExecute, which would otherwise dismiss it.
		 */
		public void dismissdialog() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception ee) {
			}
		}
	}
}
