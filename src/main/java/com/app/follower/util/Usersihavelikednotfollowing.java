/*
 * Shows a multi-select list of users taken from the saved "RecentFavourite" list, minus anyone
 * already in MyProfile.followingList, and lets the user follow or unfollow the selected ones or
 * open the profile of the last one picked. The selection is kept as row positions in
 * mSelectedItemPositionuserilikenotfollowing. That list is shared with MostLikeAdapter, together
 * with errorID and listFollowing, so the rows can show their state. The follow button starts
 * UserFollowUnFollowTask on copies of list and the selection; when the task finishes, it rebuilds
 * list and listFollowing and clears the selection. The InsightPackage refresh callback does the
 * same reset when a new liked list arrives, cancelling any running task first.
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

public class Usersihavelikednotfollowing extends BaseActivity
{

	ListView lst;
	View footer;
	private ArrayList<DataItem> list;
	private ArrayList<DataItem> listFollowing;

	/**
	 * Selected row positions in click order; the last entry decides the follow button label and
	 * which profile the profile button opens.
	 */
	private List<Integer> mSelectedItemPositionuserilikenotfollowing;
	private Button btnfollow,btnprofile;
	private UserFollowUnFollowTask asynfollow;
	/**
	 * Ids of users whose follow or unfollow call failed or threw; the task fills it and the
	 * adapter reads it.
	 */
	private List<String> errorID;
	private MostLikeAdapter adpter;
	private RelativeLayout rl;
	private int lstselectedpos;
	private TextView txttopname;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	
	@Override
	protected void onRestart()
	{
		try
		{
			// Recopies the shared following list so rows reflect changes made to
			// MyProfile.followingList while this screen was stopped; any exception is ignored and
			// the adapter is still notified.
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
		}
		catch (Exception e)
		{

		}
		adpter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onBackPressed()
	{
		onBackPressedActivity(this);
		finish();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);

		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.admired).toUpperCase());
		
		layprgupdatelist=(LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist=(ProgressBar)findViewById(R.id.prgfollowerlistupdate);
		
		// When EngagementPackage.prgbar is set, the progress strip is shown starting at
		// Extra.incinsight; the refresh listener below advances it and hides it.
		if(EngagementPackage.prgbar)
		{
			try
			{
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(Extra.incinsight);
			}
			catch(Exception e)
			{
				
			}
			
		}
		
		list = new ArrayList<DataItem>();
		list.addAll(Utils.getList(Usersihavelikednotfollowing.this, "RecentFavourite"));
		// Already-followed users are dropped through DataItem equality, so only users not yet
		// followed are listed.
		list.removeAll(MyProfile.followingList);

		listFollowing = new ArrayList<DataItem>();
		// The adapter reads this copy of the following list; it is rebuilt after every follow run
		// or list refresh.
		listFollowing.addAll(MyProfile.followingList);

		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// The footer is added before setAdapter and removed right after, which on older Android
		// versions is needed before addFooterView can be called again later.
		lst.addFooterView(footer);
		mSelectedItemPositionuserilikenotfollowing=new ArrayList<Integer>();
		mSelectedItemPositionuserilikenotfollowing.clear();
		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		
		FontsUtil.setLight(Usersihavelikednotfollowing.this,btnfollow);
		FontsUtil.setTapFont(Usersihavelikednotfollowing.this,btnprofile);
		FontsUtil.setLight(Usersihavelikednotfollowing.this,txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// Dismisses and cancels any earlier task so only one dialog and run are active
					// before the new task starts.
					if(asynfollow!=null)
					{
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow=null;
					}
				}
				catch(Exception e)
				{
					
				}
				
				// The task copies both lists, so taps made while it runs do not change which users
				// it processes.
				asynfollow = new UserFollowUnFollowTask(list,mSelectedItemPositionuserilikenotfollowing);
				asynfollow.execute("");
			}
		});

		btnprofile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				try
				{
					// Opens the user at the most recently selected position; with no selection,
					// get(-1) throws and the catch ignores the tap.
					startActivity(new Intent(Usersihavelikednotfollowing.this, UserProfile.class).putExtra("object", (Serializable) list
							.get(mSelectedItemPositionuserilikenotfollowing.get(mSelectedItemPositionuserilikenotfollowing.size() - 1))));
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
				catch (Exception e)
				{

				}

			}
		});

		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	
			errorID = new ArrayList<String>();
			errorID.clear();
	
		adpter = new MostLikeAdapter(Usersihavelikednotfollowing.this, list,mSelectedItemPositionuserilikenotfollowing, errorID, MyProfile.followList, listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{

				if(mSelectedItemPositionuserilikenotfollowing.contains(pos))
				{
					// Boxing to Integer makes remove work by value; remove(pos) with an int would
					// remove by index instead.
					mSelectedItemPositionuserilikenotfollowing.remove(new Integer(pos));
					lst.invalidateViews();
				}
				else
				{
					mSelectedItemPositionuserilikenotfollowing.add(pos);
					lst.invalidateViews();
				}
				

				// An empty selection hides the action bar and footer. Otherwise both are shown,
				// and the footer is re-added as non-selectable so taps on it are ignored.
				if (mSelectedItemPositionuserilikenotfollowing.size() == 0)
				{
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				}
				else
				{
					rl.setVisibility(View.VISIBLE);
					if (lst.getFooterViewsCount() == 0)
					{
						lst.addFooterView(footer, null, false);
					}
					// The label follows only the last selected user: selecting A (not followed)
					// then B (followed) shows Unfollow. The task still decides follow or unfollow
					// for each user separately.
					if (!MyProfile.followingList.contains(list.get(mSelectedItemPositionuserilikenotfollowing.get(mSelectedItemPositionuserilikenotfollowing
							.size() - 1))))
					{
						btnfollow.setText(getString(R.string.follow));
					}
					else
					{
						btnfollow.setText(getString(R.string.unfollow));
					}
				}
			}
		});
		

		// Only the liked-list callbacks do anything; the posting-list callbacks are left empty.
		InsightPackage.setOnRefreshUi(new InsightPackage.RefreshUiListener()
		{

			@Override
			public void updatePostingListProgress(int incinsight)
			{

			};

			
			@Override
			public void refreshPostingListUi(ArrayList<DataItem> postingList)
			{
				
			}
			
			@Override
			public void refreshPostingListProgressBar()
			{
				
			}
			
			@Override
			public void refreshILikeListUi(ArrayList<DataItem> ilikelistupdate)
			{
				try
				{
					if (asynfollow != null)
					{
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow = null;
					}
				}
				catch (Exception e)
				{

				}

				try
				{

					// Rebuilds from the new liked list minus followed users; positions change, so
					// the selection is cleared and the footer removed.
					listFollowing.clear();
					listFollowing.addAll(MyProfile.followingList);
					rl.setVisibility(View.GONE);
					mSelectedItemPositionuserilikenotfollowing.clear();
					list.clear();
					list.addAll(ilikelistupdate);
					list.removeAll(MyProfile.followingList);
					adpter.notifyDataSetChanged();
					mSelectedItemPositionuserilikenotfollowing.clear();
					lst.removeFooterView(footer);
				}
				catch (Exception e)
				{

				}

			}

			@Override
			public void updateILikeListProgress(int incinsight)
			{
				// Advances by a fixed step of 14 on each call, whatever the argument.
				prgupdatelist.incrementProgressBy(14);
			}

			@Override
			public void refreshILikeListProgressBar()
			{
				try
				{
					layprgupdatelist.setVisibility(View.GONE);
				}
				catch(Exception e)
				{
					
				}
			}

		});
	}

	@Override
	protected void onStart()
	{
		// The shared start hook runs before super.onStart, while the stop hook below runs after
		// super.onStop.
		onStartActivity();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		onStopActivity();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Only the home item triggers back navigation, but every item is reported as handled.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		onWindowFocusChangedActivity(hasFocus);
	}

	/**
	 * Runs the follow and unfollow calls off the UI thread with a blocking spinner, then copies
	 * its results back into the activity's lists in onPostExecute.
	 */
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String>
	{
		private ProgressDialog progress;
		private ArrayList<DataItem> listData = new ArrayList<DataItem>();
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> lData,List<Integer> selectedItem)
		{
			// Copies are taken so the background loop works on a stable snapshot of the rows and
			// the selection.
			listData.addAll(lData);
			mSelectedItemPositionAsyn=new ArrayList<Integer>();
			mSelectedItemPositionAsyn.addAll(selectedItem);
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				ArrayList<DataItem> removeList = new ArrayList<DataItem>();

				ArrayList<DataItem> blockList = new ArrayList<DataItem>();
				ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++)
				{
					try
					{
					// Each selected user is followed if it is not yet in the following list, and
					// unfollowed otherwise.
					if (!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i))))
					{
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn
								.get(i)).getId(), "follow");
						JSONObject jobj = new JSONObject(result);

						JSONObject meta = jobj.getJSONObject("meta");
						// A meta code of "400" marks the user in errorID; an APINotAllowedError
						// also adds the user to blockList for persisting.
						if (meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError"))
							{
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							}
							else if (meta.getString("error_type").equals("APINotFoundError"))
							{

							}
						}
						else
						{
							// Any other code counts as success and clears the user from the stored
							// block list.
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// A "requested" status leaves the user listed; "follows" adds the user
							// to the following list and queues the user for removal from the rows.
							if (data.getString("outgoing_status").equals("requested"))
							{
							}
							else if (data.getString("outgoing_status").equals("follows"))
							{
								MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								removeList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						}
					}
					else
					{

						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn
								.get(i)).getId(), "unfollow");
						JSONObject jobj = new JSONObject(result);

						JSONObject meta = jobj.getJSONObject("meta");
						if (meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if (meta.getString("error_type").equals("APINotAllowedError"))
							{
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));

							}
							else if (meta.getString("error_type").equals("APINotFoundError"))
							{

							}
						}
						else
						{
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// An unfollow that returns "none" removes the user from the following
							// list, but the row stays.
							if (data.getString("outgoing_status").equals("none"))
							{
								MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						}
					}
					}
					catch (Exception e)
					{
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Newly followed users leave the rows; following and block lists are then saved
				// and profile details fetched again.
				listData.removeAll(removeList);

				Utils.updatefollowing(Usersihavelikednotfollowing.this);

				Utils.updateBlockingUser(Usersihavelikednotfollowing.this, blockList);

				Utils.removeBlockingUser(Usersihavelikednotfollowing.this, removeBlockList);

				Fetchdata.getDetail(Usersihavelikednotfollowing.this);

			}
			catch (Exception e)
			{
				// A failing user is marked in errorID inside the loop, so an exception here
				// comes only from the updates after it.
				e.printStackTrace();
			}

			// Returns the empty string passed to execute; onPostExecute does not use it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				if (progress.isShowing())
				{
					progress.dismiss();
				}
			}
			catch (Exception e)
			{

			}

			// Runs on the UI thread. Replacing the rows shifts positions, so the selection is
			// cleared and the bar and footer hidden.
			list.clear();
			list.addAll(listData);

			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			rl.setVisibility(View.GONE);
			mSelectedItemPositionuserilikenotfollowing.clear();
			adpter.notifyDataSetChanged();
			mSelectedItemPositionuserilikenotfollowing.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute()
		{
			// The dialog cannot be cancelled, so the user waits until the task dismisses it.
			progress = new ProgressDialog(Usersihavelikednotfollowing.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

		/**
		 * Lets the activity close the spinner before it cancels this task; any exception is
		 * ignored.
		 */
		public void dismissdialog()
		{
			try
			{
				if (progress.isShowing())
				{
					progress.dismiss();
				}
			}
			catch (Exception e)
			{

			}
		}
	}
}
