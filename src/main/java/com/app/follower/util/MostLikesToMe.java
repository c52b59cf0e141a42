/*
 * Builds a list of the people who liked the account's media most, lets the user select rows, and
 * follows, unfollows or opens the profile of the selected users. The stored "Liker" list is read
 * in order and cut to 25 entries. Each entry is matched against MyProfile.followList and
 * followingList so the row can reuse that richer object. Entries with no match are queued in
 * getDetailList, and GetDetailAsyntask fetches their details, swaps the rows, drops failures and
 * sorts the rows by numeric like count. The selected positions are shared by the click listener,
 * the buttons, the adapter and both tasks, and they are cleared whenever the rows change. The
 * MyProfile refresh callback rebuilds everything the same way.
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

import com.app.instagram.Instagram;
import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MostLikesToMe extends BaseActivity {
	private Button btnfollow, btnprofile;
	private RelativeLayout rl;
	private MostLikeAdapter adpter;
	View footer;
	ListView lst;
	private TextView txttopname;
	/**
	 * Positions in list that are selected, in the order they were tapped. The buttons and the
	 * follow label act on the last element. The adapter also receives this list.
	 */
	private List<Integer> mSelectedItemPositionmostlike;
	/**
	 * listFollowing is this screen's own copy of MyProfile.followingList for the adapter. It is
	 * re-copied on restart, after a follow task and on refresh.
	 */
	private ArrayList<DataItem> list, listFollowing;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * Ids whose follow or unfollow call failed or threw. These are handed to the adapter.
	 */
	private List<String> errorID;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	GetDetailAsyntask gdAsyntask;
	/**
	 * Likers found in neither MyProfile list, so their user details still have to be fetched.
	 */
	private ArrayList<DataItem> getDetailList = new ArrayList<DataItem>();
	private ArrayList<DataItem> likerlist = new ArrayList<DataItem>();
	@Override
	protected void onRestart() {
		// Re-copies followingList so the labels match MyProfile now. A failure is ignored and the
		// adapter is refreshed anyway.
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
		txttopname.setText(getString(R.string.most_likes).toUpperCase());


		list = new ArrayList<DataItem>();


		errorID = new ArrayList<String>();
		errorID.clear();



		likerlist.clear();
		// The stored order decides which likers make the cut: with 40 entries only indexes 0 to 24
		// are shown, and with 10 all 10 are.
		likerlist.addAll(Utils.getList(MostLikesToMe.this, "Liker"));
		// show at most the first 25 likers
		int count=25;
		if(likerlist.size()<25)
			count=likerlist.size();

		for (int i = 0; i < count; i++) {
			DataItem dlike = likerlist.get(i);
			// contains and indexOf depend on DataItem.equals. setLikecount changes the shared
			// object inside MyProfile's list itself, not a copy.
			if (MyProfile.followList.contains(dlike)) {

				int index = MyProfile.followList.indexOf(dlike);

				DataItem dfollow = MyProfile.followList.get(index);
				dfollow.setLikecount(dlike.getLikecount());
				list.add(dfollow);


			} else if (MyProfile.followingList.contains(dlike)) {

				int index = MyProfile.followingList.indexOf(dlike);
				DataItem dfollow = MyProfile.followingList.get(index);
				dfollow.setLikecount(dlike.getLikecount());
				list.add(dfollow);

			} else {
				// unknown user: details are loaded by GetDetailAsyntask
				list.add(dlike);
				getDetailList.add(dlike);
				
			}
		}
		
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		


		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		// The bar is shown only while MyProfile.prglikeflag is set. refreshMediaListProgressBar
		// hides it later.
		if (MyProfile.prglikeflag == true) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				// Percent of photos scanned: a photosRead of 30 with photos "120" gives 25. A bad
				// or zero photo count is caught and the bar keeps its value.
				prgupdatelist.setProgress((MyProfile.photosRead * 100)
						/ Integer.parseInt(MyProfile.photos));
			} catch (Exception e) {
			}

		}

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		// Adding the footer before setAdapter lets older ListView versions add and remove it
		// later. It is removed at once below and comes back only while rows are selected.
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		lst.addFooterView(footer);

		mSelectedItemPositionmostlike = new ArrayList<Integer>();
		mSelectedItemPositionmostlike.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);



		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);

		btnfollow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// Any earlier follow task is stopped and its dialog closed first. A cancelled
				// AsyncTask skips onPostExecute, so the dialog would otherwise stay on screen.
				try {
					if (asynfollow != null) {


						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}

				// The task copies the rows and positions when it is built, so taps made while it
				// runs don't change which users it acts on.
				asynfollow = new UserFollowUnFollowTask(list,
						mSelectedItemPositionmostlike);
				asynfollow.execute("");

			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Opens the last selected row. With nothing selected, get(-1) throws and the
					// catch leaves the screen unchanged.
					startActivity(new Intent(MostLikesToMe.this,
							UserProfile.class).putExtra("object",
									(Serializable) list.get(mSelectedItemPositionmostlike
											.get(mSelectedItemPositionmostlike.size() - 1))));
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);

				} catch (Exception e) {
				}

			}

		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adpter = new MostLikeAdapter(this, list, mSelectedItemPositionmostlike,
				errorID, MyProfile.followList, listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// remove(Integer) removes by value, not by index. With [3, 7] selected, tapping
				// row 3 leaves [7].
				if (mSelectedItemPositionmostlike.contains(pos)) {
					mSelectedItemPositionmostlike.remove(new Integer(pos));
					lst.invalidateViews();

				} else {
					mSelectedItemPositionmostlike.add(pos);
					lst.invalidateViews();

				}
				if (mSelectedItemPositionmostlike.size() == 0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					rl.setVisibility(View.VISIBLE);

					if (lst.getFooterViewsCount() == 0) {

						lst.addFooterView(footer, null, false);

					}
					
					// The label follows the last tapped row: Follow if that user is not in
					// followingList, Unfollow if they are.
					if (!MyProfile.followingList.contains(list.get
							(mSelectedItemPositionmostlike
							.get(mSelectedItemPositionmostlike.size() - 1)))) {
						
						btnfollow.setText(getString(R.string.follow));
					
					} else {
						btnfollow.setText(getString(R.string.unfollow));
						
					}
					
				}

			}
		});
		
		// Only one detail task runs at a time. Each new task takes its own snapshot of
		// getDetailList.
		cancelGetDetailAsyntask();
		gdAsyntask = new GetDetailAsyntask();
		gdAsyntask.execute("");

		// refreshMediaListUi repeats the list-building steps of onCreate. The other callbacks only
		// touch the media progress bar.
		MyProfile
				.setOnRefreshUi(new MyProfile.RefreshUiListener() {

					@Override
					public void refreshMediaListUi() {
						try {
							
							
							// A running follow task holds positions into the old rows, so it is
							// stopped before the rows are rebuilt.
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
							
							
							cancelGetDetailAsyntask();
							getDetailList.clear();
							rl.setVisibility(View.GONE);
							list.clear();
							likerlist.clear();
							likerlist.addAll(Utils.getList(MostLikesToMe.this, "Liker"));
							int count=25;
							if(likerlist.size()<25)
								count=likerlist.size();

							for (int i = 0; i < count; i++) {
								DataItem dlike = likerlist.get(i);
								if (MyProfile.followList.contains(dlike)) {

									int index = MyProfile.followList.indexOf(dlike);

									DataItem dfollow = MyProfile.followList.get(index);
									dfollow.setLikecount(dlike.getLikecount());
									list.add(dfollow);


								} else if (MyProfile.followingList.contains(dlike)) {

									int index = MyProfile.followingList.indexOf(dlike);
									DataItem dfollow = MyProfile.followingList.get(index);
									dfollow.setLikecount(dlike.getLikecount());
									list.add(dfollow);

								} else {
									list.add(dlike);
									getDetailList.add(dlike);
									
								}
							}
							
							
							// The old positions no longer point at the same users once list is
							// rebuilt.
							mSelectedItemPositionmostlike.clear();
							adpter.notifyDataSetChanged();
							mSelectedItemPositionmostlike.clear();
							lst.removeFooterView(footer);
							
							
							gdAsyntask = new GetDetailAsyntask();
							gdAsyntask.execute("");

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
					public void updateMediaListProgress(int prg) {

						prgupdatelist.setProgress(prg);

					}

					@Override
					public void updateFollowersListProgress() {

					}

				});

	}

	
	/**
	 * cancel(true) ends the detail loop at its next isCancelled check. A cancelled task never
	 * reaches onPostExecute, so the rows are left untouched.
	 */
	private void cancelGetDetailAsyntask(){
		try {
			if(gdAsyntask!=null){
				
				gdAsyntask.cancel(true);
				gdAsyntask=null;
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the raw user-info JSON, or null if the call throws. The caller's parse then fails
	 * and that liker is dropped.
	 */
	private String getDetailForLiker(String id){
		
		
		String result=null;
		Instagram instagram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			result = instagram.getUserInfo(id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
		
		
	}
	
	private class GetDetailAsyntask extends AsyncTask<String, Void, String> {

		ArrayList<DataItem> tmplist=new ArrayList<DataItem>();
		ArrayList<DataItem> addtmpList=new ArrayList<DataItem>();
		/**
		 * This snapshot is taken when the task object is created, so clearing getDetailList later
		 * does not change the current run.
		 */
		ArrayList<DataItem> pending=new ArrayList<DataItem>(getDetailList);

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(String... params) {
			
			for(int i=0;i<pending.size() && !isCancelled();i++){
				
				
				DataItem d=pending.get(i);
				String result=getDetailForLiker(d.getId());
				try {
					JSONObject jobj = new JSONObject(result);
					JSONObject meta = jobj.getJSONObject("meta");
					// A meta code of "400", or any exception below, puts the liker in tmplist.
					// That row is removed in onPostExecute.
					if (meta.getString("code").equals("400")) {
						tmplist.add(d);
					}else{
						
						JSONObject data = jobj.getJSONObject("data");
						String id = data.getString("id");
						String name = data.getString("username");
						String prolink = data.getString("profile_picture");
						String fullname = data.getString("full_name");
						String bio = data.getString("bio");
						String website = data.getString("website");

						// An empty full_name falls back to the username. For example, "" with
						// username "abc" gives "abc".
						if (fullname.equals(""))
							fullname = name;
						
						DataItem di=new DataItem();
						di.setId(id);
						di.setusername(name);
						di.setprofile_picture(prolink);
						di.setFullname(fullname);
						di.setbio(bio);
						di.setwebsite(website);
						
						// The like count is copied from the stored liker entry, not from the
						// user-info response.
						di.setLikecount(d.getLikecount());
						
						addtmpList.add(di);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					tmplist.add(d);
					
				}
			}
			
			// onPostExecute ignores this value.
			return params[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Removing and then re-adding swaps each placeholder for the fetched object that
			// equals it. The sort below fixes the order of the appended rows.
			list.removeAll(addtmpList);
			
			list.addAll(addtmpList);
			
			list.removeAll(tmplist);
			// sort by like count, highest first
			Collections.sort(list, new Comparator<DataItem>() {
				public int compare(DataItem obj1, DataItem obj2) {

					if (Integer.parseInt(obj1.getLikecount()) > Integer
							.parseInt(obj2.getLikecount())) {
						return 1;
					}
					if (Integer.parseInt(obj1.getLikecount()) < Integer
							.parseInt(obj2.getLikecount())) {
						return -1;
					}
					return 0;
				}
			});

			Collections.reverse(list);

			// The rows moved, so the selection, the button bar and the footer are reset.
			rl.setVisibility(View.GONE);
			mSelectedItemPositionmostlike.clear();
			adpter.notifyDataSetChanged();
			lst.removeFooterView(footer);
			
		}

	}
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progress;
		private ArrayList<DataItem> listData;
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> listData,
				List<Integer> selectedItem) {
			// Copies are taken so the rows and selection can change on the UI thread without
			// disturbing this run.
			this.listData = new ArrayList<DataItem>(listData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				
				ArrayList<DataItem> blockList=new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList=new ArrayList<DataItem>();

				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					
					// A user not in followingList is followed, and any other user is unfollowed.
					if (!MyProfile.followingList
							.contains(listData.get(mSelectedItemPositionAsyn.get(i)))) {

						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(),"follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						// On code "400" the id is marked as an error, and APINotAllowedError also
						// adds the user to blockList. A success instead adds the user to
						// removeBlockList.
						if (meta.getString("code").equals("400")) {

							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {

								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							} else {
								if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							}
						} else {
							
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							JSONObject data = jobj.getJSONObject("data");
							// Only an outgoing_status of "follows" adds the user to followingList.
							// "requested" leaves the list unchanged.
							if (data.getString("outgoing_status").equals(
									"requested")) {

							} else {
								if (data.getString("outgoing_status").equals(
										"follows")) {
									MyProfile.followingList
											.add(listData.get(mSelectedItemPositionAsyn.get(i)));

								}
							}
						}
					} else {

						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(),"unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {

							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {

								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							} else {
								if (meta.getString("error_type").equals(
										"APINotFoundError")) {

								}
							}

						} else {
							
							
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							JSONObject data = jobj.getJSONObject("data");
							// Only an outgoing_status of "none" removes the user from
							// followingList.
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList
										.remove(listData.get(mSelectedItemPositionAsyn.get(i)));

							}

						}

					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Saved once after the loop; an exception on an item marks that row and the rest go
				// on.
				Utils.updatefollowing(MostLikesToMe.this);
				// Users who got APINotAllowedError are stored, and users whose call succeeded are
				// removed from that store.
				Utils.updateBlockingUser(MostLikesToMe.this, blockList);
				Utils.removeBlockingUser(MostLikesToMe.this, removeBlockList);
				Fetchdata.getDetail(MostLikesToMe.this);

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

			// Re-copies the following list so the labels show the outcome. The selection is then
			// reset.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			rl.setVisibility(View.GONE);
			mSelectedItemPositionmostlike.clear();
			adpter.notifyDataSetChanged();
			mSelectedItemPositionmostlike.clear();
			lst.removeFooterView(footer);

		}

		@Override
		protected void onPreExecute() {
			// The spinner cannot be cancelled by the user. It stays until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(MostLikesToMe.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Used before cancel(true), because a cancelled task never runs the dismiss in
		 * onPostExecute.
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
		// Home acts like back. true is returned for every item id.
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

}
