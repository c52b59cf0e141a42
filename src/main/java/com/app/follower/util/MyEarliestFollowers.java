/*
 * Shows the entries of MyProfile.followList in reverse order and lets the user select several
 * rows. Selected users can be followed or unfollowed in a background task, or the last one chosen
 * can be opened in UserProfile. The list of selected row positions is shared by the item click
 * listener, the adapter and the task. listFollowing is a local copy of MyProfile.followingList, so
 * the adapter can tell which rows are already followed. MyProfile's refresh callbacks move the
 * progress bar and rebuild the list when follower data reloads; the task's completion and those
 * refreshes both clear the selection and hide the bottom bar.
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

public class MyEarliestFollowers extends BaseActivity {

    private EarliestFollowerAdapter adapter;
    /**
     * The single running follow/unfollow task; a new follow click and a follower-list refresh each
     * dismiss and cancel it first.
     */
    private UserFollowUnFollowTask asynfollow;
    private LinearLayout layprgupdatelist;
    /**
     * Ids of users whose last follow or unfollow request failed or threw; handed to the adapter
     * and only appended to after onCreate.
     */
    private List<String> errorID;
    /**
     * Selected row positions in click order, indexing into list; the last entry decides the follow
     * button label and which profile the profile button opens.
     */
    private List<Integer> mSelectedItemPositionEarliest;
    private int lstselectedpos;
    /**
     * A reversed copy of MyProfile.followList, so the last follower in that list is row 0.
     */
    private ArrayList<DataItem> list;
    ListView lst;
    View footer;
    /**
     * Copy of MyProfile.followingList given to the adapter; it is refilled in onRestart, after
     * each task and on every follower refresh.
     */
    private ArrayList<DataItem> listFollowing;
    RelativeLayout rl;
    private TextView txttopname;
    private Button btnfollow, btnprofile;
    private ProgressBar prgupdatelist;

    @Override
    protected void onRestart() {
        try {
            // Resyncs with the shared following list, since it may have changed while this screen
            // was stopped; the adapter is notified even if the copy fails.
            listFollowing.clear();
            listFollowing.addAll(MyProfile.followingList);
        } catch (Exception e) {
        }
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        onBackPressedActivity(this);
        finish();
        // Called after finish so the slide animation applies to leaving this screen.
        overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follolist);
        txttopname = (TextView) findViewById(R.id.topname1);
        txttopname.setText(getString(R.string.old_friends).toUpperCase());
        layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
        prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
        // If MyProfile is still loading the follower lists, show the bar at the current progress;
        // the refresh callbacks below advance and later hide it.
        if (MyProfile.prgflag) {
            try {
                layprgupdatelist.setVisibility(View.VISIBLE);
                prgupdatelist.setProgress(MyProfile.followListsProgress);
            } catch (Exception e) {
            }

        }
        list = new ArrayList<DataItem>();
        lst = (ListView) findViewById(R.id.lstfollo);
        footer = getLayoutInflater().inflate(R.layout.listfooter, null);
        // The footer is added before setAdapter and removed right after, so that later
        // addFooterView calls in the click listener also work on older platform versions that only
        // accept footers added before an adapter is set.
        lst.addFooterView(footer);
        lst.setEmptyView((findViewById(R.id.empty)));
        mSelectedItemPositionEarliest = new ArrayList<Integer>();
        mSelectedItemPositionEarliest.clear();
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
                    // Any earlier task is stopped and its dialog closed before a new one starts;
                    // failures here are ignored.
                    if (asynfollow != null) {
                        asynfollow.dismissdialog();
                        asynfollow.cancel(true);
                        asynfollow = null;
                    }
                } catch (Exception e) {
                }
                // The task copies the list and the selection, so clearing or refilling them later
                // does not change which users it acts on.
                asynfollow = new UserFollowUnFollowTask(
                        list, mSelectedItemPositionEarliest);
                asynfollow.execute("");

            }
        });
        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the most recently selected row: for selection [4, 1], size - 1 = 1
                    // picks list.get(1). With no selection, get(-1) throws and the catch makes the
                    // click do nothing.
                    startActivity(new Intent(MyEarliestFollowers.this,
                            UserProfile.class).putExtra("object",
                            (Serializable) list.get(mSelectedItemPositionEarliest.get(mSelectedItemPositionEarliest.size() - 1))));
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                } catch (Exception e) {
                }
            }
        });
        lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        errorID = new ArrayList<String>();
        errorID.clear();
        list.addAll(MyProfile.followList);
        Collections.reverse(list);
        listFollowing = new ArrayList<DataItem>();
        listFollowing.addAll(MyProfile.followingList);
        adapter = new EarliestFollowerAdapter(this,
                list, mSelectedItemPositionEarliest, errorID,
                MyProfile.followList, listFollowing);
        lst.setAdapter(adapter);
        lst.removeFooterView(footer);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                {
                    // Toggles the row. remove(new Integer(position)) removes by value: with
                    // selection [5, 2], tapping row 2 leaves [5], whereas remove(2) as an int
                    // would remove by index and throw.
                    if (mSelectedItemPositionEarliest.contains(position)) {
                        mSelectedItemPositionEarliest.remove(new Integer(position));
                        lst.invalidateViews();
                    } else {
                        mSelectedItemPositionEarliest.add(position);
                        lst.invalidateViews();
                    }
                }
                // The bottom bar and the footer are shown only while at least one row is selected.
                // The footer is re-added as non-selectable only when it is absent, so it never
                // appears twice.
                if (mSelectedItemPositionEarliest.size() == 0) {
                    rl.setVisibility(View.GONE);
                    lst.removeFooterView(footer);
                } else {
                    rl.setVisibility(View.VISIBLE);
                    if (lst.getFooterViewsCount() == 0) {
                        lst.addFooterView(footer, null, false);
                    }
                    // The label reflects only the last selected row; the task still decides follow
                    // or unfollow separately for each row.
                    if (!(MyProfile.followingList.contains(list
                            .get(mSelectedItemPositionEarliest.get(mSelectedItemPositionEarliest
                                    .size() - 1))))) {
                        btnfollow.setText(getString(R.string.follow));
                    } else {
                        btnfollow.setText(getString(R.string.unfollow));
                    }
                }

            }
        });
        // Only the follower-list callbacks do anything here; the three media callbacks are left
        // empty.
        MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
            @Override
            public void updateMediaListProgress(int mediaProgress) {
            }

            @Override
            public void refreshMediaListProgressBar() {
            }

            @Override
            public void refreshMediaListUi() {
            }

            @Override
            public void updateFollowersListProgress() {
                prgupdatelist.setProgress(MyProfile.followListsProgress);
            }

            @Override
            public void refreshFollowerListProgressBar() {
                layprgupdatelist.setVisibility(View.GONE);
            }

            @Override
            public void refreshFollowerListUi() {
                // On a follower-list reload, any running task is stopped and both lists are
                // rebuilt from MyProfile. The selection is cleared because its positions pointed
                // into the old list.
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
                list.clear();
                list.addAll(MyProfile.followList);
                Collections.reverse(list);
                rl.setVisibility(View.GONE);
                mSelectedItemPositionEarliest.clear();
                adapter.notifyDataSetChanged();
                mSelectedItemPositionEarliest.clear();
                lst.removeFooterView(footer);
                layprgupdatelist.setVisibility(View.GONE);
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
        // Home behaves like the back button; true is returned for every item, including ones not
        // handled.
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

    private class UserFollowUnFollowTask extends
            AsyncTask<String, Void, String> {
        private ProgressDialog progress;
        private ArrayList<DataItem> listData;
        private List<Integer> mSelectedItemPositionAsyn;

        public UserFollowUnFollowTask(ArrayList<DataItem> list,
                                           List<Integer> selectedItem) {
            // Snapshots of the caller's list and selection, so the background loop reads stable
            // data.
            this.listData = new ArrayList<DataItem>(list);
            mSelectedItemPositionAsyn = new ArrayList<Integer>();
            mSelectedItemPositionAsyn.addAll(selectedItem);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                ArrayList<DataItem> blockList = new ArrayList<DataItem>();
                ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
                // For each selected row: a user not in followingList gets "follow", otherwise
                // "unfollow". A meta code of "400" records the id in errorID, and an error_type of
                // "APINotAllowedError" also adds the user to blockList. Any other code adds the
                // user to removeBlockList. A follow then adds the user to followingList only when
                // outgoing_status is "follows" ("requested" changes nothing), and an unfollow
                // removes the user only when the status is "none".
                for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
                    try {
                    if (!(MyProfile.followingList
                            .contains(listData.get(mSelectedItemPositionAsyn.get(i))))) {
                        String result = Fetchdata.setRelationship(listData
                                .get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");
                        if (meta.getString("code").equals("400")) {
                            errorID.add(listData.get(
                                    mSelectedItemPositionAsyn.get(i)).getId());

                            if (meta.getString("error_type").equals(
                                    "APINotAllowedError"))
                                blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                            else if(meta.getString("error_type").equals("APINotFoundError"));
                        } else {
                            removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                            JSONObject data = jobj.getJSONObject("data");

                            if (data.getString("outgoing_status").equals(
                                    "requested"))
                                ;
                            else if (data.getString("outgoing_status").equals(
                                    "follows"))
                                MyProfile.followingList.add(listData.get(
                                        mSelectedItemPositionAsyn.get(i)));
                        }
                    } else {

                        String result = Fetchdata.setRelationship(listData
                                .get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");
                        if (meta.getString("code").equals("400")) {
                            errorID.add(listData.get(
                                    mSelectedItemPositionAsyn.get(i)).getId());
                            if (meta.getString("error_type").equals(
                                    "APINotAllowedError"))
                                blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                            else if(meta.getString("error_type").equals("APINotFoundError"));
                        } else {
                            removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                            JSONObject data = jobj.getJSONObject("data");
                            if (data.getString("outgoing_status").equals("none"))
                                MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
                        }
                    }
                    } catch (Exception e) {
                        // A parse or network failure marks only this row and lets the loop go on
                        // to the next selected row.
                        errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
                    }
                }
                // These run once, after every request. A request that throws marks only its own
                // row in errorID; the others and these saves still run.
                Utils.updatefollowing(MyEarliestFollowers.this);
                Utils.updateBlockingUser(MyEarliestFollowers.this, blockList);
                Utils.removeBlockingUser(MyEarliestFollowers.this, removeBlockList);
                Fetchdata.getDetail(MyEarliestFollowers.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the empty string passed to execute; onPostExecute does not use it.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Closes the dialog, then resets the screen the same way a follower refresh does,
                // with the shared following list as it stands after the requests.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {
            }
            listFollowing.clear();
            listFollowing.addAll(MyProfile.followingList);
            rl.setVisibility(View.GONE);
            mSelectedItemPositionEarliest.clear();
            adapter.notifyDataSetChanged();
            mSelectedItemPositionEarliest.clear();
            lst.removeFooterView(footer);

        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(MyEarliestFollowers.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("Please Wait...");
            // The dialog cannot be dismissed by the user while requests run; only onPostExecute or
            // dismissdialog closes it.
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Lets the activity close the dialog before cancelling this task, since a cancelled task
         * does not reach onPostExecute.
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
