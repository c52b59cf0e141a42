/*
 * Shows users read by Utils.getBLockingList in a list where each tap toggles a row position in
 * mSelectedItemPosition, showing a bottom bar while anything is selected. The follow button's
 * label comes from MyProfile.followingList for the row picked last. UserFollowUnFollowTask runs
 * over the selected rows on a background thread, sending follow or unfollow for each user
 * depending on that same membership. It records failures in errorID, updates
 * MyProfile.followingList, then saves results through Utils before clearing the selection.
 * mSelectedItemPosition and errorID are the same objects handed to BlockingMeAdapter, so the
 * adapter sees every change.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the users Utils.getBLockingList reads and lets several be selected so they can be followed
 * or unfollowed in one batch, or the last one picked opened as a profile.
 */
public class UserBlockingMeList extends BaseActivity {

	AmazingListView lst;
	Button btnfollow, btnprofile;
	ArrayList<DataItem> list;

	/**
	 * Ids of users whose request failed in the task; the task appends to it, and the adapter
	 * receives this same list object.
	 */
	private List<String> errorID;

	/**
	 * Row positions in tap order, so the last element is always the most recent pick that is still
	 * selected.
	 */
	private List<Integer> mSelectedItemPosition;

	RelativeLayout rl;
	View footer;
	public static BlockingMeAdapter adapter;
	TextView txttopname;
	public static LinearLayout layprgupdatelist;
	public static ProgressBar prgupdatelist;
	Bundle b;
	int lstselectedpos;

	@Override
	protected void onRestart() {
		// adapter is static and kept from onCreate, so it is reattached to refresh rows after
		// returning to this screen.
		adapter.notifyDataSetChanged();
		this.lst.setAdapter(adapter);
		super.onRestart();
	}
	@Override
	public void onBackPressed() {
		// The slide animation is set after finish so it applies to this screen's exit.
		onBackPressedActivity(this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_section_demo);
		lst = (AmazingListView) findViewById(R.id.lssection);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText("BLOCKED ME");
		layprgupdatelist = (LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar)findViewById(R.id.prgfollowerlistupdate);
		// When MyProfile.prgflag is set, the bar appears at MyProfile.followListsProgress; any
		// failure is ignored so the screen still opens.
		if(MyProfile.prgflag)
		{
			try{
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(MyProfile.followListsProgress);
			}catch(Exception e){}
		}

		list = new ArrayList<DataItem>();

		lst.setEmptyView(findViewById(R.id.empty1));
		lst.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.item_composer_header, lst, false));
		// set the footer
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// On older Android versions a footer can only be added before setAdapter, so it is added
		// here and removed right after the adapter is set, letting the click handler add it back
		// later.
		lst.addFooterView(footer);

		mSelectedItemPosition = new ArrayList<Integer>();
		mSelectedItemPosition.clear();

		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);

		FontsUtil.setLight(this, btnfollow);
		FontsUtil.setTapFont(this, btnprofile);
		FontsUtil.setLight(this, txttopname);

		btnfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UserFollowUnFollowTask().execute("");
			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Opens the last selected row; with nothing selected, get(-1) throws and the
					// catch leaves the screen unchanged.
					startActivity(
							new Intent(UserBlockingMeList.this,UserProfile.class).
							putExtra("object",list.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1)))
							);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}catch(Exception e){}
			}
		});

		// Selection is tracked in mSelectedItemPosition, not by the ListView; the choice mode
		// only affects how rows are drawn.
		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		errorID = new ArrayList<String>();
		errorID.clear();

		// The stored history in the adapter's row order, so row positions index this copy.
		list.addAll(Utils.getBLockingList(this));

		adapter = new BlockingMeAdapter(this, list, mSelectedItemPosition,
				errorID);

		lst.setAdapter(adapter);
		lst.removeFooterView(footer);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The position is boxed, so contains and remove(Integer) match by value;
				// remove(int) would remove by index instead, so tapping row 0 with selection [3,
				// 0] would drop 3.
				if (mSelectedItemPosition.contains(pos)) {
					mSelectedItemPosition.remove(new Integer(pos));
					lst.invalidateViews();
				} else {
					mSelectedItemPosition.add(pos);
					lst.invalidateViews();
				}

				// An empty selection hides the bar and footer; otherwise the footer is added only
				// if absent, so repeated taps never stack copies.
				if (mSelectedItemPosition.size() == 0) {
					rl.setVisibility(View.GONE); 
					lst.removeFooterView(footer);
				} else {
					if (lst.getFooterViewsCount() == 0) {
						lst.addFooterView(footer, null, false);
					}
					rl.setVisibility(View.VISIBLE);
					// Only the latest pick sets the label: after selecting rows 2 then 5, it
					// reflects whether row 5's user is followed.
					if (!MyProfile.followingList.contains(list.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1)))) {
						btnfollow.setText(getString(R.string.follow));
					}else{
						btnfollow.setText(getString(R.string.unfollow));
					}
				}
			}
		});
		// Later taps change only this button's text, never its visibility.
		btnfollow.setVisibility(View.INVISIBLE);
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
		// handled.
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
	 * Runs the batch of relationship changes for the selected rows off the UI thread and resets
	 * the selection when done.
	 */
	public class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {

		ProgressDialog progress;
		@Override
		protected String doInBackground(String... params) {
			try {
				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				// Each user is followed if absent from MyProfile.followingList and unfollowed if
				// present; membership uses DataItem's equals.
				for (int i = 0; i < mSelectedItemPosition.size(); i++) {
					try {
					if (!MyProfile.followingList.contains(list.get(mSelectedItemPosition.get(i)))) {
						String jsonString = Fetchdata.setRelationship(list.get(mSelectedItemPosition.get(i)).getId(),
								"follow");

						JSONObject jobj = new JSONObject(jsonString);
						JSONObject meta = jobj.getJSONObject("meta");
						// A "400" meta code marks the user as failed; APINotAllowedError users are
						// also collected for Utils.updateBlockingUser.
						if (meta.getString("code").equals("400")) {

							errorID.add(list
									.get(mSelectedItemPosition.get(i))
									.getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(list.get(mSelectedItemPosition
										.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
							}

						} else {
							// Any other code counts as success, so the user goes into
							// removeBlockList to be passed to Utils.removeBlockingUser.
							removeBlockList.add(list.get(mSelectedItemPosition
									.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// A "requested" status means the follow is pending, so only "follows"
							// adds the user to followingList.
							if (!(data.getString("outgoing_status").equals("requested")))  {
								if (data.getString("outgoing_status")
										.equals("follows") ){
									 MyProfile.followingList
											.add(list.get(mSelectedItemPosition
													.get(i)));
								}
							}
						}
					} else {
						String jsonString = Fetchdata.setRelationship(list.get(mSelectedItemPosition.get(i)).getId(),
								"unfollow");

						JSONObject jobj = new JSONObject(jsonString);
						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400")) {

							errorID.add(list
									.get(mSelectedItemPosition.get(i))
									.getId());
							if (meta.getString("error_type").equals(
									"APINotAllowedError")) {
								blockList.add(list.get(mSelectedItemPosition
										.get(i)));
							} else if (meta.getString("error_type").equals(
									"APINotFoundError")) {
							}

						} else {
							removeBlockList.add(list.get(mSelectedItemPosition
									.get(i)));

							JSONObject data = jobj.getJSONObject("data");
							// The user leaves followingList only when the reply reports no
							// outgoing relationship.
							if (data.getString("outgoing_status").equals(
									"none")) {
								MyProfile.followingList.remove(list
										.get(mSelectedItemPosition.get(i)));
							}
						}
					}
					} catch (Exception e) {
						// Network, parse or missing-key failures for one user land here, so that
						// user is marked failed and the loop moves to the next.
						errorID.add(list.get(mSelectedItemPosition.get(i)).getId());
					}
				}
				// These run after the loop; a failed request or reply marks only that user in
				// errorID, and the loop goes on with the others.
				Utils.updatefollowing(UserBlockingMeList.this);
				Utils.updateBlockingUser(UserBlockingMeList.this,
						blockList);
				Utils.removeBlockingUser(UserBlockingMeList.this, removeBlockList);
				Fetchdata.getDetail(UserBlockingMeList.this);
			} catch (Exception e) { 
				e.printStackTrace();
			}

			// onPostExecute ignores this value.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog comes from onPreExecute; if it cannot be dismissed, cleanup below
				// still runs.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
			}
			// The adapter redraws with the updated errorID and followingList, then the selection
			// is cleared so the next taps start from none.
			rl.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			mSelectedItemPosition.clear();
				lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute() {
			// A dialog the user cannot cancel blocks taps while doInBackground reads
			// mSelectedItemPosition and list from the background thread.
			progress = new ProgressDialog(UserBlockingMeList.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}
	}
}
