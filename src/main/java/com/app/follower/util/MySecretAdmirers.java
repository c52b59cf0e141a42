/*
 * Shows up to 25 users from the stored "Liker_and_Commenter" list, excluding anyone in
 * MyProfile.followList, and lets the user follow, unfollow or open the profile of selected rows.
 * getData fills list and getDetailList, and GetDetailAsyntask then refetches details for the
 * getDetailList entries. It replaces or drops those entries and sorts list by total count, highest
 * first. list, the selected positions and errorID are shared by reference with the adapter, so
 * each change here is followed by notifyDataSetChanged or invalidateViews. Any change that refills
 * or reorders list also clears the selection, because selections are positions into list.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.app.instagram.Instagram;
import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MySecretAdmirers extends BaseActivity{

	/**
	 * Holds the number of rows left after the last detail refresh. savesecreteadmire sets it and
	 * also writes it to preferences.
	 */
	public static int secretadmire = 0;
	/**
	 * Holds the entries from getData that were not found in MyProfile.followingList. A
	 * GetDetailAsyntask copies it when the task is constructed, so it must be filled before the
	 * task is created.
	 */
	private ArrayList<DataItem> getDetailList = new ArrayList<DataItem>();
	
	View footer;
	private RelativeLayout rl;
	private TextView txttopname;
	private Button btnfollow, btnprofile;
	private MostLikeAndCommentAdapter adpter;
	/**
	 * list backs the adapter and is rebuilt and re-sorted in place. listFollowing is this screen's
	 * copy of MyProfile.followingList, handed to the adapter and re-copied after each change to
	 * following.
	 */
	private ArrayList<DataItem> list, listFollowing;
	/**
	 * Selected positions in tap order. The last element is the most recent tap, and it decides the
	 * follow button label and which profile opens.
	 */
	private List<Integer> mSelectedItemPositionmostsecretadmire;
	/**
	 * Ids whose follow or unfollow call failed; the adapter reads the same list.
	 */
	private List<String> errorID;
	private UserFollowUnFollowTask asynfollow;
	ListView lst;
	GetDetailAsyntask gdAsyntask;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	private int lstselectedpos;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		 try {
		 // Picks up changes made to MyProfile.followingList while the activity was stopped.
		 listFollowing.clear();
		 listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {}
		adpter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		onBackPressedActivity(MySecretAdmirers.this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);

		txttopname = (TextView)findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.secret_admirers).toUpperCase());
		
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);

		// The bar is shown only while MyProfile.prglikeflag is set. Later updates arrive through
		// updateMediaListProgress, and refreshMediaListProgressBar hides the bar.
		if (MyProfile.prglikeflag) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				// Percent of photos processed. For example, photosRead 30 of photos "120" gives 25.
				// An unparsable or zero photo count throws and the bar keeps its old value.
				prgupdatelist.setProgress(((MyProfile.photosRead*100) / Integer.parseInt(MyProfile.photos)));
			} catch (Exception e) {}
		}

		list = new ArrayList<DataItem>();
		// getData must run before GetDetailAsyntask is constructed, because the task copies
		// getDetailList in its field initializer.
		getData();
		
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		
		// Adding the footer before setAdapter lets the ListView take footers later. It is removed
		// right after setAdapter and comes back, non-selectable, only while a selection exists.
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		lst.addFooterView(footer);

		mSelectedItemPositionmostsecretadmire = new ArrayList<Integer>();
		mSelectedItemPositionmostsecretadmire.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);

		FontsUtil.setLight(MySecretAdmirers.this, btnfollow);
		FontsUtil.setTapFont(MySecretAdmirers.this,btnprofile);
		FontsUtil.setLight(MySecretAdmirers.this, txttopname);

		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A follow task already running is cancelled and its dialog closed first. A
					// cancelled AsyncTask skips onPostExecute, so its dialog would otherwise stay
					// up.
					if(asynfollow!=null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {}

				// The task copies the list and the selected positions now, so taps made or a
				// re-sort done while it runs do not change this batch.
				asynfollow = new UserFollowUnFollowTask(list, mSelectedItemPositionmostsecretadmire);
				asynfollow.execute("");				
			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the profile of the most recently tapped row. With an empty selection
					// the index is -1, and the exception is swallowed.
					startActivity(new Intent(MySecretAdmirers.this, UserProfile.class).putExtra("object",(Serializable) list.get(mSelectedItemPositionmostsecretadmire.get(mSelectedItemPositionmostsecretadmire.size()-1))));
					overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				} catch (Exception e) {}
			}
		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		errorID = new ArrayList<String>();
		errorID.clear();

		adpter = new MostLikeAndCommentAdapter(MySecretAdmirers.this, list, mSelectedItemPositionmostsecretadmire, errorID, MyProfile.followList, listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Toggles the tapped position. remove(Integer) removes by value, not by index:
				// with selection [3, 7], tapping 7 leaves [3].
				if (mSelectedItemPositionmostsecretadmire.contains(pos)) {
					mSelectedItemPositionmostsecretadmire.remove(new Integer(pos));
					lst.invalidateViews();
				} else {
					mSelectedItemPositionmostsecretadmire.add(pos);
					lst.invalidateViews();
				}

				// The action bar and footer appear only while something is selected, and the
				// footer is added at most once. The button says follow or unfollow according to
				// whether the last tapped user is in MyProfile.followingList.
				if (mSelectedItemPositionmostsecretadmire.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);
					if(lst.getFooterViewsCount() ==0)
						lst.addFooterView(footer, null, false);
					if(!MyProfile.followingList.contains(list.get(mSelectedItemPositionmostsecretadmire.get(mSelectedItemPositionmostsecretadmire.size()-1))))
						btnfollow.setText(getString(R.string.follow));
					else
						btnfollow.setText(getString(R.string.unfollow));
				}
			}
		});
		
		cancelGetDetailAsyntask();
		gdAsyntask = new GetDetailAsyntask();
		gdAsyntask.execute("");
		
		
		// MyProfile calls these back. refreshMediaListUi rebuilds the whole screen from the
		// updated stored lists.
		MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {

			@Override
			public void updateMediaListProgress(int prg) {
				prgupdatelist.setProgress(prg);				
			}

			@Override
			public void updateFollowersListProgress() {
			}

			@Override
			public void refreshMediaListUi() {
				try {
					if(asynfollow!=null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {}
				try {
					// The order matters here. The follow task and the running detail task are
					// stopped before getData refills list. A new detail task is created only after
					// getData, so it copies the new getDetailList.
					listFollowing.clear();
					listFollowing.addAll(MyProfile.followingList);
					
					// Cancel before getData refills list, so a running task's results are not
					// applied to it.
					cancelGetDetailAsyntask();

					getDetailList.clear();
					rl.setVisibility(View.GONE);
					
					getData();					
					
					mSelectedItemPositionmostsecretadmire.clear();
					adpter.notifyDataSetChanged();
					
					mSelectedItemPositionmostsecretadmire.clear();
					lst.removeFooterView(footer);
					
					gdAsyntask = new GetDetailAsyntask();
					gdAsyntask.execute("");					
					
				} catch (Exception e) {}
			}

			@Override
			public void refreshFollowerListUi() {
			}

			@Override
			public void refreshMediaListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
			}

			@Override
			public void refreshFollowerListProgressBar() {
			}
		});
	}

	/**
	 * Rebuilds list from the stored liker/commenter list after removing entries equal to members
	 * of MyProfile.followList. Only the first 25 remaining are considered. For example, 40 stored
	 * with 10 in followList leaves 30, and the first 25 are used. If one of those is the signed-in
	 * user (the "userid" in "AuthoUser" preferences), list ends with 24. Users already followed
	 * reuse the MyProfile.followingList object, with the liker's total count written onto it. The
	 * others go to list and are queued in getDetailList for a fresh fetch. An exception leaves
	 * list filled only up to that point.
	 */
	private void getData() {
		try {
			list.clear();
			int j=0,size=25;
			ArrayList<DataItem> datalist = new ArrayList<DataItem>();
			datalist.addAll(Utils.getList(this,"Liker_and_Commenter"));
			datalist.removeAll(MyProfile.followList);
			SharedPreferences prefAuthodata = getSharedPreferences("AuthoUser", MODE_PRIVATE);
			if(datalist.size() < 25)
				size = datalist.size();
			
			getDetailList.clear();
			for (int  i = 0; i < size; i++) {
				DataItem dlike = datalist.get(i);
				if (MyProfile.followingList.contains(dlike)) {
					int index = MyProfile.followingList.indexOf(dlike);
					DataItem dfollow = MyProfile.followingList .get(index);
					dfollow.setTotalcount(dlike.getTotalcount());

					list.add(dfollow);
					j++;
					} else {
						// The signed-in user's own entry is skipped only on this branch.
						if (!dlike.getId().equals(prefAuthodata.getString("userid", null))) {
							list.add(dlike);
							getDetailList.add(dlike);
							j++;
						}
					}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Cancels and forgets the detail task, if there is one. A cancelled task's onPostExecute does
	 * not run, so its results never reach list.
	 */
	private void cancelGetDetailAsyntask() 
	{
		try {
			if (gdAsyntask != null) {
				gdAsyntask.cancel(true);
				gdAsyntask = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches user info for each entry getDetailList holds when the task is made. A meta
	 * code "400" or any parse failure, including a null result, drops the entry. On success, the
	 * entry is replaced by a fresh item that keeps the old total count.
	 */
	private class GetDetailAsyntask extends AsyncTask<String, Void, String> {

		/**
		 * tmplist collects entries to drop. addtmpList collects the freshly built replacements.
		 */
		ArrayList<DataItem> tmplist = new ArrayList<DataItem>();
		ArrayList<DataItem> addtmpList = new ArrayList<DataItem>();
		ArrayList<DataItem> detailList = new ArrayList<DataItem>(getDetailList);
				
		@Override
		protected String doInBackground(String... params) {

			// The loop stops at cancellation. Entries not yet reached stay in list unchanged.
			for (int  i = 0; i < detailList.size() && !isCancelled(); i++) {
				DataItem d = detailList.get(i);
				String result = getDetailForcommenterandliker(d.getId());
				try {
					JSONObject jobj = new JSONObject(result);
					JSONObject meta = jobj.getJSONObject("meta");
					String code = meta.getString("code");
					if (code.equals("400")) {
						tmplist.add(d);
						continue;
					}
					JSONObject data = jobj.getJSONObject("data");
					String id = data.getString("id");
					String name = data.getString("username");
					String prolink = data.getString("profile_picture");
					String fullname = data.getString("full_name");
					String bio = data.getString("bio");
					String website = data.getString("website");
					// An empty full name falls back to the username.
					if (fullname.equals("")) {
						fullname = name;
					}

					DataItem di = new DataItem();
					di.setId(id);
					di.setusername(name);
					di.setprofile_picture(prolink);
					di.setFullname(fullname);
					di.setbio(bio);
					di.setwebsite(website);
					di.setTotalcount(d.getTotalcount());
					addtmpList.add(di);
				} catch (Exception e) {
					e.printStackTrace();
					tmplist.add(d);
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Items equal to the fresh ones are removed and the fresh ones appended. Replacements
			// therefore sit at the end until the sort below.
			list.removeAll(addtmpList);
			list.addAll(addtmpList);
			list.removeAll(tmplist);
			
			// Sorts by total count as integers ascending, then reverses to give descending order.
			// Counts "3", "10", "7" become 3, 7, 10, then 10, 7, 3. Comparing the strings would
			// put "10" before "3".
			Collections.sort(list, new Comparator<DataItem>() {
				public int compare(DataItem obj1, DataItem obj2) {
					return Integer.parseInt(obj1.getTotalcount())>Integer.parseInt(obj2.getTotalcount()) ? 1 : (Integer.parseInt(obj1.getTotalcount())<Integer.parseInt(obj2.getTotalcount()) ? -1 : 0);
				}
			});
			Collections.reverse(list);
			
			rl.setVisibility(View.GONE);
			// The sort moved rows, so any stored positions no longer match.
			mSelectedItemPositionmostsecretadmire.clear();
			adpter.notifyDataSetChanged();
			savesecreteadmire();
			lst.removeFooterView(footer);
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}	
	
	/**
	 * Follows each selected user not in MyProfile.followingList and unfollows each one in it. A
	 * reply with meta code "400" records the id in errorID, and if its error_type is
	 * APINotAllowedError the user goes to blockList. Any other reply puts the user in
	 * removeBlockList. Both lists are stored once the loop ends.
	 */
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress;
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> listData, List<Integer> selectedItem) {
			// Copies taken here keep the batch fixed if list is re-sorted or the selection changes
			// while the task runs.
			this.listData = new ArrayList<DataItem>(listData);
			this.mSelectedItemPositionAsyn = new ArrayList<Integer>();
			this.mSelectedItemPositionAsyn.addAll(selectedItem);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					if (!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i)))) {

						String result = Fetchdata.setRelationship(
								listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						String code = meta.getString("code");
						if (code.equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError")) {
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals("APINotFoundError")) {
								
							}
						} else {
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							String outgoing_status = data.getString("outgoing_status");
							// A "requested" status leaves the following list as it is. Only
							// "follows" adds the user.
							if (outgoing_status.equals("requested")) {
							} else if (outgoing_status.equals("follows")) {
								MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						}

					} else {
						String result = Fetchdata.setRelationship(
								listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						String code = meta.getString("code");
						if (code.equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError")) {
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals("APINotFoundError")) {

							}
						} else {
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							String outgoing_status = data.getString("outgoing_status");

							// The user is removed only when the reply reports "none".
							if (outgoing_status.equals("none")) {
								MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));

							}
						}
					}

					} catch (Exception e) {
						// Any failure for one user, including a bad reply, marks only that user's
						// id, and the loop continues.
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Runs after the whole loop; an exception in one item marks only that item in
				// errorID.
				Utils.updatefollowing(MySecretAdmirers.this);
				Utils.updateBlockingUser(MySecretAdmirers.this, blockList);
				Utils.removeBlockingUser(MySecretAdmirers.this, removeBlockList);
				Fetchdata.getDetail(MySecretAdmirers.this);				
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
			} catch (Exception e) {}

			// Re-syncs this screen's copy after doInBackground changed MyProfile.followingList.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			
			rl.setVisibility(View.GONE);
			
			mSelectedItemPositionmostsecretadmire.clear();
			adpter.notifyDataSetChanged();
			
			mSelectedItemPositionmostsecretadmire.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled by the user. It stays until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(MySecretAdmirers.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Called before cancelling the task, since a cancelled task never reaches onPostExecute.
		 */
		public void dismissdialog() {
			try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Stores list's size in "UserData" under "secreteadmire". commit writes synchronously on the
	 * calling thread, here the UI thread.
	 */
	private void savesecreteadmire() {
		secretadmire = list.size();
		SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
		pref.edit().putInt("secreteadmire", secretadmire).commit();
	}

	/**
	 * Builds a client from MyProfile's credentials on each call. It returns null when the call
	 * throws, and GetDetailAsyntask's JSON parse then fails and drops that entry.
	 */
	private String getDetailForcommenterandliker(String id) {
		String result = null;
		Instagram igram = new Instagram(MyProfile.clientId,MyProfile.clientSecret, MyProfile.maccessToken, MyProfile.redirectUri);

		try {
			result = igram.getUserInfo(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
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
		// Both menu callbacks send the home item to onBackPressed, and every item returns true.
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}
}
