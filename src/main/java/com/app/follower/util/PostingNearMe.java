/*
 * Shows nearby users loaded from the stored "locationlist" and lets the user select several rows
 * to follow or unfollow them, or open the profile of the last one selected. Each row tap toggles a
 * position in mSelectedItemNearme. That list is shared with PostingNearMeAdapter, which highlights
 * the selected rows. The bottom bar rl and the footer view are shown only while the selection is
 * non-empty. The follow button runs UserFollowUnFollowTask on copies of the list and the
 * selection; when it finishes, listFollowing is reloaded from MyProfile.followingList and the
 * selection is cleared. The InsightPackage refresh listener replaces the list contents and drives
 * the update progress bar.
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
import java.util.List;

import org.json.JSONObject;

public class PostingNearMe extends BaseActivity {
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	/**
	 * Copy of MyProfile.followingList that the adapter uses to show the following marker. The
	 * adapter holds this same instance, so it is always cleared and refilled, never reassigned.
	 */
	private ArrayList<DataItem> listFollowing ;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * IDs of users whose last follow or unfollow attempt failed; the adapter shows a warning icon
	 * for them. The background task adds to it from its worker thread.
	 */
	private List<String> errorID;
	private TextView txttopname;
	private Button btnfollow, btnprofile;
    private RelativeLayout rl;
    ListView lst;
    private PostingNearMeAdapter adpter;

    private int lstselectedpos;
    private ArrayList<DataItem> list;
    /**
     * Selected list positions in tap order. The last element is the user that the button label and
     * the profile button refer to.
     */
    private List<Integer> mSelectedItemNearme;
    /**
     * Added while a selection exists and removed once it becomes empty.
     */
    View footer;
	
	@Override
	protected void onRestart() {
		try {
			// Reloads from MyProfile.followingList, so changes made to it while this screen was
			// stopped appear after notifyDataSetChanged.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		} catch (Exception e) {
		}
		adpter.notifyDataSetChanged();
		super.onRestart();
	}//onRestart

	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}//onBackPressed

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.nearest).toUpperCase());
		
		
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
		
		// The bar starts at Extra.incinsightposition and then grows through
		// updatePostingListProgress until refreshPostingListProgressBar hides it.
		if (InsightPackage.prgbar) {
			try {
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(Extra.incinsightposition);
			} catch (Exception e) {
			}
		}
		
		list = new ArrayList<DataItem>();
		errorID = new ArrayList<String>();
		errorID.clear();
		list = new ArrayList<DataItem>();
		// This instance is handed to the adapter, and later refreshes change it in place so the
		// adapter keeps seeing it.
		list.addAll(Utils.getList(this, "locationlist"));
		
		listFollowing=new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);	

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// On older platform versions a footer must be added before setAdapter so the ListView
		// wraps the adapter; this is what lets the footer be removed and re-added later.
		lst.addFooterView(footer);
		
		mSelectedItemNearme = new ArrayList<Integer>();
        mSelectedItemNearme.clear();
        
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
					// Dismisses and cancels any task still running before a new one starts, so
					// this button never leaves two dialogs open.
					if (asynfollow != null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				} catch (Exception e) {
				}
				// The task copies both lists, so taps or list refreshes made while it runs do not
				// change the users it processes.
				asynfollow = new UserFollowUnFollowTask(list, mSelectedItemNearme);
				asynfollow.execute("");
			}
		});
		
		btnprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the profile of the most recently selected user. With an empty
					// selection, get(-1) throws, the catch swallows it, and nothing opens.
					startActivity(new Intent(PostingNearMe.this,UserProfile.class).putExtra("object", (Serializable) list.get(mSelectedItemNearme.get(mSelectedItemNearme.size()-1))));
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	
				} catch (Exception e) {
				}
			}
		});
		
		
		lst.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		adpter = new PostingNearMeAdapter(PostingNearMe.this, list, mSelectedItemNearme, errorID, MyProfile.followList,listFollowing);
		lst.setAdapter(adpter);
		// Removed right after setAdapter so the footer is hidden until something is selected.
		lst.removeFooterView(footer);
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				if (mSelectedItemNearme.contains(pos)) {
		            // Wrapping pos in an Integer removes the element by value, not by index. For
		            // example, with selection [5, 2], tapping row 2 leaves [5]; remove(2) as an
		            // int would instead target index 2.
		            mSelectedItemNearme.remove(new Integer(pos));
		            lst.invalidateViews();
				} else {
					mSelectedItemNearme.add(pos);
					lst.invalidateViews();
				}
				if (mSelectedItemNearme.size()==0) {
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				}else {
					rl.setVisibility(View.VISIBLE);
					// The count check keeps the footer from being added twice. Passing false makes
					// the footer row non-selectable.
					if(lst.getFooterViewsCount()==0){
						lst.addFooterView(footer, null, false);
					}
					// The label follows only the last selected user, but the task chooses follow
					// or unfollow for each user on its own. If A is followed and B is not,
					// selecting A then B shows "follow", yet the task unfollows A and follows B.
					if (!MyProfile.followingList.contains(list.get(mSelectedItemNearme.get(mSelectedItemNearme.size()-1)))) {
						btnfollow.setText(getString(R.string.follow));
					}else {
						btnfollow.setText(getString(R.string.unfollow));
					}
				}
			}
		});
		
		InsightPackage.setOnRefreshUi(new InsightPackage.RefreshUiListener() {

			@Override
			public void refreshPostingListUi(ArrayList<DataItem> postingList) {
				// A running task works on positions from the old list, so it is cancelled before
				// the list is replaced.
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
					mSelectedItemNearme.clear();
					list.clear();
					list.addAll(postingList);
					adpter.notifyDataSetChanged();
					mSelectedItemNearme.clear();	
					lst.removeFooterView(footer);
				}catch (Exception e) {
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
			public void updatePostingListProgress(int prg) {
				// Advances by a fixed step of 14 whatever prg holds.
				prgupdatelist.incrementProgressBy(14);
			}

			// The like-list callbacks do nothing on this screen.
			@Override
			public void refreshILikeListUi(ArrayList<DataItem> likeList) {
			}

			@Override
			public void refreshILikeListProgressBar() {
			}

			@Override
			public void updateILikeListProgress(int prg) {
			}
		});
		
	}//onCreate
	
	@Override
	protected void onStart() {
		onStartActivity();
		super.onStart();
	}//onStart
	
	@Override
	protected void onStop() {
		super.onStop();
		onStopActivity();
	}//onStop

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	       onBackPressed();
	        break;
	    }
	    return true;
	}//onMenuItemSelected

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	onBackPressed();
	        break;
	    }
	    return true;
	}//onOptionsItemSelected
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}//onWindowFocusChanged

	/**
	 * Follows or unfollows each selected user one after another off the UI thread, while a
	 * non-cancelable dialog blocks input, then refreshes the list on the UI thread.
	 */
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {

	    private ProgressDialog progress;
	    private ArrayList<DataItem> listData;
	    private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> listData,List<Integer> mSelectedItem) {
	        this.listData = new ArrayList<DataItem>(listData);
	        this.mSelectedItemPositionAsyn=new ArrayList<Integer>();
	        this.mSelectedItemPositionAsyn.addAll(mSelectedItem);
	        
	    }

	    
        @Override
	    protected String doInBackground(String... params) {
	        try {
	        	ArrayList<DataItem> blockList = new ArrayList<DataItem>();
	        	ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
					try {
					// Whether a user is followed is decided by DataItem equality against
					// MyProfile.followingList at the moment that user is processed.
					if (!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i)))) {
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta=jobj.getJSONObject("meta");
						// A meta code of "400" counts as a failure: the ID goes into errorID, and
						// an APINotAllowedError also puts the user in blockList.
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError")) {
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals("APINotFoundError")) {
								// nothing to do for a user that was not found
							}
						} else {
							// On success the user goes to removeBlockList. Only an outgoing_status
							// of "follows" adds them to followingList; "requested" leaves the list
							// unchanged.
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							if (data.getString("outgoing_status").equals("requested")) {
							} else if (data.getString("outgoing_status").equals("follows")) {
								MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						}
					}else {
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject meta=jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError")) {
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							} else if (meta.getString("error_type").equals("APINotFoundError")) {
								// nothing to do for a user that was not found
							}
						} else {
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// Only a resulting status of "none" removes the user from
							// followingList.
							if (data.getString("outgoing_status").equals("none")) {
								MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
							} 
						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				
				// Stored once after the loop. An exception for one user, such as an unparsable
				// reply, marks only that user in errorID; the rest and these updates still run.
				Utils.updatefollowing(PostingNearMe.this);
				Utils.updateBlockingUser(PostingNearMe.this, blockList);
				Utils.removeBlockingUser(PostingNearMe.this, removeBlockList);
				Fetchdata.getDetail(PostingNearMe.this);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Returns the argument it was given (execute passes ""); onPostExecute does not use
	        // the result.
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
			// Runs on the UI thread. It resyncs the following markers with MyProfile.followingList
			// and clears the selection, hiding the bar and the footer.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			rl.setVisibility(View.GONE);
			mSelectedItemNearme.clear();
			adpter.notifyDataSetChanged();
			mSelectedItemNearme.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// Made non-cancelable, so the screen stays blocked until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(PostingNearMe.this);
	        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progress.setMessage("Please Wait...");
	        progress.setCancelable(false);
	        progress.show();
		}

		/**
		 * Called before cancel from the follow button and from refreshPostingListUi, because a
		 * cancelled task never reaches onPostExecute to close the dialog itself.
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
