/*
 * Screen listing followers who are absent from the stored "Commenter" and "Liker" lists, letting
 * the user select rows and follow or unfollow them in one batch. Taps toggle positions in a shared
 * selection list that FollowerAdpter1 reads for highlighting, and show a footer bar whose button
 * label depends on the last selected user. The button starts UserFollowUnFollowTask, which sends
 * one relationship request per selected user off the main thread, updates MyProfile.followingList
 * and the error list, saves results through Utils, then clears the selection on the main thread. A
 * MyProfile refresh callback rebuilds the list and cancels any running task.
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

public class GhostFollowerList extends BaseActivity {

	/**
	 * list holds the rows shown; listFollowing mirrors MyProfile.followingList and is recopied
	 * after each batch, restart and refresh.
	 */
	private ArrayList<DataItem> list, listFollowing;
	ListView lst;
	private FollowerAdpter1 adpter;
	private List<String> errorID;
	View footer;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * Positions in list currently selected, in tap order; the last entry decides the follow button
	 * label and which profile the profile button opens.
	 */
	private List<Integer> mSelectedItemPositionghostfollower;
	private Button btnprofile, btnfollow;
	private int lstselectedpos;
	private LinearLayout layprgupdatelist;
	private RelativeLayout rl;
	private TextView txttopname;
	private ProgressBar prgupdatelist;

	@Override
	protected void onRestart() {
		try {
			// Another screen may have changed the following list while this one was stopped;
			// exceptions from the copy are ignored so the adapter still redraws.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {
		}
		adpter.notifyDataSetChanged();
		super.onRestart();
	}

	public class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;
		ProgressDialog progress;

		public UserFollowUnFollowTask(ArrayList<DataItem> listData,
				List<Integer> selectedItem) {
			this.listData = new ArrayList<DataItem>(listData);
			// The positions are copied, so rows selected while the task runs do not change this
			// batch. listData is copied too, so a refresh does not change it.
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String result = "";

				JSONObject jobj;
				JSONObject meta;
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				// Each selected user gets a follow request if not yet in MyProfile.followingList,
				// otherwise an unfollow request.
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {

					if (!MyProfile.followingList.contains(listData
							.get(mSelectedItemPositionAsyn.get(i)))) {
						result = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"follow");
						jobj = new JSONObject(result);
						meta = jobj.getJSONObject("meta");
						// A meta code "400" marks the user's id as an error for the warning icon;
						// an APINotAllowedError also puts the user on the block list that is saved
						// after the loop.
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));

							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {

							}

						} else {
							// Any other code counts as success and the user goes to the list
							// passed to Utils.removeBlockingUser. Only an outgoing_status of
							// "follows" adds the user to the following list; "requested" leaves it
							// unchanged.
							removeBlockList.add(listData
									.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							if (data.getString("outgoing_status").equals(
									"requested")) {

							} else if (data.getString("outgoing_status")
									.equals("follows")) {

								MyProfile.followingList.add(listData
										.get(mSelectedItemPositionAsyn.get(i)));

							}
						}
					} else {
						result = Fetchdata.setRelationship(listData.get(
								mSelectedItemPositionAsyn.get(i)).getId(),
								"unfollow");
						jobj = new JSONObject(result);
						meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(
									mSelectedItemPositionAsyn.get(i)).getId());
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
							JSONObject data = jobj.getJSONObject("data");
							// An unfollow is recorded only when the response reports an
							// outgoing_status of "none".
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList.remove(listData
										.get(mSelectedItemPositionAsyn.get(i)));
							}
						}

					}

					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Stored lists are updated once, after the whole batch. An exception for one user
				// marks that row and the loop goes on to the others.
				Utils.updatefollowing(GhostFollowerList.this);
				Utils.updateBlockingUser(GhostFollowerList.this, blockList);
				Utils.removeBlockingUser(GhostFollowerList.this,
						removeBlockList);
				Fetchdata.getDetail(GhostFollowerList.this);

			} catch (Exception e) {

				e.printStackTrace();
			}
			// The input string is returned as it came; onPostExecute does not read it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog may already be closed through dismissdialog, so isShowing is checked
				// and any exception is ignored.
				if (progress.isShowing())
					progress.dismiss();
			} catch (Exception ex) {
			}

			// Hiding the action bar, recopying the following list, redrawing and clearing the
			// selection return the screen to its no-selection state with updated follow markers
			// and warning icons.
			rl.setVisibility(View.GONE);
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			adpter.notifyDataSetChanged();
			mSelectedItemPositionghostfollower.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable spinner blocks the screen until onPostExecute or dismissdialog
			// closes it.
			progress = new ProgressDialog(GhostFollowerList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();

		}

		/**
		 * Lets the activity close this task's dialog before cancelling it, because a cancelled
		 * AsyncTask does not reach onPostExecute.
		 */
		public void dismissdialog() {
			try {
				if (progress.isShowing())
					progress.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	public void onBackPressed() {
		// Runs the BaseActivity back hook, then finishes with a slide animation instead of the
		// default back handling.
		onBackPressedActivity(this);

		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.follolist);
		list = new ArrayList<DataItem>();

		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.no_love).toUpperCase());
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);

		// The progress row shows only while MyProfile.prglikeflag is set;
		// refreshMediaListProgressBar hides it later.
		if (MyProfile.prglikeflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				// Progress is a percentage: photosRead 30 with photos "120" gives 25. A parse
				// failure or zero photos is swallowed, and the bar keeps its value.
				prgupdatelist.setProgress(MyProfile.photosRead * 100
						/ Integer.parseInt(MyProfile.photos));
			} catch (Exception ex) {
			}
		}
		// The rows are all followers minus anyone found in the stored "Commenter" or "Liker"
		// lists; removeAll relies on DataItem equality.
		list.addAll(MyProfile.followList);
		list.removeAll(Utils.getList(GhostFollowerList.this, "Commenter"));
		list.removeAll(Utils.getList(GhostFollowerList.this, "Liker"));
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		// The footer is added before setAdapter and removed right after it, so it starts hidden
		// while the ListView is already set up to take the footer back when the tap handler adds
		// it.
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		lst.addFooterView(footer);

		mSelectedItemPositionghostfollower = new ArrayList<Integer>();
		mSelectedItemPositionghostfollower.clear();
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
					// A tap while a batch is running closes that batch's dialog and cancels it
					// before the new batch starts; the new task copies the current list and
					// selection.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception ex) {
				}
				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPositionghostfollower);
				asynfollow.execute("");

			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Opens the last selected user's profile. With no selection the index is -1,
					// get throws, and the exception is swallowed, so nothing opens.
					startActivity(new Intent(GhostFollowerList.this,
							UserProfile.class)
							.putExtra(
									"object",
									(Serializable) list
											.get(mSelectedItemPositionghostfollower
													.get(mSelectedItemPositionghostfollower
															.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception ex) {
				}
			}
		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		errorID = new ArrayList<String>();
		errorID.clear();

		// The adapter gets the shared selection and error lists and MyProfile's own lists, so
		// changes to any of them show on the next redraw.
		adpter = new FollowerAdpter1(GhostFollowerList.this, list,
				mSelectedItemPositionghostfollower, errorID,
				MyProfile.followList, MyProfile.followingList);

		lst.setAdapter(adpter);
		lst.removeFooterView(footer);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Passing an Integer object makes remove drop the value pos, where remove(int)
				// would drop the element at index pos. Example: selection [5, 2] and a tap on row
				// 2 leaves [5].
				if (mSelectedItemPositionghostfollower.contains(pos)) {
					mSelectedItemPositionghostfollower.remove(new Integer(pos));
					lst.invalidateViews();
				} else {
					mSelectedItemPositionghostfollower.add(pos);
					lst.invalidateViews();
				}
				if (mSelectedItemPositionghostfollower.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					// The footer is added only once, and as not selectable, so taps on it never
					// reach this handler.
					if (lst.getFooterViewsCount() == 0) {
						lst.addFooterView(footer, null, false);
					}
					// The button reads unfollow when the most recently selected user is already
					// followed and follow otherwise; the task still decides follow or unfollow per
					// user.
					if (!MyProfile.followingList.contains(list
							.get(mSelectedItemPositionghostfollower
									.get(mSelectedItemPositionghostfollower
											.size() - 1)))) {
						btnfollow.setText(getString(R.string.follow));
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}

				}
			}
		});

		// MyProfile calls these when its data changes; only the media list refresh and the media
		// progress callbacks act here.
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {

			@Override
			public void refreshMediaListUi() {
				try {
					// A refresh replaces list, so a running batch is cancelled with its dialog
					// before the rows and selection are rebuilt.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception ex) {
				}
				try {
					listFollowing.clear();
					listFollowing.addAll(MyProfile.followingList);
					rl.setVisibility(View.GONE);
					list.clear();
					list.addAll(MyProfile.followList);
					list.removeAll(Utils.getList(GhostFollowerList.this,
							"Commenter"));
					list.removeAll(Utils.getList(GhostFollowerList.this,
							"Liker"));
					mSelectedItemPositionghostfollower.clear();
					adpter.notifyDataSetChanged();
					mSelectedItemPositionghostfollower.clear();
					lst.removeFooterView(footer);
				} catch (Exception ex) {
				}
			}

			@Override
			public void refreshFollowerListUi() {
			}

			@Override
			public void refreshFollowerListProgressBar() {
			}

			@Override
			public void refreshMediaListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
			}

			@Override
			public void updateMediaListProgress(int prg) {
				prgupdatelist.setProgress(prg);

			}

			@Override
			public void updateFollowersListProgress() {
			}
		});

	}

	@Override
	protected void onStart() {
		// The BaseActivity hook runs before super.onStart here, and after super.onStop in onStop.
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
		// Home acts as back, and every item returns true whether handled or not.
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

	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}

}
