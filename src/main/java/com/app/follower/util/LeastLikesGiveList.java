/*
 * Lists the users in MyProfile.followList minus those returned by Utils.getList under "Liker",
 * lets the user multi-select rows, and follows or unfollows the selection in a background task.
 * The activity shares its row list, selected positions, error IDs and a copy of the following list
 * with LeastLikesGivenAdapter by reference. Changing those lists and then notifying or
 * invalidating the ListView is how rows update. The selection, the bottom bar rl and the footer
 * are reset together after a task finishes, after a MyProfile refresh callback, or when the
 * selection becomes empty.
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

public class LeastLikesGiveList extends BaseActivity {
	private ProgressBar prgupdatelist;
	private TextView txttopname;
	/**
	 * Rows in display order. Selected positions index into this list, so rebuilding it requires
	 * clearing the selection.
	 */
	private ArrayList<DataItem> list;
	/**
	 * Copy of MyProfile.followingList that the adapter reads for its following badge. It is
	 * refilled in place rather than replaced, because the adapter holds this same instance.
	 */
	private ArrayList<DataItem> listFollowing;
	ListView lst;
	int lstselectedpos;
	/**
	 * Positions of selected rows in tap order. The last element decides the follow button label
	 * and which profile opens, and the adapter highlights every position in it.
	 */
	private List<Integer> mSelectedItemPositionleastlike;
	private Button btnfollow, btnprofile;
	private RelativeLayout rl;
	/**
	 * Footer row, attached only while at least one row is selected.
	 */
	View footer;
	private LinearLayout layprgupdatelist;
	private LeastLikesGivenAdapter adpter;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * IDs of users whose follow or unfollow call failed; the adapter shows a warning icon on their
	 * rows. In the shown code it is cleared only in onCreate.
	 */
	private List<String> errorID;

	@Override
	protected void onRestart() {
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
		onBackPressedActivity(this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.no_likes).toUpperCase());
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		if (MyProfile.prglikeflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				// Multiplies before dividing so integer division doesn't truncate early: photosRead
				// 15 of photos "60" gives 1500 / 60 = 25. A non-numeric or zero photo count
				// throws, and the bar stays visible at its previous progress.
				prgupdatelist.setProgress(MyProfile.photosRead * 100
						/ Integer.parseInt(MyProfile.photos));
			} catch (Exception e) {
			}
		}
		list = new ArrayList<DataItem>();
		errorID = new ArrayList<String>();
		errorID.clear();
		list.addAll(MyProfile.followList);
		// Removes every item equal to one in the "Liker" list, keeping the remaining rows in
		// followList order.
		list.removeAll(Utils.getList(this,"Liker"));
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		lst = (ListView) findViewById(R.id.lstfollo);
		View emptyView = findViewById(R.id.empty);
		lst.setEmptyView(emptyView);
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// The footer is added before setAdapter and removed right after it, so the list starts
		// without one. On older platform levels this lets the ListView accept footers added once
		// the adapter is set.
		lst.addFooterView(footer);
		mSelectedItemPositionleastlike = new ArrayList<Integer>();
		mSelectedItemPositionleastlike.clear();
		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses the dialog of any earlier task and asks that task to cancel before a
				// new one starts.
				try {
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}
				// The task copies the list and the selection when constructed, so clearing them on
				// the UI thread while it runs does not change which users it processes.
				asynfollow = new UserFollowUnFollowTask(list, mSelectedItemPositionleastlike);
				asynfollow.execute("");
			}
		});
		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the profile of the most recently selected user. With an empty selection,
				// get(-1) throws and the exception is swallowed, so nothing opens.
				try {
					startActivity(new Intent(LeastLikesGiveList.this,
							UserProfile.class).putExtra("object",
							(Serializable) list
									.get(mSelectedItemPositionleastlike
											.get(mSelectedItemPositionleastlike
													.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} catch (Exception e) {
				}

			}
		});
		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adpter= new LeastLikesGivenAdapter(this, list, mSelectedItemPositionleastlike,errorID,MyProfile.followList,listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// remove(Object) removes the value, not the index: with selection [5, 2], tapping
				// row 2 removes the entry 2 and leaves [5].
				if (mSelectedItemPositionleastlike.contains(position)) {
					mSelectedItemPositionleastlike.remove(new Integer(
							position));

					lst.invalidateViews();
				} else {
					mSelectedItemPositionleastlike.add(position);

					lst.invalidateViews();

				}
				if (mSelectedItemPositionleastlike.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					// The count check stops the footer being added twice while more rows are
					// selected. It is added as not selectable, so tapping it fires no item click.
					if (lst.getFooterViewsCount() == 0)
						lst.addFooterView(footer, null, false);
					// The label reflects only the last selected user, who reads unfollow if
					// already followed. The task itself still decides follow or unfollow
					// separately for each user.
					if (!MyProfile.followingList.contains(list
							.get(mSelectedItemPositionleastlike
									.get(mSelectedItemPositionleastlike.size() - 1)))) {
						btnfollow.setText(getString(R.string.follow));
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}
				}

			}

		});
		// Registers for refresh callbacks from MyProfile. refreshMediaListUi rebuilds the rows the
		// same way onCreate does and stops any running task, since the old selected positions
		// would not match the new list.
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
			@Override
			public void refreshMediaListUi() {
				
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
					list.clear();
					list.addAll(MyProfile.followList);
					list.removeAll(Utils.getList(LeastLikesGiveList.this,"Liker"));
					mSelectedItemPositionleastlike.clear();
					adpter.notifyDataSetChanged();
					mSelectedItemPositionleastlike.clear();
					lst.removeFooterView(footer);
				} catch (Exception e) {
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
			public void updateMediaListProgress(int progressValue) {
				prgupdatelist.setProgress(progressValue);
			}

			@Override
			public void updateFollowersListProgress() {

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
		// Both menu handlers treat the home button as back and return true for every item, so no
		// item reaches the default handling.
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
		onWindowFocusChangedActivity(hasFocus);

	}

	
	/**
	 * Runs follow or unfollow calls for a snapshot of the selected users off the UI thread, behind
	 * a non-cancelable spinner dialog, then resets the activity's selection state in
	 * onPostExecute.
	 */
	private class UserFollowUnFollowTask extends
			AsyncTask<String, Void, String> {

		private ProgressDialog progress;
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> listdata,
				List<Integer> mSelectedItemPosition) {
			this.listData = new ArrayList<DataItem>(listdata);
			this.mSelectedItemPositionAsyn = new ArrayList<Integer>();
			this.mSelectedItemPositionAsyn.addAll(mSelectedItemPosition);
		}

		@Override
		protected String doInBackground(String... params) {
			ArrayList<DataItem> blocklist,removeBlockList;
			try {
				blocklist=new ArrayList<DataItem>();
				removeBlockList=new ArrayList<DataItem>();
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					// A user is followed if absent from MyProfile.followingList and unfollowed
					// otherwise, so a mixed selection toggles each user individually.
					if (!MyProfile.followingList.contains(listData
							.get(mSelectedItemPositionAsyn.get(i)))) {
						String responce = Fetchdata
								.setRelationship(
										listData.get(
												mSelectedItemPositionAsyn
														.get(i)).getId(),
										"follow");
						JSONObject jobj = new JSONObject(responce);
						JSONObject meta = jobj.getJSONObject("meta");
						// A meta code of "400" marks the row with a warning. An APINotAllowedError
						// type also adds the user to the blocked list saved after the loop, while
						// APINotFoundError adds nothing more.
						if (meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if(meta.getString("error_type").equals("APINotAllowedError"))
							{
								blocklist.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}else if(meta.getString("error_type").equals("APINotFoundError"))
							{
								
							}
						}else
						{
							// Any other code counts as success and queues the user for removal
							// from the stored blocked list.
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// Only an outgoing status of "follows" adds the user to followingList.
							// "requested" and other values leave it unchanged, so a pending
							// request shows no following badge.
							if (!data.getString("outgoing_status").equals("requested"))
							{
								if(data.getString("outgoing_status").equals("follows"))
								{
									MyProfile.followingList.add(listData
											.get(mSelectedItemPositionAsyn
													.get(i)));
									
								}
							}
						}
					} else {
						String responce = Fetchdata
								.setRelationship(
										listData.get(
												mSelectedItemPositionAsyn
														.get(i)).getId(),
										"unfollow");
						JSONObject jobj = new JSONObject(responce);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if(meta.getString("error_type").equals("APINotAllowedError"))
							{
								blocklist.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}else if(meta.getString("error_type").equals("APINotFoundError"))
							{
								
							}
						}else
						{
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// The user is dropped from followingList only when the returned
							// outgoing status is "none".
							if (data.getString("outgoing_status").equals("none"))
								MyProfile.followingList
										.remove(listData
												.get(mSelectedItemPositionAsyn
														.get(i)));
						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Changes are stored only after the loop. An exception on a network or JSON step
				// marks that item's row, and the remaining items and all four calls below still run.
				Utils.updatefollowing(LeastLikesGiveList.this);
				Utils.updateBlockingUser(LeastLikesGiveList.this, blocklist);
				Utils.removeBlockingUser(LeastLikesGiveList.this, removeBlockList);
				Fetchdata.getDetail(LeastLikesGiveList.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (progress.isShowing())
					progress.dismiss();
			} catch (Exception e) {
			}
			
			
			// Refills listFollowing in place because the adapter holds that instance. It then
			// clears the selection and removes the bar and footer, returning the screen to its
			// no-selection state.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			rl.setVisibility(View.GONE);
			adpter.notifyDataSetChanged();
			mSelectedItemPositionleastlike.clear();
			lst.removeFooterView(footer);

		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(LeastLikesGiveList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Lets the activity close the dialog from outside. If the dialog was never created or can
		 * no longer be dismissed, the exception is ignored.
		 */
		public void dismissdialog() {
			try {
				if (progress.isShowing())
					progress.dismiss();
			} catch (Exception e) {
			}

		}

	}

}
