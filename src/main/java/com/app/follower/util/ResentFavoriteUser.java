/*
 * Shows a multi-select list of users loaded from the stored "RecentFavourite" list and lets the
 * user follow or unfollow the selected ones in a background task. Taps toggle positions in a
 * shared selection list that is also passed to the adapter, and the bottom bar and list footer
 * show only while something is selected. The follow button starts UserFollowUnFollowTask on copies
 * of the list and selection. The task calls the relationship endpoint per user, updates
 * MyProfile.followingList and errorID, then replaces the visible list and clears the selection. A
 * refresh callback from EngagementPackage can replace the list at any time, cancelling a running
 * task first.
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

public class ResentFavoriteUser extends BaseActivity
{
	private MostLikeAdapter adpter;
	/**
	 * list is the data shown and indexed by selected positions; listFollowing is a copy of
	 * MyProfile.followingList given to the adapter and re-copied after every change.
	 */
	private ArrayList<DataItem> list, listFollowing;
	/**
	 * Ids of users whose request failed, shared with the adapter; after creation it is only ever
	 * added to, so a failed user stays marked.
	 */
	private List<String> errorID;
	ListView lst;
	View footer;
	/**
	 * Selected list positions in tap order; the last element decides the follow button label and
	 * which profile opens.
	 */
	private List<Integer> mSelectedItemPositionresentfavorite;
	private int lstselectedpos;
	private TextView txttopname;
	private Button btnfollow, btnprofile;
	private LinearLayout layprgupdatelist;
	private ProgressBar prgupdatelist;
	private RelativeLayout rl;
	private UserFollowUnFollowTask asynfollow;

	@Override
	protected void onRestart()
	{
		try
		{
			// Re-copies the following list on return so the adapter sees changes to
			// MyProfile.followingList made since the last copy; if this throws, the exception is
			// ignored and notifyDataSetChanged still runs.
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
		onBackPressedActivity(ResentFavoriteUser.this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follolist);
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(getString(R.string.favorite).toUpperCase());
		layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
		prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);

		// The update bar is shown only when EngagementPackage.prgbar is set, starting at
		// Extra.incinsight; refreshILikeListProgressBar hides it again.
		if (EngagementPackage.prgbar == true)
		{
			try
			{
				layprgupdatelist.setVisibility(View.VISIBLE);
				prgupdatelist.setProgress(Extra.incinsight);
			}
			catch (Exception e)
			{
			}
		}
		list = new ArrayList<DataItem>();
		list.addAll(Utils.getList(ResentFavoriteUser.this, "RecentFavourite"));
		listFollowing = new ArrayList<DataItem>();
		listFollowing.addAll(MyProfile.followingList);
		lst = (ListView) findViewById(R.id.lstfollo);
		lst.setEmptyView(findViewById(R.id.empty));
		footer = getLayoutInflater().inflate(R.layout.listfooter, null);
		// Adding the footer before setAdapter makes ListView wrap the adapter so footers can be
		// added and removed later; it is removed right after setAdapter and re-added only while a
		// selection exists.
		lst.addFooterView(footer);
		mSelectedItemPositionresentfavorite = new ArrayList<Integer>();
		mSelectedItemPositionresentfavorite.clear();
		rl = (RelativeLayout) findViewById(R.id.footer);
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnprofile = (Button) findViewById(R.id.btnprofile);
		FontsUtil.setLight(ResentFavoriteUser.this, btnfollow);
		FontsUtil.setTapFont(ResentFavoriteUser.this, btnprofile);
		FontsUtil.setLight(ResentFavoriteUser.this, txttopname);
		btnfollow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// A previous task is stopped before starting another; its dialog is dismissed
					// here because a cancelled AsyncTask skips onPostExecute, which would
					// otherwise dismiss it.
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
				// The constructor copies both lists, so taps or refreshes after this point do not
				// change which users the task processes.
				asynfollow = new UserFollowUnFollowTask(list, mSelectedItemPositionresentfavorite);
				asynfollow.execute("");
			}
		});
		btnprofile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ResentFavoriteUser.this, UserProfile.class).putExtra("object", (Serializable) list.get(mSelectedItemPositionresentfavorite.get(mSelectedItemPositionresentfavorite.size() - 1))));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		errorID = new ArrayList<String>();
		errorID.clear();
		adpter = new MostLikeAdapter(ResentFavoriteUser.this, list, mSelectedItemPositionresentfavorite, errorID, MyProfile.followList, listFollowing);
		lst.setAdapter(adpter);
		lst.removeFooterView(footer);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mSelectedItemPositionresentfavorite.contains(position))
				{
					// Wrapping in Integer removes by value, not by index: with selection [5, 2],
					// tapping row 2 leaves [5], whereas remove(2) would throw.
					mSelectedItemPositionresentfavorite.remove(new Integer(position));
					lst.invalidateViews();
				}
				else
				{
					mSelectedItemPositionresentfavorite.add(position);
					lst.invalidateViews();
				}
				if (mSelectedItemPositionresentfavorite.size() == 0)
				{
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				}
				else
				{
					rl.setVisibility(View.VISIBLE);
					// The count check keeps the footer from being added twice; passing false makes
					// it non-selectable.
					if (lst.getFooterViewsCount() == 0)
					{
						lst.addFooterView(footer, null, false);
					}
					// The label reflects only the last selected user; the task decides follow or
					// unfollow per user, so a mixed selection does both.
					if (!MyProfile.followingList.contains(list.get(mSelectedItemPositionresentfavorite.get(mSelectedItemPositionresentfavorite.size() - 1))))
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
		EngagementPackage.setOnRefreshUi(new EngagementPackage.RefreshUiListener()
		{
			@Override
			public void updateILikeListProgress(int prg)
			{
				// Advances by a fixed 14 per call; the prg argument is ignored.
				prgupdatelist.incrementProgressBy(14);
			}

			@Override
			public void refreshILikeListProgressBar()
			{
				try
				{
					layprgupdatelist.setVisibility(View.GONE);
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void refreshILikeListUi(ArrayList<DataItem> likeList)
			{
				// A new like list replaces the old one. Any running task is cancelled and the
				// selection is cleared, because the old positions no longer point at the same
				// users.
				try
				{
					rl.setVisibility(View.GONE);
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
					listFollowing.clear();
					listFollowing.addAll(MyProfile.followingList);
					mSelectedItemPositionresentfavorite.clear();
					list.clear();
					list.addAll(likeList);
					adpter.notifyDataSetChanged();
					mSelectedItemPositionresentfavorite.clear();
					lst.removeFooterView(footer);
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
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
		switch (item.getItemId())
		{

		case android.R.id.home:
			onBackPressed();
			break;
		default:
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
		default:
			break;
		}
		return true;
	}

	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String>
	{
		private ProgressDialog progress;
		private ArrayList<DataItem> listData = new ArrayList<DataItem>();
		private List<Integer> mSelectedItemPositionAsyn;

		public UserFollowUnFollowTask(ArrayList<DataItem> lData, List<Integer> selectedItem)
		{
			listData.addAll(lData);
			mSelectedItemPositionAsyn = new ArrayList<Integer>();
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
				// Each selected user is followed if absent from MyProfile.followingList and
				// unfollowed otherwise; a meta code of "400" marks an error, and
				// APINotAllowedError users are collected for the block list.
				for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++)
				{
					try
					{
					if (!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i))))
					{
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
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
							// Any non-400 reply counts as success, so the user is queued for
							// removal from the block list.
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data = jobj.getJSONObject("data");
							// A "requested" reply, as for a private account, leaves the following
							// list unchanged; only "follows" adds the user.
							if (data.getString("outgoing_status").equals("requested"))
							{
							}
							else if (data.getString("outgoing_status").equals("follows"))
							{
								MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						}
					}
					else
					{
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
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
							// When the reply is "none" the user leaves the following list, and if
							// they are not in followList either they are dropped from listData and
							// disappear after onPostExecute.
							if (data.getString("outgoing_status").equals("none"))
							{
								MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
								if (!MyProfile.followList.contains(listData.get(mSelectedItemPositionAsyn.get(i))))
								{
									removeList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
								}
							}
						}
					}
					}
					catch (Exception e)
					{
						// A network or JSON failure for one user marks only that user as failed;
						// the loop continues with the next.
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
				// Persisting following, updating block lists and refreshing details all run on the
				// background thread after every user is processed.
				listData.removeAll(removeList);
				Utils.updatefollowing(ResentFavoriteUser.this);
				Utils.updateBlockingUser(ResentFavoriteUser.this, blockList);
				Utils.removeBlockingUser(ResentFavoriteUser.this, removeBlockList);
				Fetchdata.getDetail(ResentFavoriteUser.this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Returns the single argument given to execute, which is "".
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
			// Positions in the old selection no longer match the replaced list, so the selection
			// and footer are cleared together with the data swap.
			rl.setVisibility(View.GONE);
			list.clear();
			list.addAll(listData);
			listFollowing.clear();
			listFollowing.addAll(MyProfile.followingList);
			adpter.notifyDataSetChanged();
			mSelectedItemPositionresentfavorite.clear();
			lst.removeFooterView(footer);
		}

		@Override
		protected void onPreExecute()
		{
			// The dialog cannot be cancelled by the user and stays up until onPostExecute or
			// dismissdialog closes it.
			progress = new ProgressDialog(ResentFavoriteUser.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
		}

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

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		onWindowFocusChangedActivity(hasFocus);
	}
}
