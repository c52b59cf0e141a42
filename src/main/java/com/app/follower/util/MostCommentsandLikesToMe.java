/*
 * Shows the accounts that most often liked or commented on the user's media, and lets the user
 * follow or unfollow several of them at once. onCreate reads the saved liker-and-commenter list,
 * keeps at most 25 entries, and uses the matching object from MyProfile.followList or
 * MyProfile.followingList when one exists; the rest are queued for GetDetailAsyntask, which
 * fetches their profiles, merges them into list and re-sorts it by count. Row taps toggle
 * positions in a selection list that the adapter and both footer buttons read.
 * UserFollowUnFollowTask sends follow or unfollow requests for the selected rows and updates
 * MyProfile.followingList. MyProfile's refreshMediaListUi callback cancels running work and
 * rebuilds the whole list.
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

import com.app.instagram.Instagram;
import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity shows list of people on your media list who likes or commented more then others.
 */
public class MostCommentsandLikesToMe extends BaseActivity {

    /**
     * Entries that matched neither MyProfile list and so still need a profile lookup;
     * GetDetailAsyntask copies it when the task is constructed.
     */
    private ArrayList<DataItem> getDetailList = new ArrayList<DataItem>();
    /**
     * The running detail task, or null; cancelGetDetailAsyntask clears it before a new one is
     * started.
     */
    private GetDetailAsyntask gdAsyntask;

    /**
     * The running follow/unfollow task, or null; a new button press or a refresh dismisses and
     * cancels the old one first.
     */
    private UserFollowUnFollowTask asynfollow;

    private TextView txttopname;
    private ProgressBar prgupdatelist;
    private LinearLayout layprgupdatelist;

    private Button btnfollow, btnprofile;

    /**
     * Adapter positions the user has ticked, in tap order, so the last element is the most recent
     * tap. The same list object is handed to the adapter, so it must be changed in place, never
     * replaced.
     */
    private List<Integer> mSelectedItemPositionmostlikeandcomments;
    /**
     * IDs whose follow or unfollow request failed; the adapter receives this same list object.
     */
    private List<String> errorID;

    View footer;

    ListView lst;

    private int lstselectedpos;

    /**
     * Raw rows read from the saved "Liker_and_Commenter" list, before the 25-row cap and the
     * matching against MyProfile lists.
     */
    private ArrayList<DataItem> mostcommentsandlikeslist = new ArrayList<DataItem>();
    private MostLikeAndCommentAdapter adpter;
    /**
     * Rows actually shown; the adapter holds this list object, so it is cleared and refilled in
     * place.
     */
    private ArrayList<DataItem> list;

    /**
     * Adapter-owned copy of MyProfile.followingList, refilled in place whenever following state
     * may have changed.
     */
    private ArrayList<DataItem> listFollowing;
    private RelativeLayout rl;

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
        // Runs the base class back hook, closes the screen and plays a slide-out animation.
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
        txttopname.setText(getString(R.string.engaged).toUpperCase());

        list = new ArrayList<DataItem>();


        // Clears before adding so the list holds only the saved rows read now.
        mostcommentsandlikeslist.clear();
        mostcommentsandlikeslist.addAll(Utils.getList(MostCommentsandLikesToMe.this,
                "Liker_and_Commenter"));

        // Shows at most the first 25 saved rows; a shorter list is used in full, and an empty one
        // adds nothing.
        int size = 25;
        if (mostcommentsandlikeslist.size() < 25) {
            size = mostcommentsandlikeslist.size();
        }

        for (int i = 0; i < size; i++) {

            DataItem dlike = mostcommentsandlikeslist.get(i);
            // contains and indexOf use DataItem equality, so a match returns the object already
            // held in MyProfile. That object then gets this row's count, which means the shared
            // object in MyProfile is changed.
            if (MyProfile.followList.contains(dlike)) {
                int index = MyProfile.followList.indexOf(dlike);
                DataItem dfollow = MyProfile.followList.get(index);
                dfollow.setTotalcount(dlike.getTotalcount());
                list.add(dfollow);

            } else if (MyProfile.followingList.contains(dlike)) {

                int index = MyProfile.followingList.indexOf(dlike);
                DataItem dfollow = MyProfile.followingList.get(index);
                dfollow.setTotalcount(dlike.getTotalcount());
                list.add(dfollow);

            } else {
                // The raw row is shown at once as a placeholder until GetDetailAsyntask replaces
                // it or drops it.
                list.add(dlike);
                getDetailList.add(dlike); // users in neither list; details are fetched later

            }
        }

        // Built here because the adapter below needs it; onRestart and the callbacks only refill
        // it.
        listFollowing = new ArrayList<DataItem>();
        listFollowing.addAll(MyProfile.followingList);

        layprgupdatelist = (LinearLayout) findViewById(R.id.layprgfollowerlistupdate);
        prgupdatelist = (ProgressBar) findViewById(R.id.prgfollowerlistupdate);
        // Shows the scan progress bar only while MyProfile reports a scan in progress. Progress is
        // a percentage, for example 30 photos read of "120" gives 30 * 100 / 120 = 25. A photo
        // count that is not a number, or that is zero, throws and leaves the bar at its default.
        if (MyProfile.prglikeflag) {

            try {
                layprgupdatelist.setVisibility(View.VISIBLE);
                prgupdatelist.setProgress((MyProfile.photosRead * 100)
                        / Integer.parseInt(MyProfile.photos));
            } catch (Exception e) {
            }
        }


        lst = (ListView) findViewById(R.id.lstfollo);
        lst.setEmptyView(findViewById(R.id.empty));

        // The footer is added before setAdapter so the ListView wraps the adapter and allows
        // footers to be added later, as older platform versions need. It is removed right after
        // setAdapter so it stays hidden until a row is selected.
        footer = getLayoutInflater().inflate(R.layout.listfooter, null);
        lst.addFooterView(footer);

        mSelectedItemPositionmostlikeandcomments = new ArrayList<Integer>();
        mSelectedItemPositionmostlikeandcomments.clear();

        rl = (RelativeLayout) findViewById(R.id.footer);
        btnfollow = (Button) findViewById(R.id.btnfollow);
        btnprofile = (Button) findViewById(R.id.btnprofile);


        FontsUtil.setLight(MostCommentsandLikesToMe.this, btnfollow);
        FontsUtil.setTapFont(MostCommentsandLikesToMe.this, btnprofile);
        FontsUtil.setLight(MostCommentsandLikesToMe.this, txttopname);

        // The follow button acts on every selected row, not only the last one. Its label was
        // chosen from the last tapped row.
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Any earlier task is dismissed and cancelled first, so only one follow batch
                    // runs at a time.
                    if (asynfollow != null) {
                        asynfollow.dismissdialog();
                        asynfollow.cancel(true);
                        asynfollow = null;
                    }
                } catch (Exception e) {

                }

                // The task copies the selected positions when it is built. Clearing the selection
                // afterwards does not change which rows it acts on. It copies list too, so a
                // re-sort by the detail task does not move its rows.
                asynfollow = new UserFollowUnFollowTask(list,
                        mSelectedItemPositionmostlikeandcomments);
                // The argument is only passed back as the task's result.
                asynfollow.execute("");
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the profile of the most recently tapped row. With no selection,
                    // get(size() - 1) throws and the catch ignores the tap.
                    startActivity(new Intent(MostCommentsandLikesToMe.this,
                            UserProfile.class).putExtra(
                            "object",
                            (Serializable) list.get(mSelectedItemPositionmostlikeandcomments
                                    .get(mSelectedItemPositionmostlikeandcomments
                                            .size() - 1))));
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                } catch (Exception e) {

                }

            }
        });
        // Multiple choice is set on the ListView, but the ticked state this screen uses lives in
        // the selection list, not in the ListView's checked items.
        lst.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        errorID = new ArrayList<String>();
        errorID.clear();

        // The adapter shares list, the selection positions, errorID and listFollowing by
        // reference, which is why every later change updates those lists in place and then calls
        // notifyDataSetChanged.
        adpter = new MostLikeAndCommentAdapter(
                MostCommentsandLikesToMe.this,
                list, mSelectedItemPositionmostlikeandcomments,
                errorID, MyProfile.followList, listFollowing);
        lst.setAdapter(adpter);
        lst.removeFooterView(footer);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Tapping a ticked row unticks it. remove is given an Integer object so it removes
                // that value; remove(pos) with an int would remove by index instead.
                if (mSelectedItemPositionmostlikeandcomments.contains(pos)) {
                    mSelectedItemPositionmostlikeandcomments
                            .remove(new Integer(pos));
                    lst.invalidateViews();
                } else {
                    mSelectedItemPositionmostlikeandcomments.add(pos);
                    lst.invalidateViews();
                }
                // With nothing ticked, the button bar and the footer are hidden. With at least one
                // tick, the footer is added only if it is missing, and it is not selectable.
                if (mSelectedItemPositionmostlikeandcomments.size() == 0) {
                    rl.setVisibility(View.GONE);
                    lst.removeFooterView(footer);
                } else {
                    rl.setVisibility(View.VISIBLE);
                    if (lst.getFooterViewsCount() == 0) {
                        lst.addFooterView(footer, null, false);
                    }

                    // The label follows the last tapped row: Follow if that user is not in
                    // MyProfile.followingList, otherwise Unfollow.
                    if (!MyProfile.followingList
                            .contains(list
                                    .get(mSelectedItemPositionmostlikeandcomments
                                            .get(mSelectedItemPositionmostlikeandcomments
                                                    .size() - 1)))) {
                        btnfollow.setText(getString(R.string.follow));
                    } else {
                        btnfollow.setText(getString(R.string.unfollow));
                    }
                }
            }
        });

        // Any earlier detail task is cancelled before the new one copies getDetailList.
        cancelGetDetailAsyntask();
        gdAsyntask = new GetDetailAsyntask();
        gdAsyntask.execute("");

        // Registers this screen as MyProfile's UI listener. Only the media-list hooks do work
        // here; the follower-list hooks are left empty.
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

                    // The detail task is cancelled before getDetailList is cleared. Its loop
                    // reads its own copy and stops on cancel. After cancel, AsyncTask skips
                    // onPostExecute, so stale results are never merged into the rebuilt list.
                    cancelGetDetailAsyntask();
                    getDetailList.clear();

                    // The selection is about to become invalid, so the button bar is hidden first.
                    rl.setVisibility(View.GONE);

                    list.clear();
                    mostcommentsandlikeslist.clear();
                    mostcommentsandlikeslist.addAll(Utils.getList(
                            MostCommentsandLikesToMe.this, "Liker_and_Commenter"));

                    // Same 25-row cap and matching as in onCreate, so the rebuilt list follows the
                    // same rules.
                    int size = 25;
                    if (mostcommentsandlikeslist.size() < 25) {
                        size = mostcommentsandlikeslist.size();
                    }
                    for (int i = 0; i < size; i++) {

                        DataItem dlike = mostcommentsandlikeslist.get(i);
                        if (MyProfile.followList.contains(dlike)) {
                            int index = MyProfile.followList.indexOf(dlike);
                            DataItem dfollow = MyProfile.followList
                                    .get(index);

                            dfollow.setTotalcount(dlike.getTotalcount());

                            list.add(dfollow);

                        } else if (MyProfile.followingList.contains(dlike)) {

                            int index = MyProfile.followingList
                                    .indexOf(dlike);
                            DataItem dfollow = MyProfile.followingList
                                    .get(index);

                            dfollow.setTotalcount(dlike.getTotalcount());

                            list.add(dfollow);

                        } else {
                            list.add(dlike);
                            getDetailList.add(dlike); // users in neither list; details are fetched later

                        }
                    }

                    // Positions from the old list would point at the wrong rows, so the selection
                    // is cleared before the adapter redraws.
                    mSelectedItemPositionmostlikeandcomments.clear();
                    adpter.notifyDataSetChanged();
                    mSelectedItemPositionmostlikeandcomments.clear();
                    lst.removeFooterView(footer);

                    // A fresh task takes a new copy of the refilled getDetailList.
                    gdAsyntask = new GetDetailAsyntask();
                    gdAsyntask.execute("");

                } catch (Exception e) {

                }
            }

            @Override
            public void refreshFollowerListUi() {
            }

            @Override
            public void updateMediaListProgress(int inc) {
                // inc is used directly as the bar's progress value, not added to it.
                prgupdatelist.setProgress(inc);
            }

            @Override
            public void updateFollowersListProgress() {

            }

            @Override
            public void refreshMediaListProgressBar() {
                // Hides the progress layout when MyProfile reports that the media scan has ended.
                layprgupdatelist.setVisibility(View.GONE);
            }

            @Override
            public void refreshFollowerListProgressBar() {

            }
        });

    }

    /**
     * Cancels with interrupt and drops the reference. A task that has already finished is not
     * changed, and errors are ignored.
     */
    private void cancelGetDetailAsyntask() {
        try {
            if (gdAsyntask != null) {
                gdAsyntask.cancel(true);
                gdAsyntask = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up each queued user's profile in the background, then merges the results into list on
     * the UI thread.
     */
    private class GetDetailAsyntask extends AsyncTask<String, Void, String> {

        /**
         * Rows to remove from list: users whose lookup returned code "400" or whose response could
         * not be parsed.
         */
        ArrayList<DataItem> tmplist = new ArrayList<DataItem>();
        /**
         * Newly built rows with full profile data, each keeping the count of the row it replaces.
         */
        ArrayList<DataItem> addtmpList = new ArrayList<DataItem>();
        /**
         * Copied when the task is constructed, so clearing getDetailList while the task runs does
         * not change what it iterates.
         */
        ArrayList<DataItem> pending = new ArrayList<DataItem>(getDetailList);

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            // Checks isCancelled before each lookup, so a cancel stops the loop at the next user.
            for (int i = 0; i < pending.size() && !isCancelled(); i++) {
                DataItem d = pending.get(i);

                // A null result from a failed request makes the JSONObject constructor throw,
                // which sends the user to tmplist.
                result = getDetailForcommenterandliker(d.getId());

                JSONObject jobj;
                try {
                    jobj = new JSONObject(result);
                    JSONObject meta = jobj.getJSONObject("meta");

                    // A meta code of "400" means the lookup failed for this user, so the row is
                    // removed instead of replaced.
                    if (meta.getString("code").equals("400")) {
                        tmplist.add(d);
                    } else {
                        JSONObject data = jobj.getJSONObject("data");

                        String id = data.getString("id");
                        String name = data.getString("username");
                        String prolink = data.getString("profile_picture");

                        String fullname = data.getString("full_name");
                        String bio = data.getString("bio");
                        String website = data.getString("website");

                        // An empty full name is replaced by the username so the row still shows a
                        // name.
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
                        // The count comes from the saved row because the profile response does not
                        // supply it.
                        di.setTotalcount(d.getTotalcount());

                        addtmpList.add(di);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tmplist.add(d);
                }

            }

            // The argument is passed back only as the task's result; onPostExecute does not use
            // it.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {


            // Removing rows equal to the fetched ones and then appending the fetched rows swaps
            // each placeholder for its full profile, as DataItem equality decides. Failed rows are
            // removed after that.
            list.removeAll(addtmpList);
            list.addAll(addtmpList);
            list.removeAll(tmplist);

            // Sorts by count ascending, then reverse gives descending. Counts 3, 10 and 7 become
            // 3, 7, 10, then 10, 7, 3. A count that is not a number makes parseInt throw here.
            Collections.sort(list, new Comparator<DataItem>() {

                @Override
                public int compare(DataItem obj1, DataItem obj2) {

                    if (Integer.parseInt(obj1.getTotalcount()) > Integer
                            .parseInt(obj2.getTotalcount())) {
                        return 1;
                    } else if (Integer.parseInt(obj1.getTotalcount()) < Integer
                            .parseInt(obj2.getTotalcount())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

            });
            Collections.reverse(list);
            rl.setVisibility(View.GONE);
            // Sorting moves rows, so the selected positions no longer match and are cleared before
            // the redraw.
            mSelectedItemPositionmostlikeandcomments.clear();
            adpter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds a client from the MyProfile credentials and returns the raw user-info response for
     * one ID. It returns null if the request throws.
     */
    private String getDetailForcommenterandliker(String id) {
        String result = null;

        Instagram igram = new Instagram(MyProfile.clientId,
                MyProfile.clientSecret, MyProfile.maccessToken,
                MyProfile.redirectUri);

        try {
            result = igram.getUserInfo(id);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends follow or unfollow requests for a snapshot of the selected rows while a non-cancelable
     * spinner is shown, then refreshes the following state on the UI thread.
     */
    private class UserFollowUnFollowTask extends
            AsyncTask<String, Void, String> {
        private ProgressDialog progress;
        private ArrayList<DataItem> listData;
        private List<Integer> mSelectedItemPositionAsyn;

        public UserFollowUnFollowTask(ArrayList<DataItem> listData,
                                           List<Integer> selectedItem) {
            super();
            // Both lists are copied, so later changes to the screen's list or selection do not
            // change which users this task handles.
            this.listData = new ArrayList<DataItem>(listData);
            this.mSelectedItemPositionAsyn = new ArrayList<Integer>();
            mSelectedItemPositionAsyn.addAll(selectedItem);
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception for one user, such as a response that is not JSON, marks that row; the
            // remaining users and the Utils and Fetchdata updates after the loop still run.
            try {

                ArrayList<DataItem> blockList = new ArrayList<DataItem>();
                ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();

                for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
                    try {
                    String result;

                    // The action for each row depends on whether that user is in
                    // MyProfile.followingList at this moment: users not in it are followed, users
                    // in it are unfollowed.
                    if (!MyProfile.followingList
                            .contains(listData.get(mSelectedItemPositionAsyn
                                    .get(i)))) {
                        result = Fetchdata.setRelationship(listData.get(
                                mSelectedItemPositionAsyn.get(i)).getId(),
                                "follow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");

                        // On code "400" the ID goes to errorID. An "APINotAllowedError" also adds
                        // the user to blockList; other error types only record the ID.
                        if (meta.getString("code").equals("400")) {

                            errorID.add(listData.get(
                                    mSelectedItemPositionAsyn.get(i)).getId());

                            if (meta.getString("error_type").equals(
                                    "APINotAllowedError")) {
                                blockList.add(listData
                                        .get(mSelectedItemPositionAsyn.get(i)));
                            } else {
                                if (meta.getString("error_type").equals(
                                        "APINotFoundError")) {

                                }
                            }

                        } else {

                            // Any request that does not return "400" takes the user off the
                            // blocking list stored through Utils.
                            removeBlockList
                                    .add(listData
                                            .get(mSelectedItemPositionAsyn
                                                    .get(i)));

                            JSONObject data = jobj.getJSONObject("data");
                            // "requested" means the request is pending, so following state is not
                            // changed. Only "follows" adds the user to MyProfile.followingList.
                            if (data.getString("outgoing_status").equals(
                                    "requested")) {

                            } else if (data.getString("outgoing_status")
                                    .equals("follows")) {
                                MyProfile.followingList.add(listData
                                        .get(mSelectedItemPositionAsyn.get(i)));
                            }

                        }

                    } else {
                        result = Fetchdata
                                .setRelationship(listData.get(
                                        mSelectedItemPositionAsyn.get(i))
                                        .getId(), "unfollow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");
                        if (meta.getString("code").equals("400")) {

                            errorID.add(listData.get(
                                    mSelectedItemPositionAsyn.get(i)).getId());

                            if (meta.getString("error_type").equals(
                                    "APINotAllowedError")) {
                                blockList.add(listData
                                        .get(mSelectedItemPositionAsyn.get(i)));
                            } else {
                                if (meta.getString("error_type").equals(
                                        "APINotFoundError")) {

                                }
                            }

                        } else {

                            removeBlockList
                                    .add(listData
                                            .get(mSelectedItemPositionAsyn
                                                    .get(i)));

                            JSONObject data = jobj.getJSONObject("data");
                            // The user is removed from MyProfile.followingList only when the reply
                            // status is "none".
                            if (data.getString("outgoing_status").equals(
                                    "none")) {
                                MyProfile.followingList.remove(listData
                                        .get(mSelectedItemPositionAsyn.get(i)));
                            }
                        }
                    }
                    } catch (Exception e) {
                        // A failure for one user records its ID and lets the loop go on to the
                        // next selected row.
                        errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
                    }
                }
                // These updates run once after the loop: they save the following state, add
                // blocked users to the stored list, remove unblocked ones, and then call
                // Fetchdata.getDetail.
                Utils.updatefollowing(MostCommentsandLikesToMe.this);
                Utils.updateBlockingUser(MostCommentsandLikesToMe.this,
                        blockList);
                Utils.removeBlockingUser(MostCommentsandLikesToMe.this,
                        removeBlockList);
                Fetchdata.getDetail(MostCommentsandLikesToMe.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The argument is passed back only as the task's result.
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // progress may be null or already closed by dismissdialog; the catch ignores
                // either case.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {

            }

            // Refills the adapter's following copy from the state the loop just changed, so the
            // rows redraw their follow state.
            listFollowing.clear();
            listFollowing.addAll(MyProfile.followingList);

            rl.setVisibility(View.GONE);

            // Clears the selection, redraws the list and hides the footer, so the screen returns
            // to its unselected state.
            mSelectedItemPositionmostlikeandcomments.clear();
            adpter.notifyDataSetChanged();

            mSelectedItemPositionmostlikeandcomments.clear();
            lst.removeFooterView(footer);

        }

        @Override
        protected void onPreExecute() {
            // A spinner that cannot be cancelled blocks the screen until the batch ends or
            // dismissdialog is called.
            progress = new ProgressDialog(MostCommentsandLikesToMe.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Called before this task is cancelled, because cancel skips onPostExecute, which would
         * otherwise close the dialog.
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
        // Runs the base class start hook before the platform onStart.
        onStartActivity();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Runs the base class stop hook after the platform onStop.
        super.onStop();
        onStopActivity();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home item acts as back. True is returned for every item, so every item counts as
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
        // Same handling as onMenuItemSelected: home acts as back, and true is returned for every
        // item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Passes the focus change to the base class hook.
        onWindowFocusChangedActivity(hasFocus);
    }
}
