/*
 * Shows a list of stored posting entries, loaded under the "locationlist" key and reversed, where
 * the user multi-selects rows and then follows or unfollows those users or opens the latest one's
 * profile. Taps build an ordered list of selected positions that drives the bottom bar, the button
 * label and the adapter's highlighting. The follow button starts a background task that works on
 * copies of the list and selection, calls the relationship endpoint per user and updates the
 * shared MyProfile.followingList. A refresh callback from InsightPackage can replace the list
 * while the screen is open. Both that callback and the task end by clearing the selection and
 * hiding the bar.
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
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PostingFarFromMe extends BaseActivity {

	ListView lst;
	View footer;
	private PostingNearMeAdapter adpter;
	private ArrayList<DataItem> list;
	/**
	 * Selected adapter positions in tap order, so the last element is the most recently tapped
	 * row, which the follow label and profile button use. The adapter receives this same list
	 * object.
	 */
	private List<Integer> mSelectedItemPositionfarme;
	private RelativeLayout rl;
	private Button btnfollow, btnprofile;
	private ProgressBar prgupdatelist;
	private LinearLayout layprgupdatelist;

	private TextView txttopname;
	private int lstselectedpos;
	/**
	 * IDs of users whose follow or unfollow failed, filled by the task and handed to the adapter.
	 */
	private List<String> errorID;

	private UserFollowUnFollowTask asynfollow;
	/**
	 * Local snapshot of MyProfile.followingList, reloaded after a restart, a list refresh or a
	 * finished task.
	 */
	private ArrayList<DataItem> listFollowing;

	@Override
	protected void onRestart() {
		// Reloads the following snapshot because the shared list may have changed while this
		// screen was stopped, then redraws the rows.
		try {
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {
		}

		adpter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(PostingFarFromMe.this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.farthest).toUpperCase());

		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		// When InsightPackage reports a load in progress, the progress strip is shown starting
		// from the current shared increment. The listener below advances it and hides it when
		// loading ends.
		if (InsightPackage.prgbar) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(Extra.incinsightposition);
			} catch (Exception e) {
			}
		}
		list = new ArrayList<DataItem>();
		list.addAll(Utils.getList(PostingFarFromMe.this, "locationlist"));
		// Stored entries are shown in reverse of their storage order, and refreshPostingListUi
		// reverses new data the same way.
		Collections.reverse(list);
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		lst.addFooterView(footer);

		mSelectedItemPositionfarme = new ArrayList<Integer>();
		mSelectedItemPositionfarme.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);

		FontsUtil.setLight(PostingFarFromMe.this, btnfollow);
		FontsUtil.setTapFont(PostingFarFromMe.this, btnprofile);
		FontsUtil.setLight(PostingFarFromMe.this, txttopname);

		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any earlier task has its dialog closed and is asked to cancel before a new
					// batch is built from the current list and selection.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}

				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPositionfarme);
				asynfollow.execute("");
			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the profile of the last tapped selected row. With an empty selection,
				// get(-1) throws and the catch swallows it, so nothing opens.
				try {
					startActivity(new Intent(PostingFarFromMe.this,
							UserProfile.class).putExtra("object",
							(Serializable) list.get(mSelectedItemPositionfarme
									.get(mSelectedItemPositionfarme.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception e) {
				}
			}
		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		errorID = new ArrayList<String>();
		errorID.clear();
		adpter = new PostingNearMeAdapter(this, list,
				mSelectedItemPositionfarme, errorID, MyProfile.followList,
				MyProfile.followingList);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping toggles the position. An Integer object is passed so remove works by
				// value, while remove(int) would work by index. For example, with selection [3,
				// 5], tapping row 3 gives [5], whereas remove(3) would throw.
				if (mSelectedItemPositionfarme.contains(position)) {
					mSelectedItemPositionfarme.remove(new Integer(position));
					lst.invalidateViews();
				} else {
					mSelectedItemPositionfarme.add(position);
					lst.invalidateViews();
				}
				if (mSelectedItemPositionfarme.size() == 0) {
					rl.setVisibility(View.GONE);
				} else {
					rl.setVisibility(View.VISIBLE);

					// The label reflects only the last tapped row. With selection [3, 5] and row 5
					// already followed it reads unfollow, even if row 3 isn't followed, because
					// the task still decides each row separately.
					if (!MyProfile.followingList.contains(list
							.get(mSelectedItemPositionfarme
									.get(mSelectedItemPositionfarme.size() - 1)))) {
						btnfollow.setText(getString(R.string.follow));
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}
				}

			}
		});

		InsightPackage.setOnRefreshUi(new InsightPackage.RefreshUiListener() {

			@Override
			public void updatePostingListProgress(int incinsightposition) {
				prgupdatelist.incrementProgressBy(incinsightposition);
			}

			@Override
			public void updateILikeListProgress(int likeincinsight) {

			}

			@Override
			public void refreshPostingListUi(ArrayList<DataItem> postingList) {
				// A new posting list makes the old positions meaningless, so any running task is
				// cancelled and the selection, bar and list are reset before reloading.
				try {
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
					mSelectedItemPositionfarme.clear();

					list.clear();
					list.addAll(postingList);

					Collections.reverse(list);
					adpter.notifyDataSetChanged();
					mSelectedItemPositionfarme.clear();
					lst.removeFooterView(footer);
				} catch (Exception e) {
				}
			}

			@Override
			public void refreshPostingListProgressBar() {
				try {
					layprgupdatelist.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}

			@Override
			public void refreshILikeListUi(ArrayList<DataItem> likeList) {

			}

			@Override
			public void refreshILikeListProgressBar() {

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
		// The home button acts like back, and true is returned for every item.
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
	 * Runs the network calls off the UI thread. The dialog is shown in onPreExecute, and
	 * onPostExecute resets the screen from the updated shared following list.
	 */
	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {

		private ProgressDialog progress;
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> data,
				List<Integer> mSelecteditempos) {
			this.listData = new ArrayList<DataItem>(data);
			// The list and the selection are copied, so taps or a refresh made while the task
			// runs don't change what it processes.
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(mSelecteditempos);
		}

		@Override
		protected String doInBackground(String... params) {

			try {

				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				JSONObject data, m;
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {

					// Each row is decided by its current membership in MyProfile.followingList:
					// absent means follow, present means unfollow.
					if (!MyProfile.followingList.contains(listData
							.get(mSelectedItemPositionAsyn.get(i)))) {

						String s = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"follow");
						JSONObject jobj = new JSONObject(s);

						// A meta code of "400" records the ID as failed. Otherwise only an
						// outgoing_status of "follows" adds the user to the following list, and
						// "requested" leaves it unchanged.
						if (jobj.getJSONObject("meta").getString("code")
								.equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());
						} else {
							data = jobj.getJSONObject("data");
							if (data.getString("outgoing_status").equals(
									"requested")) {

							} else if (data.getString("outgoing_status").equals(
									"follows")) {
								MyProfile.followingList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							}
						}
					} else {

						String s = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"unfollow");

						JSONObject jobj = new JSONObject(s);

						m = jobj.getJSONObject("meta");
						// For unfollow, a 400 with error_type APINotAllowedError also puts the
						// user in the block list. Any other response adds them to the removal list
						// and drops them from following when outgoing_status is "none".
						if (m.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());
							if (m.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							} else if (m.getString("error_type").equals(
									"APINotFoundError")) {

							}
						} else {
							removeBlockList.add(listData
									.get(mSelectedItemPositionAsyn.get(i)));
							if (jobj.getJSONObject("data")
									.getString("outgoing_status")
									.equals("none")) {
								MyProfile.followingList.remove(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							}

						}
					}

					} catch (Exception e) {
						// An exception for one row, from the network or from JSON parsing, marks
						// only that row as failed and the loop continues.
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// After the loop, the stored following list and the blocked users are saved and
				// profile detail is fetched, once per batch rather than per row.
				Utils.updatefollowing(PostingFarFromMe.this);
				Utils.updateBlockingUser(PostingFarFromMe.this, blockList);
				Utils.removeBlockingUser(PostingFarFromMe.this, removeBlockList);
				Fetchdata.getDetail(PostingFarFromMe.this);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is just the first execute argument, and onPostExecute does not use it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// The check and the catch cover a dialog that dismissdialog already closed.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
			}

			// Runs on the UI thread, so the snapshot, bar, selection and list views are reset in
			// the same way as in refreshPostingListUi.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);

			rl.setVisibility(View.GONE);
			mSelectedItemPositionfarme.clear();
			adpter.notifyDataSetChanged();

			mSelectedItemPositionfarme.clear();
			lst.removeFooterView(footer);

		}

		@Override
		protected void onPreExecute() {
			// The spinner can't be cancelled, so it blocks input until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(PostingFarFromMe.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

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
